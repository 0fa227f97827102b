package ug.payway.pattern;

/**
 * Reports and returns lists by name, as loop directives need them.
 */
public interface IListResolver {
    boolean hasList(String name);
    IList resolveList(String name);
}
