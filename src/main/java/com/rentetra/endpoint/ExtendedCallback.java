package com.rentetra.endpoint;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.Converter;

/**
 * A Retrofit callback whose server-side errors arrive decoded: a failed HTTP response whose body
 * holds an E goes to {@link #failure(Object)}, any other failure to {@link #failure(RetrofitError)}.
 *
 * @param <T> the response message
 * @param <E> the error message the server sends with a failed response
 */
public abstract class ExtendedCallback<T, E> implements Callback<T> {
    private final Converter mConverter;

    public ExtendedCallback(Converter converter) {
        mConverter = converter;
    }

    public abstract void success(T response);

    public abstract void failure(E error);

    @Override
    public void success(T response, Response rawResponse) {
        success(response);
    }

    /**
     * Called by {@link RestClient} for every failure of a call.
     */
    @SuppressWarnings("unchecked")
    void onFailure(RetrofitError error) {
        Response response = error.getResponse();
        // Only an HTTP error with a body is decoded; network, conversion and unexpected failures
        // go straight to failure(RetrofitError).
        if (error.getKind() == RetrofitError.Kind.HTTP && response != null && response.getBody() != null) {
            try {
                // The converter builds the class named by E, which makes this unchecked cast hold.
                failure((E) mConverter.fromBody(response.getBody(), getErrorType()));
                return;
            } catch (Exception e) {
                // Not an error message: reported as the transport error below.
            }
        }
        failure(error);
    }

    /**
     * E is read from the direct generic superclass, so a subclass must extend ExtendedCallback
     * itself with E as a concrete class; otherwise the cast or index here fails.
     */
    private Type getErrorType() {
        Type type = getClass().getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[1];
    }
}
