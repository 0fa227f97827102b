package com.rentetra.api;

import java.io.Serializable;

/**
 * One choice offered by the partner; a click sends its reply.
 */
public interface IOption extends Serializable {
    String getLabel();

    String getSubLabel();

    String getReply();

    void onClick(IChat chat);
}
