/*
 * Implements a chat with no server: it is the IChat the UI drives and also the IInterractor that
 * offline pages answer through. Input from sendInput, sendOption and sendAnswer is echoed as an
 * outgoing message and then handed to PageContext.onSelect, which passes it to the page on top of
 * the stack. Pages reply through the on* methods, which publish incoming message events;
 * interactive replies carry a SimplePayWayExtension whose apply runs later with the UI's
 * IChatInterractor. Every event goes through eventPublisherHistory, so chat messages are both
 * delivered and kept in messageHistory.
 */
package com.rentetra.offline;

import android.location.Location;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatInterractor;
import com.rentetra.api.IOption;
import com.rentetra.api.IQuestion;
import com.rentetra.api.IReceipt;
import com.rentetra.core.IEventPublisher;
import com.rentetra.core.Logger;
import com.rentetra.data.MessageModel;
import com.rentetra.data.MessageType;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.event.OutgoingMessageEvent;
import com.rentetra.event.PathEvent;
import com.rentetra.event.ReceiptEvent;
import com.rentetra.event.TxStatusEvent;
import com.rentetra.offline.page.MainMenuPage;
import com.rentetra.template.IReport;
import com.rentetra.xmpp.extensions.Report;
import com.rentetra.xmpp.extensions.Tx;
import com.squareup.wire.Message;

import java.util.LinkedList;
import java.util.List;

public class LocalChat implements IChat, IInterractor {

    private final static Logger log = Logger.get(LocalChat.class);

    /**
     * Created in the constructor with this object as its interactor, so page prompts come back
     * into the on* methods below.
     */
    PageContext mPageContext;
    /**
     * Emptied and seeded with a welcome line on each resume; grows with each incoming or outgoing
     * message published through the wrapper.
     */
    List<MessageModel> messageHistory = new LinkedList<MessageModel>();

    // Forwards events to the real publisher and records chat messages in the history
    IEventPublisher eventPublisherHistory = new IEventPublisher() {
        @Override
        public void publish(Object event) {
            // The provider field is read on each call, not when this wrapper is built, so the
            // wrapper works although eventPublisherProvider is assigned in the constructor, after
            // field initializers run.
            eventPublisherProvider.get().publish(event);

            if(event instanceof IncomingMessageEvent) {
                addToHistory(((IncomingMessageEvent) event).getModel());
            }

            if(event instanceof OutgoingMessageEvent) {
                addToHistory(((OutgoingMessageEvent) event).getModel());
            }
        }

        @Override
        public void subscribe(Object subscriber, Class<?> eventClass) {
            eventPublisherProvider.get().subscribe(subscriber, eventClass);
        }

        @Override
        public void unsubscribe(Object subscriber, Class<?> eventClass) {
            eventPublisherProvider.get().unsubscribe(subscriber, eventClass);
        }

        @Override
        public void unsubscribe(Object subscriber) {
            eventPublisherProvider.get().unsubscribe(subscriber);
        }
    };

    Provider<IEventPublisher> eventPublisherProvider;

    @Inject
    public LocalChat(Provider<IEventPublisher> eventPublisherProvider) {
        this.eventPublisherProvider = eventPublisherProvider;

        mPageContext = new PageContext(this);
    }

    private void clearHistory(){
        messageHistory.clear();
        messageHistory.add(new MessageModel(null, MessageType.Incoming, "Welcome to the RenteTra offline mode"));
    }

    private void addToHistory(MessageModel model){
        messageHistory.add(model);
    }

    /**
     * Subclasses publish through this wrapper rather than the raw provider, so their messages also
     * land in the history.
     */
    protected IEventPublisher getEventPublisher() {
       return eventPublisherHistory;
    }

    @Override
    public String getPartner() {
        log.debug("getPartner");
        return "Offline";
    }

    @Override
    public List<MessageModel> getMessages() {
        log.debug("getMessages");
        // Returns the live list, not a copy, so messages published later appear in it.
        return messageHistory;
    }

    @Override
    public void reconfigure() {
        log.debug("reconfigure");
    }

    @Override
    public void sendInput(String input) {
        log.debug("sendInput [%s]", input);
        MessageModel messageModel = new MessageModel(null, MessageType.Option, input);
        getEventPublisher().publish(new OutgoingMessageEvent(messageModel));
        // Free text is echoed as an Option message and reaches the page with a null label.
        mPageContext.onSelect(input, null);
    }

    @Override
    public void sendOption(String option, String label) {
        log.debug("sendOption [reply: %s, text: %s]", option, label);
        // The user sees the label while the page receives the option value, e.g. option "2" with
        // label "Tickets" shows "Tickets" and calls onSelect("2", "Tickets").
        MessageModel messageModel = new MessageModel(null, MessageType.Option, label);
        getEventPublisher().publish(new OutgoingMessageEvent(messageModel));
        mPageContext.onSelect(option, label);
    }

    @Override
    public void sendAnswer(String key, String value) {
        log.debug("sendAnswer [reply: %s, test: %s]", key, value);
        // Only the key is shown as message text; both key and value go to the page.
        MessageModel messageModel = new MessageModel(null, MessageType.Answer, key);
        getEventPublisher().publish(new OutgoingMessageEvent(messageModel));
        mPageContext.onSelect(key, value);
    }

    @Override
    public void sendLocation(Location location) {
        log.debug("sendLocation");
    }

