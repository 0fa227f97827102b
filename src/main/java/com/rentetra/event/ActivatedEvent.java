package com.rentetra.event;

/**
 * This event will fire on application is activated
 */
public class ActivatedEvent extends Event {

}
