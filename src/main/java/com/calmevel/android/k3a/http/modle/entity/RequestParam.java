/*
 * Collects the paging, sort, order, token and free-form values for one API call through chained
 * calls on an instance from build(), then toJson flattens them into one JSON object string. File
 * paths and image paths are gathered beside them for callers to read through the getters; toJson
 * leaves them out. Each add-style method creates its collection the first time it runs, so a
 * getter returns null until the matching adder has been called once.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.calmevel.android.k3a.http.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数封装类。
 */
@Deprecated
public class RequestParam implements Serializable {
    private static final long serialVersionUID = 2885612655477646866L;
    private String sortBy;
    private int orderBy;
    private Integer pageIndex;
    private Integer pageSize;
    private Map<String, Object> params;
    private Map<String, File> files;
    private List<String> images;
    private String usertoken;

    /**
     * Private, so instances come only from build().
     */
    private RequestParam() {
        //do nothing
    }

    public static RequestParam build() {
        return new RequestParam();
    }

    /**
     * The map is created even when key or val is null and the pair is skipped, so getParams
     * becomes non-null after any call. A repeated key replaces the earlier value.
     */
    public RequestParam add(String key, Object val) {
        if (params == null)
            params = new HashMap<>();

        if (key != null && val != null) {
            params.put(key, val);
        }

        return this;
    }

    /**
     * Keyed by the path string itself, so adding the same path twice keeps one entry. The File is
     * only wrapped, not checked for existence.
     */
    public RequestParam addFile(String file) {
        if (files == null) {
            files = new HashMap<>();
        }

        if (file != null) {
            File f = new File(file);
            files.put(file, f);
        }
        return this;
    }

    /**
     * Keeps raw path strings in insertion order, duplicates included.
     */
    public RequestParam addNoFLyFile(String file) {
        if(images == null) {
            images = new ArrayList<String>();
        }

        if(file != null) {
            images.add(file);
        }
        return this;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public List<String> getImages() {
        return images;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getUsertoken() {
        return usertoken;
    }

    /**
     * Any orderBy other than ORDER_BY_ASC or ORDER_BY_DESC, including the default 0, leaves the
     * order key out of toJson.
     */
    public final static int ORDER_BY_DEFAULT = 0;// 默认排序(不定义、接口中制定)
    public final static int ORDER_BY_ASC = 1;// 升序
    public final static int ORDER_BY_DESC = 2;// 降序

    public RequestParam setOrderBy(int orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public RequestParam setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public RequestParam setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Replaces the whole map and drops pairs added earlier. Unlike the other setters it returns
     * void, so it ends a chain.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public RequestParam setSortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }

    public RequestParam setUsertoken(String usertoken) {
        this.usertoken = usertoken;
        return this;
    }

    /**
     * Free-form params are written last, so a param named startNo, offset, sort, order or token
     * overwrites the fixed field of that name. For example, pageIndex 2, pageSize 20 and orderBy 2
     * give startNo 2, offset 20 and order DESC. sort and token are added only when
     * StringUtil.isNotTrimBlank accepts them. Returns null when JSONObject rejects a put, such as
     * for a non-finite number.
     */
    public String toJson() {
        try {
            JSONObject jb = new JSONObject();

            if (pageIndex != null)
                jb.put("startNo", pageIndex);

            if (pageSize != null)
                jb.put("offset", pageSize);

            if (StringUtil.isNotTrimBlank(sortBy))
                jb.put("sort", sortBy);

            if (orderBy == ORDER_BY_ASC)
                jb.put("order", "ASC");
            else if (orderBy == ORDER_BY_DESC)
                jb.put("order", "DESC");


            if (StringUtil.isNotTrimBlank(usertoken)) {
                jb.put("token", usertoken);
            }

            if (params != null) {
                for (String key : params.keySet()) {
                    jb.put(key, params.get(key));
                }
            }
            return jb.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
