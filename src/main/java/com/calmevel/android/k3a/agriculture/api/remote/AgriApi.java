/*
 * Retrofit service for the agri host; it declares no endpoints.
 */
package com.calmevel.android.k3a.agriculture.api.remote;

public interface AgriApi {

}
