package ug.payway.pattern;

/**
 * State of one directive being handled: body, pattern, resume index, resolver, output, options,
 * expander and parent.
 */
public interface IContext {
    IContext getParent();

    String getBody();

    String getPattern();

    int getIndex();

    void setIndex(int value);

    IResolver getResolver();

    IBuffer getOutput();

    IOptions getOptions();

    IExpander getExpander();
}
