/*
 * Shows a chat's messages in a list and, below it, one of three input panels: a text editor, a
 * list of reply options, or a question with answer buttons. The ChatView and ChatQuestionView
 * callbacks fill these panels and pick the visible one through the IPanelSelector instances, while
 * user input goes back out through getChat(). Sending an outgoing message disables every panel,
 * and the next incoming message or panel switch enables them again, so no further input is taken
 * until then. The message list is rebuilt from the chat on every resume.
 */
package com.rentetra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.adapter.MessageRecyclerAdapter;
import com.rentetra.api.IAnswer;
import com.rentetra.api.IChat;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.event.PrintStartEvent;
import com.rentetra.event.PrintStopEvent;
import com.rentetra.presenter.ChatQuestionView;
import com.rentetra.presenter.ChatView;
import com.rentetra.support.ActivityUtils;
import com.rentetra.support.ui.theme.ThemeHelper;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectView;

public class ChatTerminalFragment extends BaseChatFragment implements ChatView, ChatQuestionView
{
	@Inject
	Handler handler;

	@Inject
	RenteTraConfig pwtConfig;

	@InjectView(R.id.message_editor_panel)
	View messageEditorPanel;

	@InjectView(R.id.chat_input)
	EditText chatInput;

	@InjectView(R.id.input_hint_text)
	TextView inputHintText;

	@InjectView(R.id.chat_input_send)
	ImageButton sendButton;

	@InjectView(R.id.option_selector_panel)
	View optionSelectorPanel;

	@InjectView(R.id.rvMessageList)
	RecyclerView rvMessageList;

	@InjectView(R.id.list_empty)
	TextView tvListEmpty;

	/**
	 * Created in onCreate, before any view exists, and attached to the list in onViewCreated, so
	 * the same adapter and its messages are reattached if the view is recreated.
	 */
	MessageRecyclerAdapter messageRecyclerAdapter;

	@InjectView(R.id.option_list)
	ListView optionList;

	@InjectView(R.id.option_empty)
	View optionEmptyView;

	@InjectView(R.id.question_panel)
	View questionPanel;

	@InjectView(R.id.question_text)
	TextView questionText;

	@InjectView(R.id.question_buttons_view)
	LinearLayout questionButtons;

	/**
	 * Option sent when Enter is pressed on the option list; null when setOptions got none, in
	 * which case the key listener leaves Enter to the list.
	 */
	private IOption defaultOption;

	private static final Logger log = Logger.get(ChatTerminalFragment.class);

	@Inject
	InputMethodManager inputMethodManager;

	/**
	 * True after an outgoing message disabled the panels; it changes only through
	 * setPanelsEnabled.
	 */
	boolean panelsDisabled;


