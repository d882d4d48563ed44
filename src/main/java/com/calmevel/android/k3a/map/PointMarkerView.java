package com.calmevel.android.k3a.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.DensityUtil;

/**
 * Marker view with a point-number label and a distance label, whose look depends on the point type
 * set through setPointType.
 */
public class PointMarkerView extends RelativeLayout {

    private TextView pointNoText;
    private TextView distanceText;
    private int pointType = 0;//默认是普通点，1 障碍物点

    public PointMarkerView(Context context) {
        super(context);
        initView();
    }

    public PointMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflating with this view as root attaches the layout's children here, so findViewById
        // below can find the labels.
        View rootView = inflate(getContext(), R.layout.view_point_marker, this);
        pointNoText = rootView.findViewById(R.id.tv_point_no);
        if (pointType == 1){
            pointNoText.setBackgroundResource(R.drawable.ic_barrier_point);
        }
        distanceText = findViewById(R.id.tv_point_distance);
    }

    public void setDistance(int dis){
        // Shows the whole number with an "m" suffix, e.g. 12 becomes "12m".
        distanceText.setText(dis+"m");
    }

    public void setPointNo(int serialNo){
        pointNoText.setText(String.valueOf(serialNo));
    }

    public void setPointText(String text){ pointNoText.setText(text);}

    /**
     * Types 0 to 5 each pick a background; any other value keeps the current one.
     */
    public void setPointType(int pointType){
        this.pointType = pointType;
        ViewGroup.LayoutParams params = pointNoText.getLayoutParams();
        if (params != null) {
            // The label is first reset to 23 dp square on every call. This lets a later type
            // restore the full size after type 1 shrank it.
            params.height = DensityUtil.dip2px(getContext(), 23);
            params.width = DensityUtil.dip2px(getContext(), 23);
            pointNoText.setLayoutParams(params);
        }
        if (pointNoText != null) {
            if (pointType == 0)
                pointNoText.setBackgroundResource(R.drawable.ic_border_point);
            else if (pointType == 1) {
                pointNoText.setBackgroundResource(R.drawable.bg_round_red_ff3b3b);
                if (params != null) {
                    // Only type 1 shrinks the label, to 11 dp square.
                    params.height = DensityUtil.dip2px(getContext(), 11);
                    params.width = DensityUtil.dip2px(getContext(), 11);
                    pointNoText.setLayoutParams(params);
                }
            } else if (pointType == 2) {
                pointNoText.setBackgroundResource(R.drawable.ic_efence_point);
            } else if (pointType == 3) {
                pointNoText.setBackgroundResource(R.drawable.ic_reference_point);
            } else if (pointType == 4) {
                pointNoText.setBackgroundResource(R.drawable.ic_barrier_point_checked);
            }else if (pointType == 5) {
                pointNoText.setBackgroundResource(R.drawable.ic_barrier_point);
            }
        }
    }
}
