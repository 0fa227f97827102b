/*
 * Holds a block's raw text and expands it through the context's expander, using the context's
 * resolver and output when none is given, and the context's options in every case.
 */
package ug.payway.pattern;

public class TagBody {
	private final IContext m_Context;
	private final String m_Body;
	
	
	public TagBody(IContext context, String body) {
		super();
		m_Context = context;
		m_Body = body;
	}
	
	
	public void expand() {
		expand(m_Context.getResolver(), m_Context.getOutput());
	}
	
	
	public void expand(IResolver resolver) {
		expand(resolver, m_Context.getOutput());
	}
	
	
	public void expand(IBuffer output) {
		expand(m_Context.getResolver(), output);
	}
	
	
	public void expand(IResolver resolver, IBuffer output) {
		m_Context.getExpander().expand(m_Context, m_Body, resolver, output, m_Context.getOptions());
	}
}
