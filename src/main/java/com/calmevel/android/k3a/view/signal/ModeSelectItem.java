/*
 * Builds a card item from the osd_card_item layout and fills its icon and title once, from XML
 * attributes read in the three-argument constructor. No view references are kept, so the item
 * cannot be changed through this class after inflation.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

public class ModeSelectItem extends FrameLayout {

    public ModeSelectItem(@NonNull Context context) {
        this(context, null);
    }

    public ModeSelectItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeSelectItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.osd_card_item, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ModeSelectItem);
        CharSequence title = typedArray.getString(0);
        // Falls back to btn_ab_mode when styleable index 1 holds no resource, so an item declared
        // without an icon still shows one.
        int resId = typedArray.getResourceId(1, R.drawable.btn_ab_mode);
        typedArray.recycle();
        ImageView imageView = view.findViewById(R.id.iv_icon);
        TextView tvTitle = view.findViewById(com.calmevel.android.k3aPlus.R.id.tv_title);
        // The drawable is applied as the ImageView background rather than as its image source.
        imageView.setBackground(ContextCompat.getDrawable(context,resId));
        tvTitle.setText(title);

    }


}
