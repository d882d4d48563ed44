/*
 * Hosts two child pages in one container and switches between them by hiding one and adding or
 * showing the other in a single child-fragment transaction, with currentIndex recording which is
 * visible. While registered on the default EventBus it reacts to string messages: one shows a
 * timeout toast, the other makes the visible child re-read its parameters. Hiding and unhiding
 * unregister and re-register it, posting a MessageEvent when the second page is current.
 * onCreateView drops stale children, shows page 0 and registers, and onDestroyView unregisters.
 */
package com.calmevel.android.k3a.agriculture.paramater.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.paramater.ui.bean.MessageEvent;
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.AboutTabCommonFragment;
import com.calmevel.android.k3a.agriculture.paramater.ui.tabs.common.AboutTabFragment;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutFragment extends BaseFragment {

    /**
     * Both children are created once with this fragment and reused, so a switch only hides or
     * shows them; isAdded tells whether an earlier transaction has already attached them.
     */
    private final AboutTabCommonFragment commonFragment = new AboutTabCommonFragment();//普通

    private final AboutTabFragment tabFragment = new AboutTabFragment();


    /**
     * Set anew by showFragment before hideAllFragments runs; hideAllFragments writes into whatever
     * transaction is held here, so it depends on that order.
     */
    private FragmentTransaction transaction;
    /**
     * 0 for the common page, 1 for the tab page; event and onHiddenChanged use it to pick which
     * child to address. Starts at 0.
     */
    private int currentIndex;

    // 隐藏所有的fragment
    private void hideAllFragments() {
        // The isAdded checks skip a child never attached, e.g. the tab page before it is first
        // shown.
        if (commonFragment.isAdded()) {
            transaction.hide(commonFragment);
        }

        if (tabFragment.isAdded()) {
            transaction.hide(tabFragment);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String msg) {
        // Strings other than these two cases are ignored.
        switch (msg) {

            case "0x08":
                BaseApp.toastShort(BaseApp.getResString(R.string.timeout));
                break;

            case "0x10":
                // Only indexes 0 and 1 have a child, so any other index reads nothing.
                if (currentIndex == 0) {
                    commonFragment.getParameters();
                } else if (currentIndex == 1) {
                    tabFragment.getParameters();
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        ButterKnife.bind(this, view);
        // Children restored from an earlier instance are not the ones held in the fields.
        FragmentTransaction cleanup = getChildFragmentManager().beginTransaction();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child != commonFragment && child != tabFragment) {
                cleanup.remove(child);
            }
        }
        // This commit is made before the one in showFragment, so the stale children are removed
        // before the current page is added or shown.
        cleanup.commitAllowingStateLoss();
        showFragment(0);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The check covers a view destroyed while hidden, when onHiddenChanged has already
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A MessageEvent is posted only when index 1 is current: "0x05" on hiding, "0x01" on
        // showing again.
        if (hidden) {
            if (currentIndex == 1) {
                EventBus.getDefault().post(new MessageEvent("0x05"));
            }
            EventBus.getDefault().unregister(this);
        } else {
            if (currentIndex == 1) {
                EventBus.getDefault().post(new MessageEvent("0x01"));
            }
            // The shown sub-page reads again: hiding this page does not reach its children.
            if (currentIndex == 1) {
                tabFragment.requestParams();
            }
            EventBus.getDefault().register(this);
        }
    }

    public void showFragment(int index) {
        this.currentIndex = index;
        // A fresh transaction per call holds both the hides and the add or show, so the switch
        // commits as one step. Example: the first showFragment(1) hides the common page and adds
        // the tab page; a later showFragment(0) hides the tab page and shows the common one
        // without adding it again. An index other than 0 or 1 is still stored and commits with
        // both pages hidden.
        transaction = getChildFragmentManager().beginTransaction();
        hideAllFragments();
        switch (index) {
            case 0:
                if (!commonFragment.isAdded()) {
                    transaction.add(R.id.framelayout_about, commonFragment);
                } else {
                    transaction.show(commonFragment);
                }
                break;
            case 1:
                if (!tabFragment.isAdded()) {
                    transaction.add(R.id.framelayout_about, tabFragment);
                } else {
                    transaction.show(tabFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();

    }


}
