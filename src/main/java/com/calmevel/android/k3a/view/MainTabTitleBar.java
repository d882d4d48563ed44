/*
 * A title bar that inflates its own layout holding a back icon, a close icon and a centred title,
 * binds those three views with ButterKnife, and applies starting visibility and text from XML
 * attributes. Afterwards callers replace click listeners, toggle the icons and set the title from
 * a string resource. Hiding an icon uses GONE rather than INVISIBLE, so a hidden icon takes no
 * space in the bar.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;

/**
 * 顶部 title 栏
 */
public class MainTabTitleBar extends FrameLayout {

    /**
     * Package-private so the generated binding class can assign it directly; it stays null until
     * ButterKnife.bind runs in the three-argument constructor.
     */
    @BindView(R.id.iv_fragment_back)
    ImageView mFragmentBack;
    @BindView(R.id.iv_fragment_close)
    ImageView mFragmentClose;
    @BindView(R.id.tv_fragment_title)
    TextView mFragmentTitle;

    /**
     * Every constructor chains down to the three-argument one, so each path inflates the layout
     * and binds the views.
     */
    public MainTabTitleBar(Context context) {
        this(context, null);
    }

    /**
     * 设置back事件
     */
    public void setBackButtonClickListener(View.OnClickListener listener) {
        mFragmentBack.setOnClickListener(listener);
    }


    /**
     * 设置close事件
     */
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        mFragmentClose.setOnClickListener(listener);
    }

    public void setFragmentBackVisible(boolean isVisible) {
        mFragmentBack.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setFragmentCloseVisible(boolean isVisible) {
        mFragmentClose.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setTextCenter(@StringRes int titleResId) {
        mFragmentTitle.setText(titleResId);
    }

    public MainTabTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children to this frame, and it must
        // come before bind because bind looks the views up by id among them.
        LayoutInflater.from(context).inflate(R.layout.fragment_title, this);
        ButterKnife.bind(this);

        // Under the one-argument constructor attrs is null, so every read below falls back to its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabTitleBar);

        // Reads are by index, so these positions must match the entry order in
        // R.styleable.MainTabTitleBar: 0 is back visibility (default shown), 2 is close visibility
        // (default hidden) and 1 is the title.
        boolean isBackVisible = typedArray.getBoolean(0, true);
        boolean isCloseVisible = typedArray.getBoolean(2, false);
        String title = typedArray.getString(1);

        mFragmentBack.setVisibility(isBackVisible ? VISIBLE : GONE);
        mFragmentClose.setVisibility(isCloseVisible ? VISIBLE : GONE);
        // With no title attribute the bar shows empty text.
        mFragmentTitle.setText(title == null ? "" : title);

        // Recycled only after all three values have been read.
        typedArray.recycle();
    }
}
