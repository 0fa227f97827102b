package com.rentetra.event;

/**
 * An event to indicate that the language for the application was changed
 */
public class LanguageChangedEvent extends Event {

}
