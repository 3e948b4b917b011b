/*
 * Describes a one-receiver property that can be written through a setter, which is a two-argument
 * function.
 */
package reflect;

import kotlin.jvm.functions.Function2;

public interface MutableProperty1 extends Property1, PropertyDescriptor {

	Setter1 getSetter();


	interface Setter1 extends SimpleFunction, Function2 {
	}
}
