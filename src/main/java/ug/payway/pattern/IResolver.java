package ug.payway.pattern;

/**
 * Single lookup type covering both variables and lists for directive handlers.
 */
public interface IResolver extends IVariableResolver, IListResolver {
}
