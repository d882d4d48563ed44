/*
 * Retrofit converter factory that sends every request and response body through one shared Gson
 * instance. For each service-method type Retrofit asks, it gets Gson's TypeAdapter for that exact
 * type and wraps it, together with the Gson, in an Agri converter. Instances come only from the
 * static create methods.
 */
package com.calmevel.android.k3a.agriculture.api.convert.agri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class AgriGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private AgriGsonConverterFactory(Gson gson) {
        // A null Gson is rejected here, so both converters always receive a real instance.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    public static AgriGsonConverterFactory create() {
        // Uses a default-configured Gson with no custom adapters or naming policy.
        return create(new Gson());
    }

    public static AgriGsonConverterFactory create(Gson gson) {
        return new AgriGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The annotations and the Retrofit argument are ignored, so any type gets a converter here
        // and later factories are never consulted.
        return new AgriGsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new AgriGsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

}
