/*
 * Gives chat fragments the IChat owned by their ChatActivity host.
 */
package com.rentetra.activity;

import com.rentetra.api.IChat;

public class BaseChatFragment extends BaseRoboFragment
{
    protected IChat getChat()
    {
        return ((ChatActivity)getActivity()).getChat();
    }
}
