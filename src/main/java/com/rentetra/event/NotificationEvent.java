/*
 * Abstract base for events that report a stage of some file action, holding the stage, the file
 * name and a message for subclasses such as download and install events.
 */
package com.rentetra.event;

public abstract class NotificationEvent extends Event{

    String message;
    ActionStageEnum stageEnum;
    public enum ActionStageEnum{
        InProgress,
        Success,
        Error,
        Info
    }
    String file;

    public NotificationEvent(ActionStageEnum stageEnum, String fileName, String message){
        this.stageEnum = stageEnum;

        this.message = message;
        this.file = fileName;
    }

    public ActionStageEnum getStageEnum(){
        return stageEnum;
    }
    public String getMessage(){return message;}
    public String getFile(){return file;}
}
