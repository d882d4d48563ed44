/*
 * Gson-mapped model for a JSON array of version records, each holding content, an update time and
 * a list of DataBean entries with integer version bounds. The two static helpers turn a JSON array
 * string into a list of the outer or the inner type. Gson binds by field name through reflection,
 * so the snake_case field names must match the JSON keys exactly, and renaming one silently leaves
 * it unfilled.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FcVersion {

    private String content;
    private String updatetime;
    private List<DataBean> data;

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<FcVersion> generic type at runtime, so
     * Gson builds typed elements instead of maps; malformed input throws JsonSyntaxException.
     */
    public static List<FcVersion> arrayFcVersionFromData(String str) {

        Type listType = new TypeToken<ArrayList<FcVersion>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getContent() {
        return content;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These int fields stay 0 when their key is absent from the JSON, so a 0 cannot be told
         * apart from a missing value.
         */
        private int app_version;
        private int fc_version_max_name;
        private int fc_version_min_name;
        private int iot_version_max_name;
        private int iot_version_min_name;

        /**
         * Same parsing as the outer helper, but for a bare array of DataBean objects.
         */
        public static List<DataBean> arrayDataBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public int getApp_version() {
            return app_version;
        }

        public int getFc_version_max_name() {
            return fc_version_max_name;
        }

        public int getFc_version_min_name() {
            return fc_version_min_name;
        }

        public int getIot_version_max_name() {
            return iot_version_max_name;
        }

        public int getIot_version_min_name() {
            return iot_version_min_name;
        }

        public void setApp_version(int app_version) {
            this.app_version = app_version;
        }

        public void setFc_version_max_name(int fc_version_max_name) {
            this.fc_version_max_name = fc_version_max_name;
        }

        public void setFc_version_min_name(int fc_version_min_name) {
            this.fc_version_min_name = fc_version_min_name;
        }

        public void setIot_version_max_name(int iot_version_max_name) {
            this.iot_version_max_name = iot_version_max_name;
        }

        public void setIot_version_min_name(int iot_version_min_name) {
            this.iot_version_min_name = iot_version_min_name;
        }
    }
}
