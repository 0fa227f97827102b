/*
 * Shows a question with one themed button per answer, and tapping a button reports that answer to
 * the chat. onCreate builds the shadow settings once. onViewCreated runs after it, reads the
 * question text and the answer list from the fragment arguments, and builds the buttons.
 */
package com.rentetra.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetra.R;
import com.rentetra.api.IAnswer;
import com.rentetra.support.ui.shadow.ShadowHelper;

import java.util.List;

import roboguice.inject.InjectView;

public class UiQuestionFragment extends BaseChatFragment {

    private ShadowHelper.ShadowParameters mShadowParameters;

    @InjectView(R.id.ui_question_test)
    TextView questionText;

    @InjectView(R.id.ui_question_buttons)
    LinearLayout questionButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shadow colour comes from the theme's colorPrimary and its radius from a dimension
        // resource; every answer button reuses this one object.
        mShadowParameters = new ShadowHelper.ShadowParameters(getContext())
                .colorAttr(R.attr.colorPrimary)
                .radiusRes(R.dimen.buttonShadow)
        ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_question_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String question = getArguments().getString("question");
        List<IAnswer> answers = (List<IAnswer>) getArguments().getSerializable("answers");
        questionText.setText(question);
        // Cleared first so that recreating the view does not stack a second set of buttons. The
        // answers argument must be present, since the loop walks it directly.
        questionButtons.removeAllViews();
        for(IAnswer answer : answers) {
            addAnswerButton(answer, answers.size());
        }
    }

    private void addAnswerButton(final IAnswer answer, int ansCount) {
        // Inflated against questionButtons without attaching, so the button gets that layout's
        // parameters and is added explicitly at the end.
        final Button button = (Button)getActivity().getLayoutInflater().inflate(R.layout.answer_button, questionButtons, false);
        button.setText(answer.getLabel());
        ShadowHelper.setShadow(button, mShadowParameters);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.onSelect(getChat());
            }
        });
        questionButtons.addView(button);
    }
}
