package com.rentetra.event;

/**
 * This event fires when need close the open session
 */
public class SessionCloseEvent {
    String participant;
    /**
     * Participant is stored as given, with no null check.
     */
    public SessionCloseEvent(String participant){
        this.participant = participant;
    }

    public String getParticipant() {
        return participant;
    }
}