    @Override
    public void makeCall(String number, Message data, int sid, ICallCallback callback) {
        // This chat has no server, so callers must not route calls here; any attempt fails at
        // once.
        throw new java.lang.UnsupportedOperationException("Local chat is not able to make call");
    }

    @Override
    public void makeIQCall(Message data, ICallCallback callback) {
        throw new java.lang.UnsupportedOperationException("Local chat is not able to make call");
    }

    @Override
    public void resume() {
        log.debug("resume");
        // Resume always starts a fresh history, so earlier messages are not shown again.
        clearHistory();
        // With two or more pages the top page prompts again; with one page or none the stack is
        // replaced by the main menu, so a chat resting on its first page restarts there.
        if(mPageContext.hasBack()) {
            mPageContext.resume();
        }else{
            mPageContext.reset(new MainMenuPage());
        }
    }

    @Override
    public void back() {
        log.debug("back");
        // On the first page back does nothing: no message is published and the stack is kept.
        if(mPageContext.hasBack()) {
            MessageModel messageModel = new MessageModel(null, MessageType.Back, "0", true);
            getEventPublisher().publish(new OutgoingMessageEvent(messageModel));
            mPageContext.back();
        }
    }

    @Override
    public void close() {
        log.debug("close");
    }

    @Override
    public void onOptions(final List<IOption> options) {
        log.debug("showOptionList");
        SimplePayWayExtension payWayExtension = new SimplePayWayExtension() {
            @Override
            public void apply(IChatInterractor interractor) {
                interractor.onOptions(null, null, null, options);
            }
        };
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, null, true);
        getEventPublisher().publish(new IncomingMessageEvent(messageModel, payWayExtension));
    }

    @Override
    public void onMessage(String text) {
        log.debug("showMessage %s", text);
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, text);
        getEventPublisher().publish(new IncomingMessageEvent(messageModel));
    }

    @Override
    public void onError(String error) {
        log.debug("showError %s", error);
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, error);
        // Errors are ordinary incoming messages told apart only by the ERROR hint.
        messageModel.setHint("ERROR");
        getEventPublisher().publish(new IncomingMessageEvent(messageModel));
    }

    @Override
    public void onPrint(IReceipt receipt) {
        log.debug("print %s", receipt);
        // The receipt must not be null, since its title is read first; the title message is
        // published before the ReceiptEvent.
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, receipt.getTitle());
        getEventPublisher().publish(new IncomingMessageEvent(messageModel));
        getEventPublisher().publish(new ReceiptEvent(receipt));
    }

    @Override
    public void onPath(String path) {
        log.debug("onPath %s", path);
        getEventPublisher().publish(new PathEvent(path));
    }

    @Override
    public void onReport(IReport report) {
        log.debug("onReport");
        // The page's report is copied field by field into a Report, the type the message model
        // holds.
        Report r = new Report();
        r.setName(report.getName());
        r.setContentType(report.getContentType());
        r.setRaw(report.getRaw());
        r.setPrintable(report.getPrintable());
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, null);
        messageModel.setReport(r);
        // The message has null text and is marked hidden, so only the attached report carries
        // content.
        messageModel.setHidden(true);
        getEventPublisher().publish(new IncomingMessageEvent(messageModel));
    }

    @Override
    public void onQuestion(final IQuestion question) {
        log.debug("onQuestion");
        SimplePayWayExtension payWayExtension = new SimplePayWayExtension() {
            @Override
            public void apply(IChatInterractor interractor) {
                interractor.onQuestion(question);
            }
        };
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, null);
        getEventPublisher().publish(new IncomingMessageEvent(messageModel, payWayExtension));
    }

    @Override
    public void onInput(final String label, final int size) {
        log.debug("onInput");
        SimplePayWayExtension payWayExtension = new SimplePayWayExtension() {
            @Override
            public void apply(IChatInterractor interractor) {
                interractor.onInputHint(size, label, null);
            }
        };
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, label);
        // The label serves both as the message text and as the hint passed to onInputHint together
        // with size.
        messageModel.setUiHandled(true);
        getEventPublisher().publish(new IncomingMessageEvent(messageModel, payWayExtension));
    }

    @Override
    public void onTx(Tx tx) {
        log.debug("onTx");
        // A missing transaction id is sent as 0 instead of being unboxed, which would throw on
        // null.
        getEventPublisher().publish(new TxStatusEvent(tx.getId() == null ? 0 : tx.getId(), tx.getStatus()));
    }

    @Override
    public void onWaiting(final String message) {
        log.debug("onWaiting [%s]", message);
        SimplePayWayExtension payWayExtension = new SimplePayWayExtension() {
            @Override
            public void apply(IChatInterractor interractor) {
                interractor.onWaiting(message);
            }
        };
        // Unlike onMessage, the text goes into the model's first argument and the text argument is
        // null.
        MessageModel messageModel = new MessageModel(message, MessageType.Incoming, null, true);
        getEventPublisher().publish(new IncomingMessageEvent(messageModel, payWayExtension));
    }

    @Override
    public void onActivityContext(final ActivityContextRun contextRun) {
        log.debug("onActivityContext");
        SimplePayWayExtension payWayExtension = new SimplePayWayExtension() {
            @Override
            public void apply(IChatInterractor interractor) {
                // The activity is obtained only when the UI applies the extension, not when this
                // method runs.
                contextRun.onContext(interractor.getActivity());
            }
        };
        MessageModel messageModel = new MessageModel(null, MessageType.Incoming, null, true);
        getEventPublisher().publish(new IncomingMessageEvent(messageModel, payWayExtension));
    }
}
