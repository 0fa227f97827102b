/*
 * Sends font changes and images into a ChunkedBuffer and reports a width that follows the font
 * currently open. onStartFont and onStopFont push and pop a lowercased alias on one stack, and
 * getWidth reads its top, so font calls must be paired and nested. An image goes out as a command,
 * a length prefix and the raw image bytes.
 */
package ug.payway.printer;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import ug.payway.pattern.IMonoImage;

public class NexGoN5 extends SimpleDriver {

	public static final int MINI_WIDTH = 48;
	public static final int NORMAL_WIDTH = 32;
	public static final int BIG_WIDTH = 24;

	private static final byte[] PrintIns = new byte[] { 0x1B, 0x39, };

	/**
	 * Holds the lowercased aliases of open fonts; onStopFont with no open font throws
	 * EmptyStackException.
	 */
	private Stack<String> mFontStack = new Stack<String>();
	private final Map<String, FontProperty> FontPropertyMap = new HashMap<String, FontProperty>() {
		{
			put("mini", new FontProperty(new EscapeSequence(new byte[] {}, new byte[] {}), MINI_WIDTH));
			put("", new FontProperty(new EscapeSequence(new byte[] {}, new byte[] {}), BIG_WIDTH));
		}
	};

	private final IProperties Properties = new IProperties() {
		@Override
		public int getWidth() {
			// An empty stack or an alias not in the map falls back to NORMAL_WIDTH; after
			// onStartFont("Mini") the top is "mini" and the width is 48.
			if (!mFontStack.empty()) {
				String font = mFontStack.peek();
				if (FontPropertyMap.containsKey(font))
					return FontPropertyMap.get(font).getWidth();
			}
			return NORMAL_WIDTH;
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
		// toByteArray keeps a sign byte, so 200 bytes encode as 0x00 0xC8 and the prefix is the
		// count 2 followed by those two bytes.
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
		// Unknown aliases add nothing here but stay on the stack, so getWidth gives NORMAL_WIDTH
		// while they are open.
		if (FontPropertyMap.containsKey(alias)) {
			EscapeSequence sequence = FontPropertyMap.get(alias).getEscapeSequence();
			byte[] escSeq = (start) ? sequence.getOpen() : sequence.getClose();
			if (escSeq != null)
				buffer.add(escSeq);
		}
	}

}
