/*
 * Moves the context's read index past a matched directive tag. matchEnd finds the closing {/name}
 * from the current index and captures the text before it as a TagBody. It skips a line break after
 * that tag when the tag sits alone on its line, and consumeTrailingCrLf does the same for an
 * opening tag.
 */
package ug.payway.pattern;

public class Tag {
	private final IContext m_Context;
	
	public Tag(IContext context) {
		super();
		m_Context = context;
	}


	private boolean isCrOrLf(int i) {
		return PatternUtils.isCrOrLf(m_Context.getPattern().charAt(i));
	}
	
	
	private boolean isOnlyTag(int pos, int len) {
		if (pos-1 < 0 || !isCrOrLf(pos-1))
			return false;

		return pos+len < m_Context.getPattern().length() && isCrOrLf(pos+len);
	}
	
	
	private TagBody createTagBody(int pos, String tag) {
		int n = m_Context.getIndex();
		int l = pos - n;
		
		// A line break right after the opening tag is dropped from the body, so a block written on
		// its own lines does not begin with an empty line.
		if (m_Context.getPattern().charAt(n) == '\r') {
			n++;
			l--;
		}
		
		if (m_Context.getPattern().charAt(n) == '\n') {
			n++;
			l--;
		}
		
		String body = m_Context.getPattern().substring(n, n+l);
		TagBody tagBody = new TagBody(m_Context, body);
		n = pos + tag.length();

		if (isOnlyTag(pos, tag.length())) {
			if (m_Context.getPattern().charAt(n) == '\r')
				n++;
			
			if (m_Context.getPattern().charAt(n) == '\n')
				n++;
		}
		
		m_Context.setIndex(n);
		return tagBody;		
	}
	
	
	public TagBody matchEnd(String name) {
		String tag = "{/" + name + "}";
		int pos = m_Context.getPattern().indexOf(tag, m_Context.getIndex());
		return pos == -1 ? null : createTagBody(pos, tag);
	}
	
	
	public boolean findAndExpandBody(String name, MemoryBuffer buffer) {
		TagBody body = matchEnd(name);
		
		if (body == null)
			return false;
		
		body.expand(buffer);
		return true;
	}
	
	
	public void consumeTrailingCrLf() {
		int start = m_Context.getIndex();
		// Lands one character before the tag when the tag is the body in single braces; a negative
		// index means the tag began the pattern.
		int index = start - m_Context.getBody().length() - 3;
		
		// Is tag the entire line?
		if (index >= 0 && !isCrOrLf(index))
			return;
		
		if (start < m_Context.getPattern().length() && m_Context.getPattern().charAt(start) == '\r')
			m_Context.setIndex(++start);

		if (start < m_Context.getPattern().length() && m_Context.getPattern().charAt(start) == '\n')
			m_Context.setIndex(++start);
	}
}
