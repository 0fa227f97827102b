package ug.payway.pattern;

/**
 * The state of one directive while it is handled; only the resume index changes.
 */
public class Context implements IContext {
    private final IContext m_Parent;
    private final String m_Body;
    private final String m_Pattern;
    /**
     * The only mutable field. A handler sets it to the position in the pattern where processing
     * resumes after its directive.
     */
    private int m_Index;
    private final IResolver m_Resolver;
    private final IBuffer m_Output;
    private final IOptions m_Options;
    private final IExpander m_Expander;

    /**
     * Every value is stored as given. Output, resolver and options are shared with whoever built
     * the context, not owned by it.
     */
    public Context(IContext parent, String body, String pattern, int index, IResolver resolver, IBuffer output, IOptions options, IExpander expander) {
        m_Parent = parent;
        m_Body = body;
        m_Pattern = pattern;
        m_Index = index;
        m_Resolver = resolver;
        m_Output = output;
        m_Options = options;
        m_Expander = expander;
    }

    @Override
    public IContext getParent() {
        return m_Parent;
    }

    @Override
    public String getBody() {
        return m_Body;
    }

    @Override
    public String getPattern() {
        return m_Pattern;
    }

    @Override
    public int getIndex() {
        return m_Index;
    }

    @Override
    public void setIndex(int value) {
        m_Index = value;
    }

    @Override
    public IResolver getResolver() {
        return m_Resolver;
    }

    @Override
    public IBuffer getOutput() {
        return m_Output;
    }

    @Override
    public IOptions getOptions() {
        return m_Options;
    }

    @Override
    public IExpander getExpander() {
        return m_Expander;
    }
}
