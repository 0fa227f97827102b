package com.rentetra.event;

/**
 * an indication that the network has gone up
 */
public class NetworkUpEvent extends Event {
}
