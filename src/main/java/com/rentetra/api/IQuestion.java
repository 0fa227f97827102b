package com.rentetra.api;

import java.util.List;

/**
 * A question with its answer buttons.
 */
public interface IQuestion {
    String getLabel();

    /**
     * Answer buttons in the order the implementation returns them.
     */
    List<IAnswer> getAnswerList();
}
