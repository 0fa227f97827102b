/*
 * Shows one input field for a chat prompt, set up from the fragment arguments inputType, inputHint
 * and value, with the hint in a separate text view. Enter in a single-line field, editor action 4
 * and the send button all go through sendInputNotEmpty, which passes non-empty text to the chat
 * and hides the keyboard. The keyboard is shown on creation when the configured show-keyboard mode
 * and input type call for it, and hidden again on pause.
 */
package com.rentetra.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.api.IChat;
import com.rentetra.core.Logger;
import com.rentetra.support.ActivityUtils;
import com.rentetra.support.ui.font.FontHelper;
import com.rentetra.support.ui.shadow.ShadowHelper;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectView;

public class UiInputHintFragment extends BaseChatFragment {

	private static final Logger log = Logger.get(UiInputHintFragment.class);
    @Inject
    InputMethodManager inputMethodManager;

    @InjectView(R.id.chat_input)
    EditText chatInput;
    @InjectView(R.id.chat_input_hint)
    TextView chatInputHint;
    @InjectView(R.id.chat_input_send)
    View sendButton;

    @Inject
    RenteTraConfig config;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_hint_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ShadowHelper.setShadow(sendButton, new ShadowHelper.ShadowParameters(getContext())
                .colorAttr(R.attr.colorPrimary)
                .radiusRes(R.dimen.buttonShadow));
        FontHelper.setFont(chatInputHint, "roboto_light.ttf");

        chatInput.setOnKeyListener(inputKeyListener);
        chatInput.addTextChangedListener(textWatcher);
        chatInput.setOnEditorActionListener(inputEditorActionListener);

        boolean showKeyboard;

        int inputType = getArguments().getInt("inputType");
        String hint = getArguments().getString("inputHint");
		String value = getArguments().getString("value");

		// Multi-line input types allow up to five visible lines; all other types are forced to one
		// line.
		boolean singleLine = !ActivityUtils.isMultilineInputType(inputType);

		chatInput.setSingleLine(singleLine);
		// The EditText's own hint is cleared because the hint text goes to chatInputHint instead.
		chatInput.setHint(null);
		chatInput.setMaxLines(singleLine ? 1 : 5);
		chatInput.setInputType(inputType);
		chatInput.requestFocus();

		// Set before the value, whose text change shows or hides the hint view by this text.
		chatInputHint.setText(hint);

		if (value != null) {
			chatInput.setText(value);
			// Puts the cursor after the prefilled text.
			chatInput.setSelection(chatInput.getText().length());
		}

		showKeyboard = ActivityUtils.isNeedShowKeyboard(config.getShowKeyboardMode(), inputType);

		if (showKeyboard) {
			inputMethodManager.showSoftInput(chatInput, 0);
		}

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInputNotEmpty();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		hideChatInputKeyboard();
	}

	/**
	 * Visibility follows the hint view's own text, not the typed text: the hint is shown whenever
	 * it is non-empty, and the check runs after each edit of the input.
	 */
	protected void showHideChatInput() {
		int visibility = StringUtils.isNotEmpty(chatInputHint.getText().toString()) ? View.VISIBLE : View.GONE;
		chatInputHint.setVisibility(visibility);
	}

	/**
	 * Empty input is ignored and the keyboard stays open.
	 */
	protected void sendInputNotEmpty() {
		String value = chatInput.getText().toString();
		if (StringUtils.isNotEmpty(value)) {
			getChat().sendInput(value);
			hideChatInputKeyboard();
		}
	}

	private void hideChatInputKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
	}

	/**
	 * Consumes Enter key-down and sends only for single-line input; in multi-line input the event
	 * passes on so Enter can insert a new line.
	 */
	protected View.OnKeyListener inputKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			boolean action = false;

			boolean keyDown = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
			boolean enterKey = keyCode == KeyEvent.KEYCODE_ENTER;

			if (keyDown && enterKey) {
				action = true;
			}

			boolean multiline = ActivityUtils.isMultilineInputType(chatInput.getInputType());

			if (action && !multiline) {
				sendInputNotEmpty();
			}

			// Returning 'false' allows other detectors to process the event
			return action && !multiline;
		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Intentionally do nothing
		}

		public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
			// Intentionally do nothing
		}

		public void afterTextChanged(Editable editable) {
			showHideChatInput();
		}
	};

    /**
     * Sends only for action id 4 and consumes just that action.
     */
    protected TextView.OnEditorActionListener inputEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent view2) {
			boolean action = false;

			int jidKey = 4;
			boolean deviceKey = actionId == jidKey;

			if (deviceKey) {
				action = true;
			}

			if (action) {
				sendInputNotEmpty();
			}

			// Returning 'false' allows other detectors to process the event
			return action;
		}
    };

	/**
	 * Callers supply a sender that receives the chat and the text; because it is Serializable, it
	 * can be stored in a Bundle.
	 */
	public interface IInputSender extends Serializable {

        void sendInput(IChat chat, String input);
    }
}
