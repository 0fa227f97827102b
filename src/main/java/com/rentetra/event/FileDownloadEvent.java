/*
 * Reports a download's stage and file name as a NotificationEvent, with an optional tag, byte
 * counts and retry number for progress.
 */
package com.rentetra.event;

/**
 * This event will fire when need update status of the download file
 */

public class FileDownloadEvent extends NotificationEvent {

    String tag;
    long bytesRead;
    long bytesTotal;
    int tryNumber;

    /**
     * Only this constructor sets tag and progress. The others leave tag null and the numbers at
     * zero, and the two-argument one passes an empty message.
     */
    public FileDownloadEvent(String tag, ActionStageEnum stageEnum, String fileName, long bytesRead, long bytesTotal, int tryNumber) {
        super(stageEnum, fileName, "");
        this.tag = tag;
        this.bytesRead = bytesRead;
        this.bytesTotal = bytesTotal;
        this.tryNumber = tryNumber;
    }

    public FileDownloadEvent(ActionStageEnum stageEnum, String fileName) {
        super(stageEnum, fileName, "");
    }
    public FileDownloadEvent(ActionStageEnum stageEnum, String fileName, String message) {
        super(stageEnum,fileName, message);
    }
    public long getBytesRead() {
        return bytesRead;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    public int getTryNumber() {
        return tryNumber;
    }
    public String getTag(){
        return tag;
    }
}
