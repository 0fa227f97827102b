/*
 * Contract for a view that shows a question with its answers and can prefill an input value.
 */
package com.rentetra.presenter;

import com.rentetra.api.IAnswer;

import java.util.Collection;

public interface ChatQuestionView {
    void setQuestion(String label, Collection<IAnswer> answers);

    void setInitialValue(String value);
}
