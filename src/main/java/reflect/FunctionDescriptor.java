package reflect;

import kotlin.Function;

/**
 * Flags of a function declaration; only isSuspend is redeclared from a supertype.
 */
public interface FunctionDescriptor extends CallableDescriptor, Function {

	@Override
	boolean isSuspend();

	boolean isInline();

	boolean isExternal();

	boolean isOperator();

	boolean isInfix();
}
