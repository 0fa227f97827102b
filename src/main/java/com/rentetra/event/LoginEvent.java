package com.rentetra.event;

/**
 * A request to log in
 *
 */
public class LoginEvent extends Event {
}
