package com.rentetra.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A print job handed to a printer plugin: its title and the printer-ready bytes.
 */
public class PrintTask implements Parcelable {
    private final String mTitle;
    private final byte[] mContent;

    public PrintTask(String title, byte[] content) {
        mTitle = title;
        mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public byte[] getContent() {
        // Returns the stored array itself, not a copy.
        return mContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: title first, then bytes.
        dest.writeString(mTitle);
        dest.writeByteArray(mContent);
    }

    public static final Creator<PrintTask> CREATOR = new Creator<PrintTask>() {
        @Override
        public PrintTask createFromParcel(Parcel source) {
            // createByteArray returns null when a null array was written, so a task can come back
            // with null content.
            return new PrintTask(source.readString(), source.createByteArray());
        }

        @Override
        public PrintTask[] newArray(int size) {
            return new PrintTask[size];
        }
    };
}
