/*
 * Resolver backed by lists of variables and of lists, either supplied or created on the first add.
 * Adding a variable replaces an earlier one with the same name, while lists are appended
 * unchecked. Lookups scan in order and match names exactly.
 */
package ug.payway.pattern;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Variables implements IResolver {
	private List<IVariable> m_Variables;
	private List<IList> m_Lists;
	
	
	public Variables() {
		this(null, null);
	}

	
	public Variables(List<IVariable> variables) {
		this(variables, null);
	}
	

	public Variables(List<IVariable> variables, List<IList> lists) {
		super();
		// The lists are kept by reference, so add() changes a list the caller supplied.
		m_Variables = variables;
		m_Lists = lists;
	}
	
	
	public void add(IVariable var) {
		if (m_Variables == null)
			m_Variables = new ArrayList<IVariable>();
		
		// The comparison tolerates null, so a variable with a null name replaces an earlier
		// null-named one.
		IVariable old = findVariable(var.getName());
		
		if (old != null)
			m_Variables.remove(old);
		
		m_Variables.add(var);
	}
	
	
	private IVariable findVariable(String varName) {
		if (m_Variables == null)
			return null;
		
		for (IVariable var : m_Variables) {
			if (StringUtils.equals(var.getName(), varName))
				return var;
		}
		
		return null;
	}
	
	
	public void add(IList list) {
		if (m_Lists == null)
			m_Lists = new ArrayList<IList>();
		
		m_Lists.add(list);
	}


	@Override
	public boolean hasVariable(String name) {
		if (m_Variables != null) {
			for (IVariable var : m_Variables) {
				if (var.getName().equals(name))
					return true;
			}
		}
		
		return false;
	}
	

	@Override
	public void resolveVariable(String name, IBuffer output) {
		if (m_Variables != null) {
			for (IVariable var : m_Variables) {
				// Every variable with the matching name is appended, so duplicates in a supplied
				// list all print.
				if (var.getName().equals(name))
					var.append(output);
			}
		}
	}
	

	@Override
	public boolean hasList(String name) {
		if (m_Lists != null) {
			for (IList list : m_Lists) {
				if (list.getName().equals(name))
					return true;
			}
		}
		
		return false;
	}
	
	
	@Override
	public IList resolveList(String name) {
		if (m_Lists != null) {
			for (IList list : m_Lists) {
				if (list.getName().equals(name))
					return list;
			}
		}
		
		return null;
	}


	public void add(IVariable[] variables) {
		if (variables != null) {
			for (IVariable variable : variables)
				add(variable);
		}
	}

}
