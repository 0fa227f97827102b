package com.rentetra.event;

/**
 * A request to log out
 *
 */
public class LogoutEvent extends Event {
}
