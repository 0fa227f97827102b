package com.rentetra.event;

/**
 * This event fires when need resume old session
 */
public class SessionResumeEvent {
    String participant;
    /**
     * Participant is stored as given, with no null check.
     */
    public SessionResumeEvent(String participant){
        this.participant = participant;
    }

    public String getParticipant() {
        return participant;
    }
}
