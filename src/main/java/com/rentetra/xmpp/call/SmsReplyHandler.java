package com.rentetra.xmpp.call;

import com.melvalor.proto.chat.SmsReplyToRequest;
import com.melvalor.proto.chat.SmsReplyToResponse;
import com.rentetra.RenteTraConfig;
import com.rentetra.core.Logger;
import com.rentetra.core.manager.HandlerManager;

/**
 * Answers a request naming the number that SMS replies go to: the number is kept in the
 * SendSmsTo setting.
 */
public class SmsReplyHandler implements HandlerManager.CallHandler<SmsReplyToRequest> {
    private static final Logger log = Logger.get(SmsReplyHandler.class);

    private final RenteTraConfig mConfig;

    public SmsReplyHandler(RenteTraConfig config) {
        mConfig = config;
    }

    @Override
    public void handle(SmsReplyToRequest request, HandlerManager.Callback callback) {
        log.debug("Send SMS replies to %s", request.phone_number);
        // The number is saved before answering. The response repeats it, so the partner sees which
        // number was taken.
        mConfig.setSendSmsTo(request.phone_number);
        callback.onResult(new SmsReplyToResponse(request.phone_number));
    }
}
