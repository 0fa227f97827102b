/*
 * Plain holder of a receipt's title, its raw content bytes and an optional URL, exposed through
 * IReceipt. The two-argument constructor leaves the URL null. Content is stored and returned as
 * the same array reference, so the caller and the receipt share that array.
 */
package com.rentetra.receipt;

import com.rentetra.api.IReceipt;

public class Receipt implements IReceipt {
    private String mTitle;
    private byte[] mContent;
    private String mUrl;

    public Receipt(String title, byte[] content) {
        this(title, content, null);
    }

    public Receipt(String title, byte[] content, String url) {
        this.mTitle = title;
        this.mContent = content;
        this.mUrl = url;
    }

    @Override
    public byte[] getContent() {
        return mContent;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
