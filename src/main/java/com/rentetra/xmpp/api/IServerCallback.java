/*
 * Callback that receives either a success result of type S or a failure of type F.
 */
package com.rentetra.xmpp.api;

public interface IServerCallback<S, F> {
    void onSuccess(S type);

    void onFailure(F f);
}
