package ug.payway.pattern;

/**
 * Expands a pattern's text and brace directives into an output buffer, optionally under a parent
 * context.
 */
public interface IExpander {
    void expand(String pattern, IResolver resolver, IBuffer output, IOptions options);
    void expand(IContext parent, String pattern, IResolver resolver, IBuffer output, IOptions options);
}
