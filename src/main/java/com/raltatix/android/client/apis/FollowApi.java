/*
 * Sends follow-me commands for one Drone. Each method packs its arguments into a new Bundle under
 * fixed extra_ keys and wraps it in an Action with a fixed name. It then hands the Action to the
 * drone's performAsyncAction. No method here takes a listener or returns a result. The constructor
 * is private, so instances come only through getApi.
 */
package com.raltatix.android.client.apis;

import android.location.Location;
import android.os.Bundle;

import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.gcs.follow.FollowLocationSource;
import com.raltatix.services.android.lib.gcs.follow.FollowType;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.concurrent.ConcurrentHashMap;

public class FollowApi extends Api{

    private static final ConcurrentHashMap<Drone, FollowApi> instances = new ConcurrentHashMap<>();

    private final static Builder<FollowApi> builder = new Builder<FollowApi>() {
        @Override
        public FollowApi build(Drone drone) {
            return new FollowApi(drone);
        }
    };

    /**
     * Passes this class's Drone-keyed map and its builder to Api.getApi, the only way to obtain a
     * FollowApi.
     */
    public static FollowApi getApi(final Drone drone){
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private FollowApi(Drone drone){
        this.drone = drone;
    }

    public void enableFollowMe(FollowType type){
        // With no source given, enableFollowMe(t) sends the same action as enableFollowMe(t,
        // FollowLocationSource.INTERNAL).
        this.enableFollowMe(type, FollowLocationSource.INTERNAL);
    }

    public void enableFollowMe(FollowType type, FollowLocationSource source){
        Bundle params = new Bundle();
        params.putParcelable("extra_follow_type", type);
        params.putParcelable("extra_location_source", source);

        drone.performAsyncAction(new Action("com.raltatix.services.android.action.ENABLE_FOLLOW_ME", params));
    }

    public void disableFollowMe(){
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.DISABLE_FOLLOW_ME"));
    }

    public void updateFollowParams(Bundle params){
        // The caller's Bundle becomes the action's params directly, with no keys added here.
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.UPDATE_FOLLOW_PARAMS", params));
    }

    public void updateLocation(Location location){
        Bundle params = new Bundle();
        // Each call sends one NEW_EXTERNAL_LOCATION action carrying a single location under
        // extra_location.
        params.putParcelable("extra_location", location);

        drone.performAsyncAction(new Action("com.raltatix.services.android.action.NEW_EXTERNAL_LOCATION", params));
    }
}
