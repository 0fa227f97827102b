package com.rentetra.event;

/**
 * This event fires when a new session should be started
 */
public class StartNewSessionEvent extends Event {

}
