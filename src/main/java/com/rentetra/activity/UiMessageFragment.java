/*
 * Shows at most one chat message in a small list that is hidden while empty. showMessage can be
 * called from any thread and posts the change to the injected Handler, where addMessage replaces
 * whatever is shown. The ids of the shown messages are saved with the instance state and looked up
 * again in the current chat on recreation.
 */
package com.rentetra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.adapter.MessageRecyclerAdapter;
import com.rentetra.api.IChatManager;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.support.ui.shadow.ShadowHelper;

import roboguice.inject.InjectView;

public class UiMessageFragment extends BaseChatFragment {
	private static final String STATE_MESSAGE_IDS = "STATE_MESSAGE_IDS";
	private static final Logger log = Logger.get(UiMessageFragment.class);

	 @Inject
	 RenteTraConfig mConfig;
	 
	 @Inject
	 Handler mHandler;
	 
	 @Inject 
	 IChatManager mChatManager;
	 
	 @InjectView(R.id.rvMessageList) 
	 RecyclerView rvMessageList;
	 
	 private MessageRecyclerAdapter mMessageAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_fragment, container, false);
	}	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Starts hidden; addMessage makes it visible only when the adapter holds an item.
		view.setVisibility(View.GONE);
		
        ShadowHelper.setShadow(view, new ShadowHelper.ShadowParameters(getContext())
                .colorAttr(R.attr.message_fragment_background_color)
                .radiusRes(R.dimen.buttonShadow));

		mMessageAdapter = new MessageRecyclerAdapter(getActivity(), mConfig.getUserInterfaceMode());
		mMessageAdapter.setTimestampVisible(false);

		rvMessageList.setHasFixedSize(true);
		rvMessageList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		rvMessageList.setAdapter(mMessageAdapter);
		
		if (savedInstanceState != null) {
			// Each restored id goes through addMessage, which clears the list first, so only the
			// last id's message remains. An id no longer in the chat yields null and leaves the
			// view hidden.
			for (String messageId : savedInstanceState.getStringArray(STATE_MESSAGE_IDS)) {
				addMessage(findMessage(messageId));
			}		
		}
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(STATE_MESSAGE_IDS, getMessageIds());
    }
	
	private String[] getMessageIds() {
		String[] messageIds = new String[mMessageAdapter.getItemCount()];
		
		for (int i = 0; i < mMessageAdapter.getItemCount(); i++) {
			messageIds[i] = mMessageAdapter.getItem(i).getId();
		}
		
		return messageIds;
	}
	
	/**
	 * Searches the current chat's messages one by one; any exception from the chat manager is
	 * logged and treated as not found.
	 */
	private MessageModel findMessage(String messageid) {
		try {
			for (MessageModel message : mChatManager.getChat().getMessages()) {
				if (message.getId().equals(messageid)) {
					return message;
				}
			}
		} catch (Exception e) {
			log.error(e, "Can't get chat");
		}
		
		return null;
	}

    public void showMessage(MessageModel message) {
		addMessageInMainThread(message);
	}


	/**
	 * Clears before adding, so a null message just empties and hides the list. The visibility
	 * update is skipped while the fragment has no view.
	 */
	protected void addMessage(MessageModel message) {
		mMessageAdapter.clear();
		
		if (message != null) {
			mMessageAdapter.add(message);
		}
		
		if (getView() != null) {
			getView().setVisibility(mMessageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Posting runs the change on the Handler's thread, so callers on other threads never touch the
	 * adapter directly.
	 */
	private void addMessageInMainThread(final MessageModel message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addMessage(message);
			}
		});
	}
}
