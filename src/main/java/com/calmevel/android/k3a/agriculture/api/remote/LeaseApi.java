/*
 * Retrofit service for the lease host; ApiFactory builds it with the Agri Gson converter.
 */
package com.calmevel.android.k3a.agriculture.api.remote;

import com.calmevel.android.k3a.agriculture.user.mode.LeaseAccountCheck;
import com.calmevel.android.k3a.http.modle.entity.ApiBaseResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface LeaseApi {

    /**
     * 检查账号
     */
    @GET("/allow")
    @Headers("Cache-Control: no-cache")
    Observable<ApiBaseResult<LeaseAccountCheck>> leaseAccountCheck();
}
