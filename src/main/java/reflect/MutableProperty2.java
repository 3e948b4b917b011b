/*
 * Describes a two-receiver property that can be written through a setter, which is a
 * three-argument function.
 */
package reflect;

import kotlin.jvm.functions.Function3;

public interface MutableProperty2 extends Property2, PropertyDescriptor {

	Setter2 getSetter();


	interface Setter2 extends SimpleFunction, Function3 {
	}
}
