/*
 * Adds an instance check and simple and qualified names to Kotlin's classifier, container and
 * annotated-element types.
 */
package reflect;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KDeclarationContainer;

public interface Classifier extends KDeclarationContainer, KAnnotatedElement, KClassifier {
	boolean isInstance(Object value);

	String getSimpleName();

	String getQualifiedName();
}
