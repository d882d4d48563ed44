/*
 * Hosts one manual add-land view inside a frame and connects it to the map and the activity.
 * onAttach registers three named functions with the activity's partialCommunication. Each builds a
 * fresh AddLandByManualView for a GroundItem, places it in the frame and makes it curAddLandView.
 * Map drag, tap, marker and overlay events arrive here and are forwarded to curAddLandView when
 * one exists. Back presses go to an optional MappingListener, or else pop the mod when help mode
 * is off.
 */
package com.calmevel.android.k3a.agriculture.ground.mods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.agriculture.ground.BaseMod;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.maps.DPMap;
import com.calmevel.android.k3a.maps.MarkerInfo;
import com.calmevel.android.k3a.maps.PolygonInfo;
import com.calmevel.android.k3a.maps.fragments.FlightMapFragment;
import com.calmevel.android.k3a.utils.PartialCommunication;
import com.calmevel.android.k3a.view.AgricWarnWindow;
import com.calmevel.android.k3aPlus.R;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.britevel.services.android.impl.communication.model.Global;

public class HelpMod extends BaseMod<BaseModActivity>
        implements DPMap.OnMarkerDragListener
        , DPMap.OnMarkerClickListener {

    /**
     * Container that holds the single active add-land view. It is bound in onAttach after
     * inflation.
     */
    @BindView(R.id.ll_mapping_mod)
    FrameLayout mLlMappingMod;

    /**
     * Taken from the activity in onAttach. This mod registers itself on it for marker drag and
     * click events.
     */
    private FlightMapFragment mapFragment;

    /**
     * The add-land view currently shown. It is null until one of the registered functions runs,
     * and every forwarded map event is skipped while it is null.
     */
    public BaseAddLandView curAddLandView;

    public HelpMod(@NonNull Context context) {
        super(context);
    }

    public HelpMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseAddLandView getCurrentView() {
        return curAddLandView;
    }

    @Override
    public void onAttach() {
        // Inflates the layout into this view before ButterKnife.bind, so ll_mapping_mod exists
        // when the field is bound.
        inflate(getContext(), com.calmevel.android.k3a.R.layout.view_mappingmod, this);
        ButterKnife.bind(this);
        mapFragment = attachActivity.getMapFeature();
        mapFragment.setOnMarkerDragListener(this);
        mapFragment.setOnMarkerClickListener(this);
        // The "mappingType", "editGround" and "backPoint" functions share the same sequence: build
        // the view, give it the activity and map, call init, call setTask with the item, then call
        // one load method. They differ only in that last call (onBreakMapLoaded, onHelpMapLoaded
        // or onBackMapLoaded).
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("mappingType") {
            @Override
            public void function(GroundItem groundItem) {
                AddLandByManualView mappingModView = new AddLandByManualView(getContext());
                mappingModView.setNecessaryParams(attachActivity, mapFragment);
                mappingModView.init();
                mappingModView.setTask(groundItem);
                mappingModView.onBreakMapLoaded();
                // Removes the previous view so the frame holds one view at a time. curAddLandView
                // is then replaced so that events reach the new view.
                mLlMappingMod.removeAllViews();
                mLlMappingMod.addView(mappingModView);
                curAddLandView = mappingModView;
            }
        });
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("editGround") {
            @Override
            public void function(GroundItem groundItem) {
                AddLandByManualView mappingModView = new AddLandByManualView(getContext());
                mappingModView.setNecessaryParams(attachActivity, mapFragment);
                mappingModView.init();
                mappingModView.setTask(groundItem);
                mappingModView.onHelpMapLoaded();
                mLlMappingMod.removeAllViews();
                mLlMappingMod.addView(mappingModView);
                curAddLandView = mappingModView;
            }
        });
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("backPoint") {
            @Override
            public void function(GroundItem groundItem) {
                AddLandByManualView mappingModView = new AddLandByManualView(getContext());
                mappingModView.setNecessaryParams(attachActivity, mapFragment);
                mappingModView.init();
                mappingModView.setTask(groundItem);
                mappingModView.onBackMapLoaded();
                mLlMappingMod.removeAllViews();
                mLlMappingMod.addView(mappingModView);
                curAddLandView = mappingModView;
            }
        });
    }

    @Override
    public boolean onBack() {
        // When a listener is set, it takes over back handling entirely, and its boolean result is
        // not used.
        if (mappingListener != null) {
            mappingListener.onBack();
        } else {
            // Without a listener, the mod is popped only outside help mode. In both branches the
            // back press is reported as handled.
            if (!Global.isHelpMode) {
                attachActivity.popMod();
            }
        }
        return true;
    }

    @Override
    public void onDetach() {
        // Clears the hosted view on detach, then calls unReleaseLock with "fccMapping".
        mLlMappingMod.removeAllViews();
        AgricWarnWindow.unReleaseLock("fccMapping");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Drag start and drag end are ignored. Only drag movement is forwarded.
     */
    @Override
    public void onMarkerDragStart(MarkerInfo markerInfo) {
    }

    @Override
    public void onMarkerDrag(MarkerInfo markerInfo) {
        if (curAddLandView != null) {
            curAddLandView.onMarkerDrag(markerInfo);
        }
    }

    @Override
    public void onMarkerDragEnd(MarkerInfo markerInfo) {

    }

    /**
     * Forwards the tap and returns false whether or not a view exists.
     */
    public boolean onMapClick(LatLong point) {
        if (curAddLandView != null)
            curAddLandView.onMapClick(point);
        return false;
    }

    /**
     * Long presses are not handled.
     */
    public boolean onMapLongClick(LatLong point) {
        return false;
    }

    /**
     * Returns true even when there is no view to forward to.
     */
    public boolean onMapMarkerClick(MarkerInfo marker) {
        if (curAddLandView != null) {
            curAddLandView.onMapMarkerClick(marker);
        }
        return true;
    }

    /**
     * The only forwarding method that returns the hosted view's own result. It returns false when
     * there is no view.
     */
    public boolean onOverlayClick(PolygonInfo ovBaseInfo) {
        if (curAddLandView != null)
            return curAddLandView.onOverlayClick(ovBaseInfo);
        return false;
    }

    /**
     * When non-null, it replaces the default back behaviour in onBack.
     */
    private MappingListener mappingListener;

    public void setMappingListener(MappingListener mappingListener) {
        this.mappingListener = mappingListener;
    }

    /**
     * Clicks delivered through the map listener go to the same onMapMarkerClick as
     * onMapMarkerClick above, and are always reported as consumed.
     */
    @Override
    public boolean onMarkerClick(MarkerInfo markerInfo) {
        if (curAddLandView != null) {
            curAddLandView.onMapMarkerClick(markerInfo);
        }
        return true;
    }

    public interface MappingListener {
        boolean onBack();
    }

}