	View.OnKeyListener optionKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) && defaultOption != null)
			{
				sendOption(defaultOption);
				return true;
			}
			return false;
		}
	};

	/**
	 * Clicking a row sends that option, read from the OptionAdapter that setOptions installed.
	 */
	AdapterView.OnItemClickListener optionItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id)
		{
			IOption option = (IOption) parent.getItemAtPosition(index);
			if (option != null)
			{
				sendOption(option);
			}
		}
	};

	/**
	 * Enter sends and is consumed only for single-line input types; for multiline types it returns
	 * false, so the EditText inserts a newline as usual.
	 */
	View.OnKeyListener inputKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean enter = (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
			boolean multiline = ActivityUtils.isMultilineInputType(chatInput.getInputType());

			if (enter && !multiline)
			{
				sendInputMessage();
			}
			return enter && !multiline;
		}
	};

	View.OnClickListener sendButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			sendInputMessage();
		}
	};

	/**
	 * Covers the soft keyboard's Send action, which is reported as an editor action rather than as
	 * an Enter key event.
	 */
	TextView.OnEditorActionListener inputEditorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean enter = actionId == EditorInfo.IME_ACTION_SEND;
			if (enter)
			{
				sendInputMessage();
			}
			return enter;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter's display mode comes from the configured user interface mode, and timestamps
		// are turned on for this screen.
		messageRecyclerAdapter = new MessageRecyclerAdapter(getContext(), pwtConfig.getUserInterfaceMode());
		messageRecyclerAdapter.setTimestampVisible(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.chat_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Tells the RecyclerView that adapter changes don't change its own size, so updates can
		// skip a full relayout.
		rvMessageList.setHasFixedSize(true);
		rvMessageList.setAdapter(messageRecyclerAdapter);

		// Focusable in touch mode so setOptions can give the list focus, which the Enter key
		// listener needs in order to receive keys.
		optionList.setFocusableInTouchMode(true);
		optionList.setOnKeyListener(optionKeyListener);
		optionList.setOnItemClickListener(optionItemClickListener);
		optionList.setEmptyView(optionEmptyView);

		chatInput.setOnKeyListener(inputKeyListener);
		sendButton.setOnClickListener(sendButtonClickListener);
		chatInput.setOnEditorActionListener(inputEditorActionListener);

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Clearing first keeps messages from doubling, since every resume adds the chat's whole
		// history again.
		messageRecyclerAdapter.clear();

		try
		{
			IChat chat = getChat();

			// Hidden messages are skipped here, but the empty-state switch below counts all
			// messages, hidden ones included.
			for (MessageModel message : chat.getMessages())
			{
				if (!message.isHidden())
				{
					messageRecyclerAdapter.add(message);
				}
			}

			switchListOrEmpty(chat.getMessages().size() > 0);
		}
		catch (Exception e)
		{
			// Any failure while reading the chat is only logged, and the list stays cleared.
			log.error(e, "Can't get chat");
		}

	}

	public void switchListOrEmpty(boolean showMessages)
	{
		tvListEmpty.setVisibility(showMessages ? View.GONE : View.VISIBLE);
		rvMessageList.setVisibility(showMessages ? View.VISIBLE : View.GONE);
	}

	private void sendOption(IOption option)
	{
		getChat().sendOption(option.getReply(), option.getLabel());
	}

	private void sendInputMessage()
	{
		// The text is not cleared after sending; psEditor.select clears it when the editor panel
		// is shown again. Empty input sends nothing.
		String input = chatInput.getText().toString();
		if (StringUtils.isNotEmpty(input))
		{
			getChat().sendInput(input);
		}
	}

	private void hideChatInputKeyboard()
	{
		inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
	}

	private void showChatInputKeyboard()
	{
		inputMethodManager.showSoftInput(chatInput, 0);
	}

	private void showErrorAlert(String text)
	{
		new AlertDialog.Builder(getActivity(), ThemeHelper.getInstance().getDialogThemeResource())
				.setTitle(R.string.error_title).setMessage(text).setPositiveButton(R.string.ok_button, null)
				.create().show();
	}

	private void setPanelsEnabled(boolean enabled)
	{
		panelsDisabled = !enabled;
		setEnabled(enabled, optionSelectorPanel);
		setEnabled(enabled, messageEditorPanel);
		setEnabled(enabled, questionPanel);
	}

	/**
	 * View.setEnabled does not reach child views, so this walks the panel's whole subtree; a panel
	 * holding a layout with an EditText and a button disables the panel, the layout and both
	 * children.
	 */
	private void setEnabled(boolean enabled, View panel)
	{
		panel.setEnabled(enabled);
		if (panel instanceof ViewGroup)
		{
			ViewGroup container = (ViewGroup) panel;
			int count = container.getChildCount();
			for (int i = 0; i < count; i++)
			{
				setEnabled(enabled, container.getChildAt(i));
			}
		}
	}

	public void onPrintStart(PrintStartEvent event)
	{
		log.debug("onPrintStart");
	}

	public void onPrintStop(PrintStopEvent event)
	{
		log.debug("onPrintStop");
	}

	////////////////////////////
	// ChatView impl

	@Override
	public void onInputHint(int inputType, String hint)
	{

		// Switching to the editor clears any earlier text before the new hint and input type are
		// applied.
		psEditor.select(inputType);

		inputHintText.setText(hint);

		// Single-line types show one line and send on Enter, so the send button is hidden;
		// multiline types grow to at most 5 lines and need the button because Enter adds a
		// newline.
		boolean singleLine = !ActivityUtils.isMultilineInputType(inputType);
		chatInput.setSingleLine(singleLine);
		chatInput.setMaxLines(singleLine ? 1 : 5);

		sendButton.setVisibility(singleLine ? View.GONE : View.VISIBLE);

		// Set after setSingleLine, which also adjusts the input type, so the requested type is the
		// one that stays.
		chatInput.setInputType(inputType);

		// Focus is requested here, before the keyboard runnable posted by psEditor gets to run.
		chatInput.requestFocus();
	}

	// ----------------------------------------
	// ChatQuestionView impl

	private void addAnswerButton(final IAnswer answer, int size)
	{
		Button button = new Button(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each answer gets weight 1/size, so 4 answers get 0.25 each and share the spare space
		// equally; with size 0 no weight is set.
		if (size != 0)
		{
			params.weight = (float) (1.0 / ((float) size));
		}
		button.setLayoutParams(params);

		button.setText(answer.getLabel());

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The answer handles its own selection and is given the chat to act on.
				answer.onSelect(getChat());
			}
		});

		questionButtons.addView(button);
	}

	@Override
	public void setOptions(List<? extends IOption> options, IOption defaultOption)
	{

		// ArrayAdapter shows each option's toString() in the option_item layout.
		optionList.setAdapter(new OptionAdapter(options));

		// The options and question selectors ignore the input type, so -1 is passed.
		psOptions.select(-1);

		this.defaultOption = defaultOption;
		// The list takes focus only when there is a default option, so that Enter can send it.
		if (defaultOption != null)
		{
			optionList.requestFocus();
		}
		else
		{
			optionList.clearFocus();
		}
	}

	@Override
	public void showMessage(final MessageModel message)
	{
		String msgText;
		// Outgoing messages are always appended; incoming ones are appended only if not hidden and
		// not already in the adapter, otherwise the list is only redrawn.
		if (!message.isIncoming())
		{
			messageRecyclerAdapter.add(message);
		}
		else
		{
			boolean posted = messageRecyclerAdapter.getPosition(message)>=0;

			if (!message.isHidden() && !posted)
			{
				messageRecyclerAdapter.add(message);
			}
			else
			{
				messageRecyclerAdapter.notifyDataSetChanged();
			}

			msgText = message.getText();
			// An error alert is shown only for error messages that are not alerts themselves and
			// have non-blank text.
			if (!message.isAlert()
					&& message.isError() && StringUtils.isNotBlank(msgText))
			{
				showErrorAlert(msgText);
			}

			if (panelsDisabled)
			{
				afterPanelShown();
			}

		}
		switchListOrEmpty(true);

		// Runs for both branches: an outgoing message disables all panels, an incoming one enables
		// them again.
		setPanelsEnabled(message.isIncoming());
	}

	@Override
	public void clear()
	{
		// Only the adapter is emptied; the visibility of the list and the empty-state text is left
		// as it was.
		messageRecyclerAdapter.clear();
	}

	@Override
	public void setQuestion(String label, Collection<IAnswer> answers)
	{
		questionText.setText(label);

		// Earlier buttons are removed so answers from a previous question don't pile up.
		questionButtons.removeAllViews();
		for (IAnswer answer : answers)
		{
			addAnswerButton(answer, answers.size());
		}

		psQuestion.select(-1);
	}

	@Override
	public void setInitialValue(String initial)
	{
		chatInput.setText(initial);

		// move to end
		chatInput.setSelection(chatInput.getText().length());
	}

	// ----------------------------------------

	private interface IPanelSelector
	{
		/**
		 * Shows one of the three panels and hides the other two; inputType is used only by the
		 * editor, to decide on the keyboard.
		 */
		void select(int inputType);
	}

	private IPanelSelector psEditor = new IPanelSelector()
	{
		@Override
		public void select(int inputType)
		{
			// reset text!
			chatInput.getText().clear();

			optionSelectorPanel.setVisibility(View.GONE);
			messageEditorPanel.setVisibility(View.VISIBLE);
			questionPanel.setVisibility(View.GONE);

			// Every panel switch re-enables input, even if an outgoing message disabled it.
			afterPanelShown();

			// Whether the keyboard shows depends on the configured mode and the input type;
			// posting it makes it run after onInputHint has set the input type and requested
			// focus.
			if (ActivityUtils.isNeedShowKeyboard(pwtConfig.getShowKeyboardMode(), inputType))
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showChatInputKeyboard();
					}
				});
			}
		}
	};

	private IPanelSelector psQuestion = new IPanelSelector()
	{
		@Override
		public void select(int inputType)
		{
			optionSelectorPanel.setVisibility(View.GONE);
			messageEditorPanel.setVisibility(View.GONE);
			questionPanel.setVisibility(View.VISIBLE);

			hideChatInputKeyboard();

			afterPanelShown();
		}
	};

	private IPanelSelector psOptions = new IPanelSelector()
	{
		@Override
		public void select(int inputType)
		{
			optionSelectorPanel.setVisibility(View.VISIBLE);
			messageEditorPanel.setVisibility(View.GONE);
			questionPanel.setVisibility(View.GONE);

			hideChatInputKeyboard();

			afterPanelShown();
		}
	};

	private class OptionAdapter<O extends IOption> extends ArrayAdapter<O>
	{

		public OptionAdapter(List<O> options)
		{
			super(ChatTerminalFragment.this.getActivity(), R.layout.option_item, options);
		}

	}

	private void afterPanelShown()
	{
		setPanelsEnabled(true);
	}

}
