package com.rentetra.event;

/**
 * This event will fire when a new session starts
 */
public class SessionStartEvent {
    String participant;
    /**
     * Participant is stored as given, with no null check.
     */
    public SessionStartEvent(String participant){
        this.participant = participant;
    }

    public String getParticipant() {
        return participant;
    }
}
