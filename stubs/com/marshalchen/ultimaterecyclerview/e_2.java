/*
 * Stand-in alias for UltimateRecyclerView (not usable from Maven Central, see easyRegularAdapter):
 * e_2 is the obfuscated name under which project code subclasses quickAdapter.easyRegularAdapter;
 * break_ is getNormalLayoutResId, byte_ is newViewHolder and do__16 is withBindHolder.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.List;

public abstract class e_2<T, VH extends UltimateRecyclerviewViewHolder> extends easyRegularAdapter<T, VH> {

    public e_2(List<T> list) {
        super(list);
    }

    protected abstract int break_();

    protected abstract VH byte_(View view);

    protected abstract void do__16(VH holder, T data, int position);

    @Override
    protected final int getNormalLayoutResId() {
        return break_();
    }

    @Override
    protected final VH newViewHolder(View view) {
        return byte_(view);
    }

    @Override
    protected final void withBindHolder(VH holder, T data, int position) {
        do__16(holder, data, position);
    }
}
