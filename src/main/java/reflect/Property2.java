/*
 * Describes a property that can be called as a two-argument function; getDelegate takes both
 * receivers, and its getter is also a two-argument function.
 */
package reflect;

import kotlin.jvm.functions.Function2;

public interface Property2 extends PropertyDescriptor, Function2 {

	Object getDelegate(Object first, Object second);

	Getter2 getGetter();


	interface Getter2 extends PropertyDescriptor.AccessorDescriptor, Function2 {
	}
}
