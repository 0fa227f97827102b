/*
 * Wraps another options object to report a different width. Every other option, value change and
 * variable or list lookup passes to the parent unchanged. Because setValue writes through, values
 * set through the wrapper show up in the parent options as well.
 */
package ug.payway.pattern;

public class WidthOverride implements IOptions {
	private final IOptions m_Parent;
	private final int m_Width;
	
	
	public WidthOverride(IOptions options, int width) {
		super();
		m_Parent = options;
		m_Width = width;
	}


	@Override
	public String getPrinterName() {
		return m_Parent.getPrinterName();
	}


	@Override
	public int getWidth() {
		// The width is fixed at construction, and the parent's width is never consulted.
		return m_Width;
	}


	@Override
	public String getFill() {
		return m_Parent.getFill();
	}


	@Override
	public String getLeftPadding() {
		return m_Parent.getLeftPadding();
	}


	@Override
	public String getRightPadding() {
		return m_Parent.getRightPadding();
	}


	@Override
	public String getLogo() {
		return m_Parent.getLogo();
	}


	@Override
	public String getThousandsSeparator() {
		return m_Parent.getThousandsSeparator();
	}


	@Override
	public void setValue(String name, String value) {
		m_Parent.setValue(name, value);
	}


	@Override
	public String getValue(String name) {
		return m_Parent.getValue(name);
	}


	@Override
	public boolean hasVariable(String name) {
		return m_Parent.hasVariable(name);
	}


	@Override
	public void resolveVariable(String name, IBuffer output) {
		m_Parent.resolveVariable(name, output);
	}


	@Override
	public boolean hasList(String name) {
		return m_Parent.hasList(name);
	}


	@Override
	public IList resolveList(String name) {
		return m_Parent.resolveList(name);
	}

}
