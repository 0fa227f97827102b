package com.rentetra.event;

/**
 * This event will fire when the system toolbar should be shown
 */
public class ShowSystemToolbarEvent extends Event {

}
