/*
 * Talks to the server for offline mode: it fetches the offline configuration and makes or
 * re-downloads direct purchases, storing results through ConfigLoader and the purchase table. Each
 * request method builds a request keyed by the device id, sends it through ServerApi and reports
 * back only through the given callback. Server errors pass their message through unchanged, while
 * any exception while storing a response becomes a fixed error text. A purchase is saved locally
 * first so its row id can serve as the local transaction id in both purchase and loadPurchase.
 */
package com.rentetra.offline;

import com.google.inject.Singleton;
import com.melvalor.proto.offlinesales.ConfigRequest;
import com.melvalor.proto.offlinesales.ConfigResponse;
import com.melvalor.proto.offlinesales.DirectPurchaseRequest;
import com.melvalor.proto.offlinesales.DirectPurchaseResponse;
import com.melvalor.proto.offlinesales.DownloadPurchaseRequest;
import com.melvalor.proto.offlinesales.DownloadPurchaseResponse;
import com.rentetra.RenteTraConfig;
import com.rentetra.api.IChat;
import com.rentetra.api.IReceipt;
import com.rentetra.core.Logger;
import com.rentetra.database.DatabaseHelper;
import com.rentetra.database.model.DbPaymentProfile;
import com.rentetra.database.model.DbPriceListItem;
import com.rentetra.database.model.DbPurchase;
import com.rentetra.receipt.Receipt;
import com.rentetra.xmpp.XmppService;
import com.rentetra.xmpp.api.IServerCallback;
import com.rentetra.xmpp.api.ServerApi;

import javax.inject.Inject;

@Singleton
public class OfflineService {

    private final static Logger log = Logger.get(OfflineService.class);

    @Inject
    private RenteTraConfig mConfig;

    @Inject
    private XmppService mXmppService;

    @Inject
    private DatabaseHelper mDatabaseHelper;

    @Inject
    private ConfigLoader mConfigLoader;

    @Inject
    ServerApi mServerApi;

    public static interface IConfigCallback {
        public void onSuccess(boolean update);

        public void onError(String error);
    }

    public static interface IPurchaseCallback {
        public void onSuccess(DbPurchase purchase, IReceipt receipt);

        public void onError(String error);
    }

    public boolean isAvailable() {
        // Reflects only the XMPP connection; the request methods below do not check it.
        return mXmppService.isConnected();
    }

    private IChat getChat() {
        return mXmppService.getChat();
    }

    public void updateConfig(final IConfigCallback callback) {
        // Sending the stored config version lets the server answer not_modified when nothing
        // changed.
        ConfigRequest request = new ConfigRequest.Builder()
                .device_id(mConfig.getDeviceId())
                .version(mConfig.getOfflineConfigVersion())
                .build();
        mServerApi.getConfigRequest(request, new IServerCallback<ConfigResponse, com.melvalor.proto.core.Error>() {
            @Override
            public void onSuccess(ConfigResponse response) {
                log.debug("onResult [%s]", response);
                // Nothing is loaded here and the caller is told the update flag is false.
                if(response.not_modified) {
                    callback.onSuccess(false);
                    return;
                }
                // The caller's onSuccess is inside the try, so an exception it throws is also
                // reported through onError.
                try {
                    mConfigLoader.loadConfig(response.version, response.config);
                    callback.onSuccess(true);
                }catch(Exception e) {
                    e.printStackTrace();
                    callback.onError("Failed to load the configuration");
                }
            }

            @Override
            public void onFailure(com.melvalor.proto.core.Error error) {
                callback.onError(error.message);
            }
        });
    }

    public void purchase(final DbPaymentProfile paymentProfile, final DbPriceListItem item , int quantity , final IPurchaseCallback callback) {
        // The row is created before the request is built because its id is sent as local_tx_id; if
        // the server call fails the row stays without a remote id.
        final DbPurchase purchase = new DbPurchase(paymentProfile, item, quantity);
        mDatabaseHelper.getPurchaseDao().create(purchase);

        DirectPurchaseRequest request = new DirectPurchaseRequest.Builder()
                .local_tx_id(purchase.getId())
                .device_id(mConfig.getDeviceId())
                .price_list_item_id(item.getId())
                .profile_id(paymentProfile.getId())
                .quantity(quantity)
                .build();
        mServerApi.getDirectPurchase(request, new IServerCallback<DirectPurchaseResponse, com.melvalor.proto.core.Error>() {
            @Override
            public void onSuccess(DirectPurchaseResponse response) {
                try {
                    // Entries are stored before the remote id is saved, so a failure while loading
                    // leaves the row without a remote id and the caller gets onError.
                    mConfigLoader.loadPurchase(response.entries);
                    purchase.setRemoteId(response.purchase_id);
                    mDatabaseHelper.getPurchaseDao().update(purchase);
                    // The receipt is optional in the response; when it is absent the callback gets
                    // null.
                    Receipt receipt = response.receipt != null ?
                        new Receipt(response.receipt.title, response.receipt.content.toByteArray()) : null;
                    callback.onSuccess(purchase, receipt);
                }catch(Exception e) {
                    e.printStackTrace();
                    callback.onError("Failed to load tickets");
                }
            }

            @Override
            public void onFailure(com.melvalor.proto.core.Error error) {
                callback.onError(error.message);
            }
        });
    }

    public void loadPurchase(final DbPurchase purchase, final IPurchaseCallback callback) {
        // Identifies the purchase by the device id and the local row id that purchase sent as
        // local_tx_id.
        DownloadPurchaseRequest request = new DownloadPurchaseRequest.Builder()
                .device_id(mConfig.getDeviceId())
                .local_tx_id(purchase.getId())
                .build();
        mServerApi.getDownloadPurchase(request, new IServerCallback<DownloadPurchaseResponse, com.melvalor.proto.core.Error>() {
            @Override
            public void onSuccess(DownloadPurchaseResponse response) {
                try {
                    mConfigLoader.loadPurchase(response.purchase.entries);
                    purchase.setRemoteId(response.purchase.purchase_id);
                    mDatabaseHelper.getPurchaseDao().update(purchase);
                    // This path never yields a receipt; the callback gets null for it.
                    callback.onSuccess(purchase, null);
                }catch(Exception e) {
                    e.printStackTrace();
                    callback.onError("Failed to load tickets");
                }
            }

            @Override
            public void onFailure(com.melvalor.proto.core.Error error) {
                callback.onError(error.message);
            }
        });
    }

}
