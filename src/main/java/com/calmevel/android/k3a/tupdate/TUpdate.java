/*
 * Turns the update server's JSON reply into an Update and starts update checks. init stores a
 * TUpdate as the shared config's JSON parser. check and checkAuto point the config at
 * Global.appVersionUrl and run a builder check, and the builder's worker later passes the response
 * to parse. parse reads the info object and the patch and update lists, picks text by device
 * language, and may change the forced flag using the entry that matches the installed version.
 */
package com.calmevel.android.k3a.tupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.tupdate.callback.UpdateCheckCB;
import com.calmevel.android.k3a.tupdate.model.PatchEntity;
import com.calmevel.android.k3a.tupdate.model.Update;
import com.calmevel.android.k3a.tupdate.model.UpdateEntity;
import com.calmevel.android.k3a.tupdate.model.UpdateParser;
import com.calmevel.android.k3a.tupdate.util.UpdatePreference;
import com.calmevel.android.k3a.tupdate.util.Utils;
import com.calmevel.android.k3a.utils.OSUtil;
import com.calmevel.android.k3a.utils.TimeUtil;

import org.britevel.services.android.impl.communication.model.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TUpdate implements UpdateParser {
    /**
     * Used only to read the device locale when choosing Chinese or English text.
     */
    private Context context;
    public TUpdate(Context context) {
        this.context = context;
    }

    /**
     * Manual check: clears the stored ignored versions first and passes the callback, so results
     * reach updateCheckCB.
     */
    static public void check(UpdateCheckCB updateCheckCB) {
        UpdatePreference.clearIgonorVersions();
        UpdateConfig.getConfig().url(Global.appVersionUrl);
        UpdateBuilder.create().checkCB(updateCheckCB).check();
    }

    /**
     * Same check, but ignored versions are kept and no callback is supplied.
     */
    static public void checkAuto() {
        UpdateConfig.getConfig().url(Global.appVersionUrl);
        UpdateBuilder.create().check();
    }

    /**
     * 对构建需要的参数进行初始化
     */
    public static void init(Context context) {
        // Stores this parser in the shared config; each check sets the URL (Global.appVersionUrl).
        UpdateConfig.getConfig()
                .jsonParser(new TUpdate(context));
    }

    /**
     * 解析服务器返回的更新信息
     *
     * @param response 服务器返回数据
     * @return 解析完成实体类
     */
    @Override
    public Update parse(String response) {
        // Returns null when the reply has no info object or a JSONException or
        // NameNotFoundException is caught; other exceptions, such as a ClassCastException from a
        // non-object list element, propagate to the caller.
        try {
            JSONObject json = new JSONObject(response);
            JSONObject infoObj = json.optJSONObject("info");
            JSONArray patchInfo = json.optJSONArray("patchInfo");
            JSONArray updateInfo = json.optJSONArray("updateInfo");

            if (infoObj != null) {
                Update update = new Update(response);
                // optLong and optInt yield 0 and optString an empty string when a key is missing,
                // so absent fields never throw here.
                update.setForceTime(infoObj.optLong("forceTime"));
                update.setWarnTime(infoObj.optLong("warnTime"));
                update.setUpdateTime(infoObj.optLong("updateTime"));
                update.setUpdateUrl(infoObj.optString("url"));//如果没有增量包，使用此字段下载完整包
                update.setVersionCode(infoObj.optInt("versionCode"));
                update.setVersionName(infoObj.optString("version"));
                update.setMinPatchVersion(infoObj.optInt("min_patch_version"));
                // A language code ending in zh takes the publish text; any other language takes
                // publish_en.
                if (context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                    update.setUpdateContent(infoObj.optString("publish"));
                } else {
                    update.setUpdateContent(infoObj.optString("publish_en"));
                }

                // A force value of 1 makes the update forced and not ignorable; any other value,
                // including a missing key, makes it optional and ignorable. The time checks below
                // change only the forced flag, never the ignore flag.
                update.setForced(infoObj.optInt("force") == 1);
                update.setIgnore(!(infoObj.optInt("force") == 1));
                List<PatchEntity> patchEntityList = parsePatches(patchInfo);
                // An empty or missing list leaves the Update's own default untouched rather than
                // setting an empty list.
                if (patchEntityList != null && patchEntityList.size() > 0) {
                    update.setPatchEntities(patchEntityList);
                }

                List<UpdateEntity> updateEntityList = parseUpdates(updateInfo);
                if (updateEntityList != null && updateEntityList.size() > 0) {
                    update.setUpdateEntities(updateEntityList);
                    int apkVersion = Utils.getApkVersion(UpdateConfig.getConfig().getContext());
                    String versionName = OSUtil.getVersionName();
                    // Looks for the entry whose version_name equals the installed version name and
                    // whose version equals the installed version code. The loop stops at the first
                    // full match; a name match with a different code keeps scanning.
                    for (UpdateEntity entity : updateEntityList) {
                        int version = entity.getVersion();
                        String version_name = entity.getVersion_name();
                        if (null != version_name && version_name.equals(versionName)) {
                            if(apkVersion == version){
                                String forceTime = entity.getForceTime();
                                String warnTime = entity.getWarnTime();
                                long formatTime = TimeUtil.formatTime(forceTime);
                                long formatTimw = TimeUtil.formatTime(warnTime);
                                // Time rules apply only when both times parse to positive values
                                // and differ. Example: force 2000, warn 1000. At now 2500 the
                                // update becomes forced. At 1500 it becomes optional, and the
                                // warning text plus the raw force time string is appended to the
                                // content. At 500 neither branch runs and the flag from info
                                // stays.
                                if(formatTime > 0 && formatTimw > 0 && (formatTime != formatTimw)){
                                    long currentTimeMillis = System.currentTimeMillis();
                                    if(currentTimeMillis > formatTime){
                                        update.setForced(true);
                                    }else if(currentTimeMillis > formatTimw){
                                        update.setForced(false);
                                        update.setUpdateContent(update.getUpdateContent() + "\r\n" + BaseApp.getResString(R.string.update_warn) + forceTime);
                                    }
                                    Timber.d("时间=%d,%d,%d",formatTime,formatTimw,currentTimeMillis);
                                }
                                break;
                            }
                        }
                    }
                }
                return update;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds one PatchEntity per array element, choosing tip or tips_en by the same language rule
     * as parse. Returns null, not an empty list, when patchInfo is absent, which is why parse
     * checks for null.
     */
    private List<PatchEntity> parsePatches(JSONArray patchInfo) throws JSONException {
        List<PatchEntity> patchEntityList = null;
        if (patchInfo != null) {
            patchEntityList = new ArrayList<>();
            final int len = patchInfo.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = (JSONObject) patchInfo.get(i);
                int version = jsonObject.optInt("version");
                String patchURL = jsonObject.optString("patchURL");

                String tips = jsonObject.optString("tip");
                String tips_en = jsonObject.optString("tips_en");
                String hashCode = jsonObject.optString("hash");
                long size = jsonObject.optLong("size");
                String version_name = jsonObject.optString("version_name");
                PatchEntity patchEntity = new PatchEntity();
                patchEntity.setVersion(version);
                patchEntity.setPatchURL(patchURL);
                if (context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
                    patchEntity.setTips(tips);
                } else {
                    patchEntity.setTips(tips_en);
                }
                patchEntity.setHash(hashCode);
                patchEntity.setSize(size);
                patchEntity.setVersion_name(version_name);
                patchEntityList.add(patchEntity);
            }
        }
        return patchEntityList;
    }
    /**
     * Builds one UpdateEntity per array element, holding its version code, version name and two
     * time strings. Returns null when updateInfo is absent.
     */
    private List<UpdateEntity> parseUpdates(JSONArray updateInfo) throws JSONException {
        List<UpdateEntity> updateEntityList = null;
        if (updateInfo != null) {
            updateEntityList = new ArrayList<>();
            final int len = updateInfo.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = (JSONObject) updateInfo.get(i);
                int version = jsonObject.optInt("version");
                String forceTime = jsonObject.optString("warnTime");
                String warnTime = jsonObject.optString("forceTime");
                String version_name = jsonObject.optString("version_name");
                UpdateEntity updateEntity = new UpdateEntity();
                updateEntity.setVersion(version);
                updateEntity.setWarnTime(forceTime);
                updateEntity.setForceTime(warnTime);
                updateEntity.setVersion_name(version_name);
                updateEntityList.add(updateEntity);
            }
        }
        return updateEntityList;
    }
}
