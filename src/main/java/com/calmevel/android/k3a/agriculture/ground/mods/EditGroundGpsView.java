/*
 * Extends AddLandByExternalGPSView so that it edits an existing ground. setGroundItem stores the
 * item, and onBaseMapLoaded swaps it in for the superclass's item, draws it, moves the map and
 * enables edit mode. The save flow is a dialog chain: showGroundSaveMode decides between overwrite
 * and a new ground, and overwrite goes through a further confirmation in showCoverSave, which sets
 * isCoverSave before calling save().
 */
package com.calmevel.android.k3a.agriculture.ground.mods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.calmevel.android.k3a.view.dialog.ConfirmDialog;

public class EditGroundGpsView extends AddLandByExternalGPSView {

    /**
     * Ground being edited. It stays null until setGroundItem is called, and a null value means the
     * view works as a plain GPS add view.
     */
    GroundItem groundItem;

    public EditGroundGpsView(@NonNull Context context) {
        super(context);
    }

    public EditGroundGpsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditGroundGpsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroundItem getGroundItem() {
        return groundItem;
    }

    /**
     * The loaded item's name, captured in onBaseMapLoaded. It stays null when nothing is being
     * edited.
     */
    String groundName;

    @Override
    public void initData() {
        super.initData();
        // Applied after super.initData() so that type 9 lands on the freshly built item. An edited
        // item swapped in later replaces this item, type included.
        mGroundItem.setType(9);
    }

    @Override
    public void onBaseMapLoaded() {
        // Must come before super.onBaseMapLoaded() so the superclass hook already sees the edited
        // item. If no item was set, mGroundItem keeps the item built by initData().
        mGroundItem = getGroundItem() != null ? getGroundItem() : mGroundItem;
        super.onBaseMapLoaded();
        // The same null check as in the assignment above. Without an item, nothing is drawn and
        // edit mode stays off.
        if (getGroundItem() != null) {
            groundName = mGroundItem.getName();
            // Draws the edited item with the selected ground type before moveToPointList runs on
            // the same fragment.
            mapFragment.drawGround(getGroundItem(), selectGroundType);
            mapFragment.moveToPointList();
            isEditGroundMode = true;
        }
    }

    @Override
    public void setGroundItem(GroundItem groundItem) {
        this.groundItem = groundItem;
    }

    /**
     * Overwrite confirmation. Save sets isCoverSave to true first, then calls save(), then
     * dismisses. Cancel just dismisses.
     */
    public void showCoverSave() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(getResources().getString(R.string.save_ground));
        dialog.setContent(getResources().getString(R.string.is_cover_save));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        dialog.setOkBtnText(getResources().getString(R.string.save));
        dialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isCoverSave = true;
                save();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showGroundSaveMode() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(getResources().getString(R.string.save_ground));
        dialog.setContent(getResources().getString(R.string.is_save_new_ground));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        dialog.setNoBtnText(getResources().getString(R.string.cover_save));
        dialog.setOkBtnText(getResources().getString(R.string.another_deposit));
        dialog.isShowCenterBut(true);
        dialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNoBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first keeps this dialog from staying under the overwrite confirmation.
                dialog.dismiss();
                showCoverSave();
            }
        });
        dialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset to false so a new-ground save is not treated as an overwrite.
                isCoverSave = false;
                // It saves directly when a ground name is already set up, and otherwise opens the
                // naming dialog with true.
                if (isSetSetUpGroundName){
                    save();
                }else{
                    showSaveGroundDialog(true);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
