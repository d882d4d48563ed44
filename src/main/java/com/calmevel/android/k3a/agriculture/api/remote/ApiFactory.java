/*
 * Lazily builds and caches one Retrofit proxy per remote service. Each getter creates its proxy on
 * first use with its own base URL and converter factory. All proxies share the OkHttp client from
 * ClientFactory and return RxJava2 Observables.
 */
package com.calmevel.android.k3a.agriculture.api.remote;

import com.calmevel.android.k3a.agriculture.api.ClientFactory;
import com.calmevel.android.k3a.agriculture.api.convert.agri.AgriGsonConverterFactory;
import com.calmevel.android.k3a.agriculture.api.covert.leaseStorage.LeaseStorageGsonConverterFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public enum  ApiFactory {
    INSTANCE;
    /**
     * Held in static fields rather than on INSTANCE, so the cache lives with the class.
     */
    private static AgriApi sAgriApi;
    private static LeaseStorageApi sLeaseStorageApi;
    private static LeaseApi sLeaseApi;

    public static AgriApi getAgriApi(){
        // The null check means the proxy is built once and then reused.
        if(sAgriApi == null){
          sAgriApi = createApi(  "https://agri.example", AgriApi.class, AgriGsonConverterFactory.create());
        }
        return sAgriApi;
    }

    public static LeaseStorageApi getLeaseStorageApi(){
        if(sLeaseStorageApi == null){
            sLeaseStorageApi = createApi(  "http://lease.example:18080", LeaseStorageApi.class, LeaseStorageGsonConverterFactory.create());
        }
        return sLeaseStorageApi;
    }

    public static LeaseApi getLeaseApi(){
        if(sLeaseApi == null){
            // This service uses the Agri converter, not the lease-storage one, even though it
            // talks to a lease host.
            sLeaseApi = createApi(  "http://lease.example", LeaseApi.class, AgriGsonConverterFactory.create());
        }
        return sLeaseApi;
    }

    private static<T>  T createApi(String baseUrl, Class<T> service, Converter.Factory factory){
        // Every call builds a separate Retrofit, so the three services differ only in base URL and
        // converter.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(ClientFactory.INSTANCE.getHttpClient())
                .build();

        // Retrofit returns a dynamic proxy that implements the service interface.
        return retrofit.create(service);

    }
}
