/*
 * Resolver that reports no variables or lists, returns a null list and writes nothing;
 * IterableList hands out the shared Instance when no row is selected.
 */
package ug.payway.pattern;

public class EmptyResolver implements IResolver {
    public static EmptyResolver Instance = new EmptyResolver();

    @Override
    public boolean hasList(String name) {
        return false;
    }

    @Override
    public boolean hasVariable(String name) {
        return false;
    }

    @Override
    public IList resolveList(String name) {
        return null;
    }

    @Override
    public void resolveVariable(String name, IBuffer buffer) {

    }
}
