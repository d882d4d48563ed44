/*
 * Retrofit service on the lease-storage host, checking whether a given planetId already exists.
 */
package com.calmevel.android.k3a.agriculture.api.remote;

import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface LeaseStorageApi {
    /**
     * The call sends GET /inter/plane/checkPlaneExits?planetId=…, and Retrofit omits the parameter
     * when planetId is null.
     */
    @GET("/inter/plane/checkPlaneExits")
    @Headers("Cache-Control: no-cache")
    Observable<ApiBaseResult<Boolean>> checkPlaneExits(@Query("planetId") String planetId);
}
