/*
 * Describes a property that reports whether it is const or lateinit, with accessors described as
 * functions.
 */
package reflect;

import kotlin.reflect.KCallable;

public interface PropertyDescriptor extends KCallable {

	boolean isConst();

	boolean isLateinit();


	interface AccessorDescriptor extends FunctionDescriptor {
	}
}
