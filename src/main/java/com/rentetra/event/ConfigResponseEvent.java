package com.rentetra.event;

/**
 * This event fired when new config successfully was loaded
 */
public class ConfigResponseEvent {

}
