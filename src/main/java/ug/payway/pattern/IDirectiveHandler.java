package ug.payway.pattern;

/**
 * Handles one brace directive, returning whether it recognised and consumed it.
 */
public interface IDirectiveHandler
{
    boolean onDirective(IContext context);
}
