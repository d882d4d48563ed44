/*
 * Preference dialog for downloading and managing AMap offline city maps. When the dialog view is
 * bound, it creates a fresh OfflineMapManager with itself as listener, fills the two city lists
 * and wires the buttons. Closing the dialog destroys that manager, so the manager lives only while
 * the dialog is open. The text field holding a city code is the shared state: search writes it,
 * and start, pause and remove read it. Two layouts, a city list and a local map list, are toggled
 * so that only one is visible at a time.
 */
package com.calmevel.android.k3a.maps.providers.baidu_map;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.calmevel.android.k3a.R;

import java.util.ArrayList;

public class AMapOfflineMapPreference extends DialogPreference implements OfflineMapManager.OfflineMapDownloadListener {

    /**
     * Created in onBindDialogView and destroyed in onDialogClosed; it is null before the first
     * bind.
     */
    private OfflineMapManager mapManager = null;
    /**
     * Set on bind; the show methods check it so they do nothing before the layouts have been
     * looked up.
     */
    private View dialogView = null;
    private TextView cityIdText = null;
    private EditText cityNameEdit = null;
    private LinearLayout cityListLayout = null;
    private LinearLayout localMapLayout = null;

    public AMapOfflineMapPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.fragment_baidumap_offline_map_preference);
    }

    /**
     * Must run after mapManager is created, because both lists are read from it.
     */
    private void bindViews(View view) {

        cityIdText = (TextView) view.findViewById(R.id.cityid);
        cityNameEdit = (EditText) view.findViewById(R.id.city);
        TextView state = (TextView) view.findViewById(R.id.state);

        ListView hotcitylist = (ListView) view.findViewById(R.id.hotcitylist);
        ArrayList<String> hotcitys = new ArrayList<String>();
        // The first list holds the cities the manager reports as downloading; a null result just
        // leaves that list empty. Each row reads name(code)   --size, with the size formatted by
        // formatSize.
        ArrayList<OfflineMapCity> hotcitynames  = mapManager.getDownloadingCityList();
        if (hotcitynames != null) {
            for (OfflineMapCity name : hotcitynames) {
                hotcitys.add(name.getCity() + "(" + name.getCode() + ")" + "   --" + formatSize(name.getSize()));
            }
        }
        ArrayAdapter<String> hotcitysadapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, hotcitys);
        hotcitylist.setAdapter(hotcitysadapter);

        ListView curcitylist = (ListView) view.findViewById(R.id.allcitylist);
        ArrayList<String> curcitys = new ArrayList<String>();
        // The second list holds the manager's full offline city list, in the same row format.
        ArrayList<OfflineMapCity> curcitynames  = mapManager.getOfflineMapCityList();
        if (curcitynames != null) {
            for (OfflineMapCity name : curcitynames) {
                curcitys.add(name.getCity() + "(" + name.getCode() + ")" + "   --" + formatSize(name.getSize()));
            }
        }
        ArrayAdapter<String> curcitysadapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, curcitys);
        curcitylist.setAdapter(curcitysadapter);

        cityListLayout= (LinearLayout) view.findViewById(R.id.citylist_layout);
        localMapLayout= (LinearLayout) view.findViewById(R.id.localmap_layout);
        // The dialog always opens on the city list, with the local map list hidden.
        localMapLayout.setVisibility(View.GONE);
        cityListLayout.setVisibility(View.VISIBLE);

        Button search = (Button) view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCity(v);
            }
        });
        Button start = (Button) view.findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(v);
            }
        });
        Button stop = (Button) view.findViewById(R.id.stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDownload(v);
            }
        });
        Button del = (Button) view.findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDownload(v);
            }
        });
        Button clButton = (Button) view.findViewById(R.id.clButton);
        clButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityList(v);
            }
        });
        Button localButton = (Button) view.findViewById(R.id.localButton);
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocalMap(v);
            }
        });
    }


    public void removeDownload(View view) {
        // cityIdText holds the city code as text, leading zeros kept (e.g. "010").
        String cityId = cityIdText.getText().toString();
        // Removes the offline data for the code in the id field; the field is not cleared
        // afterwards, so the same code stays selected.
        mapManager.remove(cityId);
        Context context = getContext();
        // The message resource is formatted with the city code as its only argument, and the start
        // and pause messages work the same way.
        Toast.makeText(
                context,
                String.format(
                        context.getResources().getString(R.string.pref_baidu_map_offline_download_remove_message),
                        cityId
                ),
                Toast.LENGTH_SHORT
        ).show();

        refresh();
    }


    public void refresh() {
    }

    /**
     * 暂停下载
     */
    public void pauseDownload(View view) {
        String cityId = cityIdText.getText().toString();
        // pause() takes no city argument; cityId is read only for the message.
        mapManager.pause();
        Context context = getContext();
        Toast.makeText(
                context,
                String.format(
                        context.getResources().getString(R.string.pref_baidu_map_offline_download_stop_message),
                        cityId
                ),
                Toast.LENGTH_SHORT
        ).show();

        refresh();
    }

    /**
     * 开始某城市的下载
     */
    public void startDownload(View view) {

        String cityId = cityIdText.getText().toString();
        // A refused request is only printed; the view still switches to the local list, and the
        // start message still shows.
        try {
            mapManager.downloadByCityCode(cityId);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        showLocalMap(view);
        Context context = getContext();
        Toast.makeText(
                context,
                String.format(
                        context.getResources().getString(R.string.pref_baidu_map_offline_download_start_message),
                        cityId
                ),
                Toast.LENGTH_SHORT
        ).show();
        refresh();
    }


    /**
     * 显示城市列表
     */
    public void showCityList(View view) {
        if (dialogView != null) {
            localMapLayout.setVisibility(View.GONE);
            cityListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示本地地图列表
     */
    public void showLocalMap(View view) {
        if (dialogView != null) {
            localMapLayout.setVisibility(View.VISIBLE);
            cityListLayout.setVisibility(View.GONE);
        }
    }

    public void searchCity(View view) {
        OfflineMapCity c = mapManager.getItemByCityName(cityNameEdit.getText().toString());
        if (c == null) {
            return;
        }
        // Fills the id field that start, pause and remove read the city code from. An unknown name
        // leaves the field unchanged.
        cityIdText.setText(c.getCode());

    }

    /**
     * Sizes below 1 MiB come out as whole kilobytes through integer division, so 524288 gives
     * "512K" and 1000 gives "0K". From 1 MiB up the size is shown in megabytes to one decimal, so
     * 1572864 gives "1.5M".
     */
    public String formatSize(long size) {
        if (size < 1024*1024) {
            return String.format("%dK", size / 1024);
        }
        else {
            return String.format("%.1fM", size / (1024 * 1024.0));
        }
    }
    @Override
    public void onDownload(int status, int completeCode, String downName) {
    }

    /**
     * 移除离线地图后回调
     *
     * @param status       是否成功
     * @param name         移除离线地图的名称
     * @param describetion 描述信息
     */
    @Override
    public void onRemove(boolean status, String name, String describetion) {

    }

    /**
     * 检查更新状态回调
     *
     * @param hasNew 是否有新版本
     * @param name   离线地图名称
     */
    @Override
    public void onCheckUpdate(boolean hasNew, String name) {

    }

    @Override
    public void onBindDialogView(View view) {
        dialogView = view;
        // The manager is created before bindViews because bindViews reads the city lists from it;
        // passing this makes the preference the receiver of the download callbacks.
        mapManager = new OfflineMapManager(getContext(), this);
        bindViews(view);
        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Releases the manager; the next bind creates a new one, so the field must not be reused
        // after this point.
        mapManager.destroy();
        super.onDialogClosed(positiveResult);
    }
}
