/*
 * Describes a type in use through its nullability, its classifier and its argument list.
 */
package reflect;

import java.util.List;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClassifier;

public interface Member extends KAnnotatedElement {
	boolean isNullable();

	KClassifier getType();

	List getArguments();
}
