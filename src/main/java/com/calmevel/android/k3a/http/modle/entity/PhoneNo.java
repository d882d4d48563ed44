/*
 * Describes a phone entry with a name, an en field, a short form and a number. It also parses a
 * JSON array of such entries into a list through Gson.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PhoneNo {

    private String name;
    private String en;
    /**
     * short is a Java keyword, so the field is named shortX, and this annotation maps the JSON key
     * short onto it. Without it, that key would find no matching field.
     */
    @SerializedName("short")
    private String shortX;
    private String tel;

    /**
     * Creates a new Gson on each call and takes the element type from the TypeToken, so each array
     * element becomes one PhoneNo.
     */
    public static List<PhoneNo> arrayPhoneNoFromData(String json) {

        Type listType = new TypeToken<ArrayList<PhoneNo>>() {
        }.getType();

        return new Gson().fromJson(json, listType);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getShortX() {
        return shortX;
    }

    public void setShortX(String shortX) {
        this.shortX = shortX;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
