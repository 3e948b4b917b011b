package reflect;

/**
 * Getters extend AccessorDescriptor, while setters in the mutable types extend SimpleFunction.
 */
public interface PropertyDescriptor extends CallableDescriptor {

	boolean isConst();

	boolean isLateinit();


	interface AccessorDescriptor extends FunctionDescriptor {
	}
}
