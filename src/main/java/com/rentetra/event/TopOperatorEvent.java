package com.rentetra.event;

import com.melvalor.proto.chat.TopOperatorsResponse;

/**
 * This event will fire when service return the most popular operators
 */
public class TopOperatorEvent {
    TopOperatorsResponse topOperatorsResponse;

    /**
     * Wraps the raw response unchanged; listeners read its contents themselves.
     */
    public TopOperatorEvent(TopOperatorsResponse topOperatorsResponse){
        this.topOperatorsResponse = topOperatorsResponse;
    }

    public TopOperatorsResponse getTopOperatorsResponse() {
        return topOperatorsResponse;
    }
}
