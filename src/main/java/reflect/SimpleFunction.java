/*
 * Marks a function descriptor that adds no members to those FunctionDescriptor declares.
 */
package reflect;

public interface SimpleFunction extends FunctionDescriptor {
}
