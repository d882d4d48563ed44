/*
 * Hidden panel with left, right and OK buttons that report presses to a CmdCompListener and switch
 * an indicator image between two levels. Setup inflates the layout, binds the views, hides the
 * panel and wires the clicks.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;

public class CmdComp extends FrameLayout implements BaseCompInterface {
    @BindView(R.id.tv_dir_left)
    TextView dirLeftTV;
    @BindView(R.id.tv_dir_right)
    TextView dirRightTV;

    @BindView(R.id.tv_ok)
    TextView okTv;

    @BindView(R.id.ab_img)
    ImageView ab_img;
    /**
     * While this is null, all three buttons do nothing, and the image level does not change
     * either.
     */
    CmdCompListener listener;
    boolean shown = false;

    public CmdComp(@NonNull Context context) {
        super(context);
        init();
    }

    public CmdComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CmdComp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The lifecycle hooks do nothing for this panel.
     */
    @Override
    public void onAttach(Object argc) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public interface CmdCompListener {
        void onConfirm();

        void onDirLeft();

        void onDirRight();
    }

    private void handleConfirm(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Binding has to follow inflation and come before the click wiring, since the bound fields are
     * null until then. The panel starts GONE.
     */
    private void init() {
        inflate(getContext(), R.layout.comp_cmd, this);
        ButterKnife.bind(this);
        this.setVisibility(GONE);
        dirLeftTV.setOnClickListener(view -> {
            handleDirLeft(view);
        });
        dirRightTV.setOnClickListener(view -> {
            handleDirRight(view);
        });
        okTv.setOnClickListener(view -> handleConfirm(view));
    }

    private void handleDirLeft(View view) {
        if (listener != null) {
            // Left sets level 1 and right sets level 0, before the listener runs; pressing the
            // same side again leaves the level as it was.
            ab_img.setImageLevel(1);
            listener.onDirLeft();
        }
    }

    private void handleDirRight(View view) {
        if (listener != null) {
            ab_img.setImageLevel(0);
            listener.onDirRight();
        }
    }

    public CmdCompListener getCmdCompListener() {
        return listener;
    }

    public boolean isShow() {
        return shown;
    }

    public void setCmdCompListener(CmdCompListener listener) {
        this.listener = listener;
    }
}
