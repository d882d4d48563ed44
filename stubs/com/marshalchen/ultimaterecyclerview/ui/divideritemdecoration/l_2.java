/*
 * Stand-in alias for UltimateRecyclerView (not usable from Maven Central, see
 * HorizontalDividerItemDecoration): l_2 is the obfuscated name under which project code uses
 * HorizontalDividerItemDecoration.Builder; l_3(context) is new Builder(context), if__2() is build().
 */
package com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration;

import android.content.Context;

public class l_2 extends HorizontalDividerItemDecoration.Builder {

    public l_2(Context context) {
        super(context);
    }

    public static l_2 l_3(Context context) {
        return new l_2(context);
    }

    public HorizontalDividerItemDecoration if__2() {
        return build();
    }
}
