/*
 * Forwards every IBuffer call unchanged to the target buffer given at construction, so a subclass
 * can override selected methods and still reach the underlying buffer.
 */
package ug.payway.pattern;

public class ProxyBuffer implements IBuffer {
	private IBuffer target;
	
	
	public ProxyBuffer(IBuffer target) {
		super();
		this.target = target;
	}


	@Override
	public void append(Object object) {
		target.append(object);
	}


	@Override
	public void append(IMonoImage image) {
		target.append(image);
	}


	@Override
	public void startFont(String fontId) {
		target.startFont(fontId);
	}


	@Override
	public void stopFont(String fontId) {
		target.stopFont(fontId);
	}


	@Override
	public int lastIndexOfAny(char... chars) {
		return target.lastIndexOfAny(chars);
	}


	@Override
	public int getLength() {
		return target.getLength();
	}


	@Override
	public byte[] toByteArray() {
		return target.toByteArray();
	}


	@Override
	public byte[] toByteArrayPartial() {
		return target.toByteArrayPartial();
	}
	
	
	/**
	 * Lets subclasses write to or inspect the wrapped buffer directly, bypassing their own
	 * overrides.
	 */
	protected IBuffer getTarget() {
		return target;
	}

}
