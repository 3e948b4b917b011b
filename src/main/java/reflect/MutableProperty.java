/*
 * Describes a property with no receiver that can also be written, through set or through its
 * one-argument setter function.
 */
package reflect;

import kotlin.jvm.functions.Function1;

public interface MutableProperty extends Property0, PropertyDescriptor {

	Setter getSetter();

	void set(Object value);


	interface Setter extends SimpleFunction, Function1 {
	}
}
