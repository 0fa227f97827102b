package com.rentetra.endpoint;

import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeError;
import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeRequest;
import com.melvalor.proto.rentetra.PasswordRecovery.ConfirmCodeResponse;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryError;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryRequest;
import com.melvalor.proto.rentetra.PasswordRecovery.PasswordRecoveryResponse;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * The client of the services server (the ServicesServerUrl setting): protobuf messages posted over
 * HTTP, answered on the main thread.
 */
public class RestClient {

    /**
     * Callers use this; each call takes an ExtendedCallback so an error body arrives as the
     * matching error message.
     */
    public interface ApiService {
        void getRecoveryKey(PasswordRecoveryRequest request,
                            ExtendedCallback<PasswordRecoveryResponse, PasswordRecoveryError> callback);

        void getNewPassword(ConfirmCodeRequest request,
                            ExtendedCallback<ConfirmCodeResponse, ConfirmCodeError> callback);
    }

    /**
     * The Retrofit view of the same calls; its plain callbacks come from forward.
     */
    interface RetrofitService {
        /**
         * Paths are relative to the endpoint given to the constructor.
         */
        @POST("/password/recovery")
        void getRecoveryKey(@Body PasswordRecoveryRequest request, Callback<PasswordRecoveryResponse> callback);

        @POST("/password/confirm")
        void getNewPassword(@Body ConfirmCodeRequest request, Callback<ConfirmCodeResponse> callback);
    }

    /**
     * Reads and writes Wire 2 messages as their protobuf bytes.
     */
    static class WireConverter implements Converter {
        /**
         * Sent as the content type of every request body.
         */
        private static final String MIME_TYPE = "application/x-protobuf";

        @Override
        @SuppressWarnings("unchecked")
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try (InputStream in = body.in()) {
                // type must be a Wire Message class; anything else fails the cast, and the catch
                // turns that into a ConversionException.
                return ProtoAdapter.get((Class<Message>) type).decode(in);
            } catch (IOException | RuntimeException e) {
                // Runtime failures are wrapped too, so a bad body reaches Retrofit and
                // ExtendedCallback as a conversion error.
                throw new ConversionException(e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public TypedOutput toBody(Object object) {
            // The adapter comes from the runtime class, so object must be a generated Wire
            // message.
            ProtoAdapter<Object> adapter = (ProtoAdapter<Object>) ProtoAdapter.get(object.getClass());
            return new TypedByteArray(MIME_TYPE, adapter.encode(object));
        }
    }

    /**
     * One converter both encodes requests and decodes error bodies in ExtendedCallback through
     * getConverter.
     */
    private final Converter mConverter = new WireConverter();
    private final RetrofitService mService;
    /**
     * Each call goes to Retrofit with its callback wrapped by forward.
     */
    private final ApiService mApiService = new ApiService() {
        @Override
        public void getRecoveryKey(PasswordRecoveryRequest request,
                                   ExtendedCallback<PasswordRecoveryResponse, PasswordRecoveryError> callback) {
            mService.getRecoveryKey(request, forward(callback));
        }

        @Override
        public void getNewPassword(ConfirmCodeRequest request,
                                   ExtendedCallback<ConfirmCodeResponse, ConfirmCodeError> callback) {
            mService.getNewPassword(request, forward(callback));
        }
    };

    public RestClient(Endpoint endpoint) {
        mService = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(mConverter)
                .build()
                .create(RetrofitService.class);
    }

    public ApiService getApiService() {
        return mApiService;
    }

    public Converter getConverter() {
        return mConverter;
    }

    /**
     * Success passes straight through; every failure goes to onFailure, which chooses between the
     * decoded and the raw error.
     */
    private static <T> Callback<T> forward(final ExtendedCallback<T, ?> callback) {
        return new Callback<T>() {
            @Override
            public void success(T response, Response rawResponse) {
                callback.success(response, rawResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onFailure(error);
            }
        };
    }
}
