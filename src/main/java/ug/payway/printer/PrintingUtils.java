/*
 * Encodes a mono image as 8-dot bands, each preceded by a four-byte band command that carries the
 * band width.
 */
package ug.payway.printer;

import ug.payway.pattern.IMonoImage;

public class PrintingUtils {
	public static void onImage_TPS550(final int MAX_WIDTH, final DriverSupport.ChunkedBuffer buffer, final IMonoImage image) {
		final int width = image.getWidth();
		final int height = image.getHeight();
		final int N = Math.min(width, MAX_WIDTH);
		final int M = height/8 + ((height%8 > 0) ? 1 : 0);
		buffer.add(new byte[]{
		});

		// N is split into high and low bytes: 384 gives Ch 1 and Cl 128, which is stored as -128
		// in a byte.
		byte Ch = (byte) (N / 256);
		byte Cl = (byte) (N % 256);
		for(int curBand=0; curBand<M; curBand++) {
			// ESC K with band width (low, high)
			buffer.add(new byte[]{
				0x1b,0x4b,Cl,Ch
			});
			final byte[] cBand = new byte[N];
			// x runs to MAX_WIDTH, but the x < N guard keeps every write inside cBand.
			for(int x=0; x<MAX_WIDTH; x++)
				for(int dy = 0; dy < 8; dy++) {
					int i = curBand * 8 + dy; // scanline index
					if((x < N) && (i<height) && image.isBlack(x,i))
						cBand[x] |= (byte) (1<<(7-dy));
				}

			buffer.add(cBand);
		}

		buffer.add(new byte[] {
		});
	}}
