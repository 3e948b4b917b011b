/*
 * Describes a callable function through flags for the suspend, inline, external, operator and
 * infix modifiers.
 */
package reflect;

import kotlin.Function;
import kotlin.reflect.KCallable;

public interface FunctionDescriptor extends KCallable, Function {

	@Override
	boolean isSuspend();

	boolean isInline();

	boolean isExternal();

	boolean isOperator();

	boolean isInfix();
}
