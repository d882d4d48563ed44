/*
 * Record with public fields for start and end times, user, plane, ground items, team, file URL,
 * span and area; the nested User and Plane types also extend Entity.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.calmevel.android.k3a.base.Entity;

import java.util.List;

public class FlightData extends Entity {


    public static class User extends Entity{
        public String _id;
        public String name;
        public String mobile;
    }

    public static class Plane extends Entity{
        public String _id;
        public String boomid;
        public String name;
    }

    public long end;
    public long start;
    public String _id;
    public User user;
    public Plane plane;
    public List<GroundItem> ground;
    public String team;
    public String fileUrl;
    public int span;
    public double area;

    /**
     * Starts false on each new instance.
     */
    public boolean isChoosed = false;
    public String localFilePath;
}
