package com.rentetra.event;

/**
 * this event fire when offline config has changed
 */
public class OfflineConfigUpdatedEvent {
}
