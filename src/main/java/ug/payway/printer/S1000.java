/*
 * Sends font changes and images into a ChunkedBuffer and reports a width that follows the font
 * currently open. onStartFont and onStopFont push and pop a lowercased alias on one stack, and
 * getWidth reads its top, so font calls must be paired and nested. An image goes out as a command,
 * then a one-byte count, the big-endian bytes of the raw length, and the raw image.
 */
package ug.payway.printer;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import ug.payway.pattern.IMonoImage;

public class S1000 extends SimpleDriver {

	private static final byte[] PrintIns = new byte[] { 0x1B, 0x39, };

	/**
	 * Holds the lowercased aliases of open fonts; popping with no open font throws
	 * EmptyStackException.
	 */
	private Stack<String> mFontStack = new Stack<String>();
	private final Map<String, FontProperty> FontPropertyMap = new HashMap<String, FontProperty>() {
		{
			put("bold", new FontProperty(new EscapeSequence(new byte[] {}, new byte[] {}), 32));
			put("", new FontProperty(new EscapeSequence(new byte[] {}, new byte[] {}), 32));
			put("mini", new FontProperty(new EscapeSequence(new byte[] {}, new byte[] {}), 48));
			put("", new FontProperty(new EscapeSequence(new byte[] {}, new byte[] {}), 24));
		}
	};

	private final IProperties Properties = new IProperties() {
		@Override
		public int getWidth() {
			// An empty stack or an unknown alias gives 32; after onStartFont("BOLD") the top is
			// "bold", which also gives 32, while "mini" gives 48.
			if (!mFontStack.empty()) {
				String font = mFontStack.peek();
				if (FontPropertyMap.containsKey(font))
					return FontPropertyMap.get(font).getWidth();
			}
			return 32;
		}
	};

	@Override
	public IPrinterDriver.IProperties getProperties() {
		return Properties;
	}

	@Override
	protected void onImage(ChunkedBuffer buffer, IMonoImage image) {
		buffer.add(PrintIns);

		byte[] sendData = image.getRawImage();
		// 384 bytes encode as 0x01 0x80, so the prefix is the count 2 and then those bytes, and a
		// length of zero encodes as the single byte 0x00.
		byte[] headData = BigInteger.valueOf((long) sendData.length).toByteArray();
		buffer.add(new byte[] { (byte) (headData.length) });
		buffer.add(headData);
		buffer.add(sendData);
	}

	@Override
	protected void onStartFont(ChunkedBuffer buffer, String alias) {
		mFontStack.push(alias.toLowerCase());
		escSeq(buffer, alias, true);
	}

	@Override
	protected void onStopFont(ChunkedBuffer buffer, String alias) {
		mFontStack.pop();
		escSeq(buffer, alias, false);
	}

	private void escSeq(ChunkedBuffer buffer, String alias, boolean start) {
		alias = alias.toLowerCase();
		// Unknown aliases emit nothing but still sit on the stack, so getWidth falls back to 32
		// while they are open.
		if (FontPropertyMap.containsKey(alias)) {
			EscapeSequence sequence = FontPropertyMap.get(alias).getEscapeSequence();
			byte[] escSeq = (start) ? sequence.getOpen() : sequence.getClose();
			if (escSeq != null)
				buffer.add(escSeq);
		}
	}

}
