/*
 * Reports width 31, writes a two-byte prefix when a stream opens and two 0x0a bytes when it
 * closes, and prints images as bands through PrintingUtils.onImage_TPS550.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;

import ug.payway.pattern.IMonoImage;

public class TPS550 extends SimpleDriver {

	private static final IProperties Properties = new IProperties() {
		@Override
		public int getWidth() {
			return 31;
		}
	};	

	@Override
	public IPrinterDriver.IProperties getProperties() {
		return Properties;
	}

	@Override
	protected void onInitializeStream(OutputStream stream) throws IOException {
		stream.write(new byte[]{
			0x1b, 0x40
		});
	}

	@Override
	protected void onFinalizeStream(OutputStream stream) throws IOException {
		stream.write(new byte[] {
			0x0a, 0x0a
		});
	}

	@Override
	protected void onImage(ChunkedBuffer buffer, IMonoImage image) {
		// 384 caps the band width, so wider images are cropped on the right.
		PrintingUtils.onImage_TPS550(384, buffer, image);
	}
}
