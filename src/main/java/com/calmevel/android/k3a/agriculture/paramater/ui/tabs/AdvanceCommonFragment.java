/*
 * Hosts the advanced-settings tabs in a pager: parameters, other, spray, radar, and a debug tab
 * added only when the saved user name is "014". Selecting a page requests a vehicle data stream
 * rate and, for the first four pages, calls that child's readFromFc. observseChildAction and
 * getParamsData let the current child pull in its parameters. The fragments list and the titles
 * list are built in the same order under the same condition, so index i in each describes the same
 * tab.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.main.adapter.ParamsAdapter;
import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.http.modle.entity.UserInfo;
import com.calmevel.android.k3a.utils.StringUtil;
import com.calmevel.android.k3a.view.NoScrollViewPager;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

import java.util.ArrayList;
import java.util.List;

public class AdvanceCommonFragment extends Fragment {

    @BindView(R.id.tab_params)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    NoScrollViewPager mViewpager;

    /**
     * The page-change callbacks and forwarding methods call these instances directly, so they must
     * be the same objects handed to the adapter.
     */
    AdvanceParamsFragment advanceParamsFragment = new AdvanceParamsFragment();
    OtherTabFragment otherTabFragment = new OtherTabFragment();
    SprayAdvanceFragment sprayAdvanceFragment = new SprayAdvanceFragment();
    DebugDataFragment debugDataFragment = new DebugDataFragment();
    RadarAdvanceFragment radarAdvanceFragment = new RadarAdvanceFragment();
    private List<Fragment> fragments = new ArrayList<Fragment>(5) {
        {
            add(advanceParamsFragment);
            add(otherTabFragment);
            add(sprayAdvanceFragment);
            add(radarAdvanceFragment);
            // The login info is read once, when this fragment is constructed; a later change of
            // user does not add or remove the debug tab.
            UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
            if (loginInfo != null) {
                String userName = loginInfo.getUserName();
                if (StringUtil.isNotTrimBlank(userName) && userName.equals("014")) {
                     add(debugDataFragment);
                }
            }
        }
    };

    private List<String> titles = new ArrayList<String>(5) {
        {
            add(BaseApp.getResString(R.string.parameters));
            add(BaseApp.getResString(R.string.other));
            add(BaseApp.getResString(R.string.spray_set));
            add(BaseApp.getResString(R.string.imitation_radar));
            // This must repeat the check in the fragments list exactly. If the two lists differ in
            // length, the adapter's titles and pages no longer line up.
            UserInfo loginInfo = AppPrefs.getInstance().getLoginInfo();
            if (loginInfo != null) {
                String userName = loginInfo.getUserName();
                if (StringUtil.isNotTrimBlank(userName) && userName.equals("014")) {
                    add(BaseApp.getResString(R.string.debug));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_advance, container, false);
        ButterKnife.bind(this, view);
        ParamsAdapter simpleAdapter = new ParamsAdapter(getChildFragmentManager(), titles, fragments);
        mViewpager.setAdapter(simpleAdapter);
        // Keeps up to three pages on each side alive. With four tabs every page stays loaded; with
        // five, only pages 0 and 4 are far enough apart to unload each other.
        mViewpager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewpager);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    updateStream();
                    advanceParamsFragment.readFromFc();
                } else if (position == 1) {
                    updateStream();
                    otherTabFragment.readFromFc();
                } else if (position == 2) {
                    updateStream();
                    sprayAdvanceFragment.readFromFc();
                } else if (position == 3) {
                    updateStream();
                    radarAdvanceFragment.readFromFc();
                } else if(position == 4) {
                     updateStream4();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    /**
     * Forwards to the current child's getParameters for pages 0 to 3. On the debug page nothing
     * happens here, because getParamsData handles that page.
     */
    public void observseChildAction() {
        int currentItem = mViewpager.getCurrentItem();
        if (currentItem == 0) {
            advanceParamsFragment.getParameters();
        } else if (currentItem == 1) {
            otherTabFragment.getParameters();
        } else if (currentItem == 2) {
            sprayAdvanceFragment.getParameters();
        } else if (currentItem == 3) {
            radarAdvanceFragment.getParameters();
        }
    }

    /**
     * Only the debug page, index 4, responds; on any other page this call does nothing.
     */
    public void getParamsData() {
        int currentItem = mViewpager.getCurrentItem();
        if(currentItem == 4) {
            debugDataFragment.getParameters();
        }
    }

    /**
     * All three listener callbacks are empty, so the result of the rate change is never acted on
     * here.
     */
    private  void updateStream4() {
        Drone drone = BaseApp.getInstance().getDrone();
        VehicleApi.getApi(drone).updateVehicleDataStreamRate(4, new AbstractCommandListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

    /**
     * Same as updateStream4 but requests rate 3; it is used for every page except the debug one.
     */
    private void updateStream() {
        Drone drone = BaseApp.getInstance().getDrone();
        VehicleApi.getApi(drone).updateVehicleDataStreamRate(3, new AbstractCommandListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

}
