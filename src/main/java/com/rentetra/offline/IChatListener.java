/*
 * Lets a chat report that it has finished to the manager holding it.
 */
package com.rentetra.offline;

import com.rentetra.api.IChat;

public interface IChatListener {

    void onChatFinish(IChat chat);

}
