/*
 * Exposes another resolver's variables and lists under a name prefix, stripping the prefix before
 * delegating. A name is passed on only when it is longer than the prefix and starts with it. For
 * example, with prefix "tx." the name "tx.amount" is looked up as "amount", while "tx." alone
 * matches nothing.
 */
package ug.payway.pattern;

public class PrefixedResolver implements IResolver {
	private final String m_Prefix;
	private final IResolver m_Resolver;
	
	public PrefixedResolver(String prefix, IResolver resolver) {
		super();
		m_Prefix = prefix;
		m_Resolver = resolver;
	}

	
	@Override
	public boolean hasVariable(String name) {
		return name.length() > m_Prefix.length() && name.startsWith(m_Prefix) && m_Resolver.hasVariable(name.substring(m_Prefix.length()));
	}


	@Override
	public void resolveVariable(String name, IBuffer buffer) {
		if (name.length() > m_Prefix.length() && name.startsWith(m_Prefix))
			m_Resolver.resolveVariable(name.substring(m_Prefix.length()), buffer);
	}


	@Override
	public boolean hasList(String name) {
		return name.length() > m_Prefix.length() && name.startsWith(m_Prefix) && m_Resolver.hasList(name.substring(m_Prefix.length()));
	}


	@Override
	public IList resolveList(String name) {
		// A name without the prefix yields null and never reaches the wrapped resolver.
		return name.length() > m_Prefix.length() && name.startsWith(m_Prefix) ? m_Resolver.resolveList(name.substring(m_Prefix.length())) : null;
	}

}
