package com.rentetra.event;

/**
 * an indication that the network has gone down
 */
public class NetworkDownEvent extends Event {
}
