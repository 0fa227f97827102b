/*
 * Named variable holding one fixed value, appended to the output on each expansion.
 */
package ug.payway.pattern;

public class SimpleVariable extends NamedVariable {
	private final Object m_Value;
	
	public SimpleVariable(String name, Object value) {
		super(name);
		m_Value = value;
	}


	@Override
	public void append(IBuffer output) {
		output.append(m_Value);
	}

}
