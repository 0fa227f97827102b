/*
 * Resets the printer with Init when a stream opens and sends images as fixed 384-byte bands of
 * vertical dots, each band followed by PrintImage.
 */
package ug.payway.printer;

import java.io.IOException;
import java.io.OutputStream;

import ug.payway.pattern.IMonoImage;

public class POS58 extends SimpleDriver {

	private static final byte[] Init = new byte[] {
		(byte)0x1b,(byte)0x40
	};

	private static final byte[] Fini = new byte[] {
	};

	private static final byte[] DownloadImage = new byte[] {

	};

	private static final byte[] PrintImage = new byte[] {

	};

	private static final IProperties Properties = new IProperties() {
		@Override
		public int getWidth() {
			return 32;
		}
	};

	@Override
	public IPrinterDriver.IProperties getProperties() {
		return Properties;
	}

	@Override
	protected void onInitializeStream(OutputStream stream) throws IOException {
		stream.write(Init);
	}

	@Override
	protected void onFinalizeStream(OutputStream stream) throws IOException {
		stream.write(Fini);
	}

	@Override
	protected void onImage(ChunkedBuffer buffer, IMonoImage image) {
		// Columns past 384 are dropped, and a narrower image leaves the rest of each band zero.
		final int width = Math.min(image.getWidth(), 384);
		final int height = image.getHeight();

		// number of 8-dot bands, plus one extra band
		final int N = height/8 + ((height%8 > 0) ? 1 : 0) + 1;
		buffer.add(new byte[]{
		});

		for(int curBand=0; curBand<N; curBand++) {
			buffer.add(new byte[]{
			});
			final byte[] cBand = new byte[384];
			for(int x=0; x<384; x++)
				for(int dy = 0; dy < 8; dy++) {
					int i = curBand * 8 + dy; // scanline index
					// Row dy of a band sets bit 7-dy, so the top scanline of the band is the most
					// significant bit.
					if((x < width) && (i<height) && image.isBlack(x,i))
						cBand[x] |= (1<<(7-dy));
				}

			buffer.add(cBand);
			buffer.add(PrintImage);
		}

		buffer.add(new byte[] {
		});
	}
}
