/*
 * Wraps an input stream and keeps a running total of bytes read or skipped, passing the new total
 * to a callback after each call that returned a positive count. Mark and reset are disabled so the
 * total never has to move backwards.
 */
package com.rentetra.support;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {

    public static interface IProgressCallback {
        void onProgress(long bytesRead);
    }

    long totalBytesRead;
    IProgressCallback callback;

    public ProgressInputStream(IProgressCallback callback, InputStream in) {
        super(in);
        this.callback = callback;
    }

    @Override
    public int read() throws IOException {
        int res = super.read();
        updateProgress(1);
        return res;
    }

    public long getTotalBytesRead() {
        return totalBytesRead;
    }
    
    @Override
    public int read(byte[] buffer) throws IOException {
        // Goes through the three-argument read so each chunk is counted exactly once.
        return (int)read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
		int c = super.read(buffer, offset, length);
		// A return of -1 at end of stream passes through without touching the total.
		return (int) updateProgress(c);
	}

	@Override
	public long skip(long byteCount) throws IOException {
		long skip = super.skip(byteCount);
		return updateProgress(skip);
	}
    
    @Override
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean markSupported() {
        return false;
    }
    
    @Override
    public void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

	/**
	 * Only positive counts are added; zero and -1 are returned unchanged. Example: total 100, a
	 * read returns 50, the callback receives 150.
	 */
	private long updateProgress(long c) {
		if (c > 0) {
		    totalBytesRead += c;
		    callback.onProgress(totalBytesRead);
		}
		return c;
	}

}
