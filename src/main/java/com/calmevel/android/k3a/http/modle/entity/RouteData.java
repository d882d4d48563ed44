/*
 * Describes an indexed item with an integer state and exposes the three state values through one
 * shared RouteState instance, reachable as Companion.
 */
package com.calmevel.android.k3a.http.modle.entity;

public interface RouteData {

    RouteState Companion = RouteState.instance;

    int getIndex();
    int getState();

    class RouteState {
        /**
         * The values 1, 2 and 4 each occupy a distinct single bit. The getters below return these
         * same constants.
         */
        public static final int STATE_IDLE = 1;
        public static final int STATE_BUSY = 2;
        public static final int STATE_FINISHED = 4;
        public static final RouteState instance = new RouteState();
        public final int getBusyState() {
            return STATE_BUSY;
        }
        public final int getIdleState() {
            return STATE_IDLE;
        }
        public final int getFinishedState() {
            return STATE_FINISHED;
        }
    }
}
