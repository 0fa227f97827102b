/*
 * Holds one process-wide table that pairs dotted type names such as "chat.SendSmsRequest" with
 * generated Wire message classes. The private constructor registers all the pairs, and getInstance
 * hands out that single object. Lookups work in either direction through two HashMaps that
 * registerType keeps in step. getTypeAdapter turns a name into a class and then asks Wire's
 * ProtoAdapter.get for the codec of that class.
 */
package com.rentetra.core.protobuf;

import com.melvalor.proto.chat.AlertRead;
import com.melvalor.proto.chat.BalanceRequest;
import com.melvalor.proto.chat.BalanceResponse;
import com.melvalor.proto.chat.ClientInfo;
import com.melvalor.proto.chat.CloseSessionRequest;
import com.melvalor.proto.chat.CloseSessionResponse;
import com.melvalor.proto.chat.InitializeSessionRequest;
import com.melvalor.proto.chat.InitializeSessionResponse;
import com.melvalor.proto.chat.ListSimCardsRequest;
import com.melvalor.proto.chat.ListSimCardsResponse;
import com.melvalor.proto.chat.ReconfigureClientRequest;
import com.melvalor.proto.chat.ReconfigureClientResponse;
import com.melvalor.proto.chat.ResumeSessionRequest;
import com.melvalor.proto.chat.ResumeSessionResponse;
import com.melvalor.proto.chat.SendSmsRequest;
import com.melvalor.proto.chat.SendSmsResponse;
import com.melvalor.proto.chat.SendUssdRequest;
import com.melvalor.proto.chat.SendUssdResponse;
import com.melvalor.proto.chat.SmsReceivedRequest;
import com.melvalor.proto.chat.SmsReceivedResponse;
import com.melvalor.proto.chat.SmsReplyToRequest;
import com.melvalor.proto.chat.SmsReplyToResponse;
import com.melvalor.proto.chat.TopOperatorsRequest;
import com.melvalor.proto.chat.TopOperatorsResponse;
import com.melvalor.proto.offlinesales.ConfigRequest;
import com.melvalor.proto.offlinesales.ConfigResponse;
import com.melvalor.proto.offlinesales.DirectPurchaseRequest;
import com.melvalor.proto.offlinesales.DirectPurchaseResponse;
import com.melvalor.proto.offlinesales.DownloadPurchaseRequest;
import com.melvalor.proto.offlinesales.DownloadPurchaseResponse;
import com.melvalor.proto.rentetra.StartAppRequest;
import com.melvalor.proto.rentetra.StartAppResponse;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.util.HashMap;
import java.util.Map;

public class MessageTypeRegistry implements IMessageTypeRegistry {

    /**
     * Built during class initialization, so getInstance needs no lazy setup and always returns
     * this same object.
     */
    private static final MessageTypeRegistry messageTypeRegistry = new MessageTypeRegistry();

    /**
     * Reverse of descriptorToClass. Both maps are written only together, in registerType.
     */
    private Map<Class<? extends Message>, String> classToDescriptor = new HashMap<>();
    private Map<String, Class<? extends Message>> descriptorToClass = new HashMap<>();

    /**
     * Each name is prefixed with its proto package ("offlinesales.", "core.", "chat.",
     * "rentetra."), and each class here gets exactly one name.
     */
    private MessageTypeRegistry() {
        registerType("offlinesales.ConfigRequest", ConfigRequest.class);
        registerType("offlinesales.ConfigResponse", ConfigResponse.class);
        registerType("offlinesales.DirectPurchaseRequest", DirectPurchaseRequest.class);
        registerType("offlinesales.DirectPurchaseResponse", DirectPurchaseResponse.class);
        registerType("offlinesales.DownloadPurchaseRequest", DownloadPurchaseRequest.class);
        registerType("offlinesales.DownloadPurchaseResponse", DownloadPurchaseResponse.class);

        // Fully qualified because a bare Error would resolve to java.lang.Error.
        registerType("core.Error", com.melvalor.proto.core.Error.class);

        registerType("chat.TopOperatorsRequest", TopOperatorsRequest.class);
        registerType("chat.TopOperatorsResponse", TopOperatorsResponse.class);

        registerType("chat.BalanceRequest", BalanceRequest.class);
        registerType("chat.BalanceResponse", BalanceResponse.class);
        registerType("chat.AlertRead", AlertRead.class);
        registerType("chat.InitializeSessionRequest", InitializeSessionRequest.class);
        registerType("chat.InitializeSessionResponse", InitializeSessionResponse.class);
        registerType("chat.ClientInfo", ClientInfo.class);
        registerType("chat.ResumeSessionRequest", ResumeSessionRequest.class);
        registerType("chat.ResumeSessionResponse", ResumeSessionResponse.class);
        registerType("chat.ReconfigureClientRequest", ReconfigureClientRequest.class);
        registerType("chat.ReconfigureClientResponse", ReconfigureClientResponse.class);
        registerType("chat.CloseSessionRequest", CloseSessionRequest.class);
        registerType("chat.CloseSessionResponse", CloseSessionResponse.class);
        registerType("chat.ListSimCardsRequest", ListSimCardsRequest.class);
        registerType("chat.ListSimCardsResponse", ListSimCardsResponse.class);
        registerType("chat.SendSmsRequest", SendSmsRequest.class);
        registerType("chat.SendSmsResponse", SendSmsResponse.class);
        registerType("chat.SmsReceivedRequest", SmsReceivedRequest.class);
        registerType("chat.SmsReceivedResponse", SmsReceivedResponse.class);
        registerType("chat.SendUssdRequest", SendUssdRequest.class);
        registerType("chat.SendUssdResponse", SendUssdResponse.class);
        registerType("chat.SmsReplyToRequest", SmsReplyToRequest.class);
        registerType("chat.SmsReplyToResponse", SmsReplyToResponse.class);

        registerType("rentetra.StartAppRequest", StartAppRequest.class);
        registerType("rentetra.StartAppResponse", StartAppResponse.class);
    }

    /**
     * A repeated name or class replaces the earlier entry in that map. If one name is registered
     * again with a different class, the first class still maps to that name in classToDescriptor.
     */
    public void registerType(String type, Class<? extends Message> clazz) {
        classToDescriptor.put(clazz, type);
        descriptorToClass.put(type, clazz);
    }

    public static MessageTypeRegistry getInstance() {
        return messageTypeRegistry;
    }

    /**
     * Returns null for a name that was never registered.
     */
    public Class<? extends Message> getClassForType(String type) {
        return descriptorToClass.get(type);
    }

    /**
     * Lets a caller tell an unknown name apart before the lookup returns null.
     */
    public boolean isKnownType(String type) {
        return descriptorToClass.containsKey(type);
    }

    /**
     * Matches by exact class through HashMap equality, so a subclass of a registered class is not
     * found and the result is null.
     */
    public <M extends Message> String getTypeForClass(Class<M> clazz) {
        return classToDescriptor.get(clazz);
    }

    @Override
    public ProtoAdapter<? extends Message> getTypeAdapter(String type) {
        // An unknown name gives a null class here, so callers can check isKnownType first.
        return ProtoAdapter.get(getClassForType(type));
    }
}
