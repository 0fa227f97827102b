package ug.payway.pattern;

/**
 * Checks for a variable by name and writes its value into a buffer.
 */
public interface IVariableResolver {
    boolean hasVariable(String name);
    void resolveVariable(String name, IBuffer buffer);
}
