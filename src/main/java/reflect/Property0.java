/*
 * Describes a property that can be called as a no-argument function, exposing its delegate and its
 * getter.
 */
package reflect;

import kotlin.jvm.functions.Function0;

public interface Property0 extends PropertyDescriptor, Function0 {

	Object getDelegate();

	Getter0 getGetter();


	interface Getter0 extends PropertyDescriptor.AccessorDescriptor, Function0 {
	}
}
