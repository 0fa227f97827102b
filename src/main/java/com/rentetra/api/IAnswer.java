package com.rentetra.api;

/**
 * One answer to a question; selecting it sends it to the chat.
 */
public interface IAnswer {
    String getLabel();

    void onSelect(IChat chat);
}
