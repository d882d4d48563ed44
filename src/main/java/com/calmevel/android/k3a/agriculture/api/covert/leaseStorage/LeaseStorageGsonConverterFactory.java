/*
 * Retrofit converter factory for the lease-storage service, built the same way as the Agri one.
 * Both overrides ask the single Gson held here for the adapter of the requested type and wrap it
 * in a LeaseStorage-specific converter. ApiFactory plugs it in only for LeaseStorageApi.
 */
package com.calmevel.android.k3a.agriculture.api.covert.leaseStorage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class LeaseStorageGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private LeaseStorageGsonConverterFactory(Gson gson) {
        // Fails fast on a null Gson instead of failing later inside getAdapter.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    public static LeaseStorageGsonConverterFactory create() {
        // With no argument, a plain new Gson() with default settings is used.
        return create(new Gson());
    }

    public static LeaseStorageGsonConverterFactory create(Gson gson) {
        return new LeaseStorageGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Never returns null, so this factory claims every response type, including primitives
        // such as the Boolean inside ApiBaseResult.
        return new LeaseStorageGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Parameter and method annotations are ignored; any request body type is serialized
        // through the same Gson.
        return new LeaseStorageGsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

}
