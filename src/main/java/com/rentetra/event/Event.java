package com.rentetra.event;

import com.rentetra.api.IEvent;

/**
 * A base class for all events
 */

public class Event implements IEvent {

}
