/*
 * Stand-in alias for UltimateRecyclerView (not usable from Maven Central, see
 * UltimateRecyclerviewViewHolder): ly_2 is the obfuscated name under which project code calls
 * UltimateRecyclerviewViewHolder.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

public class ly_2<T> extends UltimateRecyclerviewViewHolder<T> {

    public ly_2(View itemView) {
        super(itemView);
    }
}
