package reflect;

import java.util.List;

/**
 * Describes a type use by its nullability, its classifier and an untyped list of arguments.
 */
public interface Member extends AnnotatedElement {
	boolean isNullable();

	TypeClassifier getType();

	List getArguments();
}
