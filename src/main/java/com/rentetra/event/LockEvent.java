package com.rentetra.event;

/**
 * This event will fire when for some reason the interface of the app should be blocked/locked
 */
public class LockEvent extends Event{
}
