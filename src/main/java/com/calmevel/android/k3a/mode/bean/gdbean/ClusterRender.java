package com.calmevel.android.k3a.mode.bean.gdbean;

import android.graphics.drawable.Drawable;

/**
 * Supplies the marker image for a cluster of the given size.
 */
public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}
