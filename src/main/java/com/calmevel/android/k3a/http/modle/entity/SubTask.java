/*
 * Serializable description of a sub task: its airline index range, start and end times, plane,
 * type, user, boom id and area, plus a list of flights that each carry their own GPS samples. All
 * data sits in public fields. The only behavior is turning a start time into a date string.
 */
package com.calmevel.android.k3a.http.modle.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubTask implements Serializable{
    public Airline airline;
    public long start;
    public long end;
    public FlightData.Plane plane;
    public int type;// 0 ground, 1 side
    public String user;
    public String boomId;
    public float area;
    public List<Flight>flight;

    public static class Flight implements Serializable{
        public String id;
        public String boomid;
        public long start;
        public long end;
        public String url;
        public String thumbnail;
        public double percent;
        public float area;
        public FlightData.User user;
        public List<FlightGps>gps;
        public FlightData.Plane plane;
        /**
         * The nested classes implement Serializable because Java serialization of a SubTask walks
         * into every nested object it holds.
         */
        public static class FlightGps implements Serializable{
            public int in;
            public double lat;
            public double lon;
            public int  pump;
            public float span;
        }
        /**
         * Treats start as epoch milliseconds and formats it in the device's default time zone, so
         * the same value can print as a different day in another zone. A new formatter is built on
         * every call.
         */
        public String getFormatDate() {
            return new SimpleDateFormat("yyyy.MM.dd").format(new Date(start));
        }
    }
    public static class Airline implements Serializable{
        public int start;
        public int end;
    }

    /**
     * Values for the type field, matching the comment on that field.
     */
    public static final int TASK_TYPE_GROUND = 0;
    public static final int TASK_TYPE_SIDE = 1;
    public String _id;

    /**
     * Same pattern and time handling as Flight.getFormatDate, applied to this task's own start.
     */
    public String getFormatDate() {
            return new SimpleDateFormat("yyyy.MM.dd").format(new Date(start));
    }

}
