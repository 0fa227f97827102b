package com.rentetra.api;

/**
 * Marks the objects published on the app's event bus.
 */
public interface IEvent {
}
