/*
 * Describes a property that can be called as a one-argument function; getDelegate takes that same
 * single receiver.
 */
package reflect;

import kotlin.jvm.functions.Function1;

public interface Property1 extends PropertyDescriptor, Function1 {

	Object getDelegate(Object receiver);

	Getter1 getGetter();


	interface Getter1 extends PropertyDescriptor.AccessorDescriptor, Function1 {
	}
}
