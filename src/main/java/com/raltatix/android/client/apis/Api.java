/*
 * Keeps one api object per Drone in a map that each subclass supplies, building it with the
 * subclass's Builder the first time a Drone asks. A null Drone or a null map gives null.
 */
package com.raltatix.android.client.apis;

import com.raltatix.android.client.Drone;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the api classes: one instance per Drone, made on first use.
 */
public abstract class Api {

    protected interface Builder<T extends Api> {
        T build(Drone drone);
    }

    protected static <T extends Api> T getApi(Drone drone, ConcurrentHashMap<Drone, T> apiCache, Builder<T> apiBuilder) {
        if (drone == null || apiCache == null) {
            return null;
        }
        T api = apiCache.get(drone);
        if (api == null) {
            api = apiBuilder.build(drone);
            // Two threads can build for the same Drone at once. putIfAbsent keeps the first object
            // stored, and the other thread returns that one, so all callers share a single
            // instance.
            T previous = apiCache.putIfAbsent(drone, api);
            if (previous != null) {
                api = previous;
            }
        }
        return api;
    }
}
