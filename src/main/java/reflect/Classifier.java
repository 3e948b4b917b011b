package reflect;

/**
 * Adds instance testing and simple and qualified names to its declaration, annotation and type
 * roles.
 */
public interface Classifier extends DeclarationContainer, AnnotatedElement, TypeClassifier {
	boolean isInstance(Object value);

	String getSimpleName();

	String getQualifiedName();
}
