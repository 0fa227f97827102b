package com.rentetra.event;

/**
 * This event will fire when need cancel printing
 */
public class PrintStopEvent extends Event {

}
