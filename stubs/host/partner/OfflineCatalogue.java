/*
 * Stand-in for the payment platform's offline-sales service (the server side of the
 * offlinesales.* IQ calls), used by the partner stand-in in stubs/host. It serves the catalogue in
 * stubs/host/offline-catalogue.json (keys are the offlinesales proto field names) and makes new
 * scratch cards for purchases.
 */
package partner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvalor.proto.offlinesales.Config;
import com.melvalor.proto.offlinesales.ConfigRequest;
import com.melvalor.proto.offlinesales.ConfigResponse;
import com.melvalor.proto.offlinesales.DirectPurchaseRequest;
import com.melvalor.proto.offlinesales.DirectPurchaseResponse;
import com.melvalor.proto.offlinesales.DownloadPurchaseRequest;
import com.melvalor.proto.offlinesales.DownloadPurchaseResponse;
import com.melvalor.proto.offlinesales.PriceListItem;
import com.melvalor.proto.offlinesales.Purchase;
import com.melvalor.proto.offlinesales.Receipt;
import com.melvalor.proto.offlinesales.ScratchCardEntry;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import okio.ByteString;

public class OfflineCatalogue {

    public static final File DEFAULT_FILE = new File("stubs/host/offline-catalogue.json");

    private final String mVersion;
    private final Config mConfig;
    /** Purchases made, by the terminal's local_tx_id, for DownloadPurchaseRequest. */
    private final Map<String, Purchase> mPurchases = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    /** Card and purchase ids start from the clock, so a restarted stand-in makes no duplicates. */
    private long mNextId = System.currentTimeMillis();

    public OfflineCatalogue(String version, Config config) {
        mVersion = version;
        mConfig = config;
    }

    public static OfflineCatalogue load() throws Exception {
        return load(DEFAULT_FILE);
    }

    public static OfflineCatalogue load(File file) throws Exception {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            return new OfflineCatalogue(json.get("version").getAsString(),
                    build(Config.class, json.getAsJsonObject("config")));
        }
    }

    public Config getConfig() {
        return mConfig;
    }

    /** The whole config, or not_modified when the terminal already has this version. */
    public ConfigResponse configResponse(ConfigRequest request) {
        if (mVersion.equals(request.version)) {
            return new ConfigResponse.Builder().not_modified(true).version(mVersion).build();
        }
        return new ConfigResponse.Builder().not_modified(false).version(mVersion).config(mConfig).build();
    }

    /** quantity new cards of the requested item, remembered under the request's local_tx_id. */
    public synchronized DirectPurchaseResponse directPurchase(DirectPurchaseRequest request) {
        PriceListItem item = findItem(request.price_list_item_id);
        List<ScratchCardEntry> entries = new ArrayList<>();
        for (int i = 0; i < request.quantity; i++) {
            long id = mNextId++;
            entries.add(new ScratchCardEntry.Builder().id(id).price_list_item_id(item.id)
                    .serial_number("SN" + id).pin_code(pinCode()).build());
        }
        long purchaseId = mNextId++;
        Receipt receipt = new Receipt.Builder().title("Purchase #" + purchaseId)
                .content(ByteString.encodeUtf8("Purchase #" + purchaseId + "\n" + item.name + " x "
                        + request.quantity + "\n"))
                .build();
        Purchase purchase = new Purchase.Builder().purchase_id(purchaseId).entries(entries).build();
        mPurchases.put(request.local_tx_id, purchase);
        return new DirectPurchaseResponse.Builder().purchase_id(purchaseId).entries(entries).receipt(receipt).build();
    }

    /** The purchase made earlier under that local_tx_id; null when there was none (reply an Error). */
    public synchronized DownloadPurchaseResponse downloadPurchase(DownloadPurchaseRequest request) {
        Purchase purchase = mPurchases.get(request.local_tx_id);
        return purchase == null ? null : new DownloadPurchaseResponse.Builder().purchase(purchase).build();
    }

    private PriceListItem findItem(Long id) {
        for (PriceListItem item : mConfig.price_list_items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Unknown price list item " + id);
    }

    private String pinCode() {
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            pin.append(mRandom.nextInt(10));
        }
        return pin.toString();
    }

    /** A Wire message from a JSON object, each key set through the builder method of that name. */
    @SuppressWarnings("unchecked")
    static <M> M build(Class<M> type, JsonObject json) throws Exception {
        Class<?> builderClass = Class.forName(type.getName() + "$Builder");
        Object builder = builderClass.getConstructor().newInstance();
        for (Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getKey().startsWith("_")) {
                continue;
            }
            Method setter = null;
            for (Method method : builderClass.getMethods()) {
                if (method.getName().equals(entry.getKey()) && method.getParameterTypes().length == 1) {
                    setter = method;
                }
            }
            if (setter == null) {
                throw new IllegalArgumentException(type.getSimpleName() + " has no field " + entry.getKey());
            }
            setter.invoke(builder, value(setter.getGenericParameterTypes()[0], entry.getValue()));
        }
        return (M) builderClass.getMethod("build").invoke(builder);
    }

    private static Object value(Type type, JsonElement json) throws Exception {
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) json) {
                list.add(value(element, item));
            }
            return list;
        }
        if (type == Long.class) return json.getAsLong();
        if (type == Integer.class) return json.getAsInt();
        if (type == Double.class) return json.getAsDouble();
        if (type == Boolean.class) return json.getAsBoolean();
        if (type == String.class) return json.getAsString();
        if (type == ByteString.class) return ByteString.encodeUtf8(json.getAsString());
        return build((Class<?>) type, json.getAsJsonObject());
    }
}
