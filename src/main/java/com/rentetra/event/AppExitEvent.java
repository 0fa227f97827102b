package com.rentetra.event;

/**
 * This event will fire when user taps Exit button
 */

public class AppExitEvent extends Event {
}
