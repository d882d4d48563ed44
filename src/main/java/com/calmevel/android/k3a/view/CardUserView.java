/*
 * A card view that inflates its own layout into itself and fills an icon, a title and a warning
 * text from XML attributes; setWarnTitle replaces that warning text later.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class CardUserView extends ConstraintLayout {
    private TextView warnTitleView;

    public CardUserView(Context context) {
        this(context, null);
    }

    public CardUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final View root = View.inflate(context, R.layout.osd_info_view, this);
        // Attributes are read by index: 2 is the title, 3 the warning text, 0 the icon (falling
        // back to account_vip), and 1 says whether the bottom view shows (false if unset).
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardUserView);
        String title = a.getString(2);
        String updateText = a.getString(3);
        int imgIcon = a.getResourceId(0, R.drawable.account_vip);
        boolean isVisibility = a.getBoolean(1, false);
        // Every value is copied out before recycle, because a TypedArray must not be used
        // afterwards.
        a.recycle();

        ImageView ivImgIcon = root.findViewById(R.id.ImgIcon);
        TextView tvTitle = root.findViewById(R.id.tvUserTitle);
        View bottomView = root.findViewById(R.id.bottomView);
        warnTitleView = root.findViewById(R.id.tvAccountUpdate);

        ivImgIcon.setImageResource(imgIcon);
        tvTitle.setText(title);
        warnTitleView.setText(updateText);
        if (isVisibility) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the bottom view's space, so the card keeps the same size either way.
            bottomView.setVisibility(View.INVISIBLE);
        }

    }

    public void setWarnTitle(String warnTitle) {
        warnTitleView.setText(warnTitle);
    }

}
