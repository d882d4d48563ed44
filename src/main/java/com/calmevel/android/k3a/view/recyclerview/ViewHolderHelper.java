/*
 * Wraps a list item's root view as a RecyclerView.ViewHolder that looks up child views by id once
 * and caches them, so binding code can fill an item through chained setters. The static get method
 * either inflates a new item view and attaches a new holder to it as its tag, or recovers the
 * holder from a supplied view's tag and only updates its position. Every setter goes through
 * getView, which fills the SparseArray cache on first lookup. Each setter then casts the result to
 * the widget type it needs and returns this for chaining.
 */
package com.calmevel.android.k3a.view.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: ViewHolder基类
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {

    /**
     * 用于缓存控件的 SparseArray
     */
    private SparseArray<View> views;

    /**
     * 与本ViewHolder关联的父控件(itemView)
     */
    private View convertView;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 当前Item项在所有数据中的位置
     */
    private int position;

    /**
     * Set only by get when it inflates a new view; a holder built directly through the constructor
     * keeps 0, and one recovered from a tag keeps the value it already had.
     */
    private int layoutId;


    /**
     * The parent argument is not stored. Tagging the item view with this holder is what lets get
     * recover it later from a reused view; if that tag is replaced with another object, the cast
     * in get throws ClassCastException.
     */
    public ViewHolderHelper(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        views = new SparseArray<View>();
        this.context = context;
        convertView = itemView;
        this.position = position;
        convertView.setTag(this); // 为itemView设置标签
    }

    /**
     * 创建ViewHolder
     * @param context 上下文
     * @param convertView 适配器提供的contetView，有可能为空，若为空，则新建
     * @param parent 适配器提供的parent，子控件
     * @param layoutId 布局文件
     * @param position Item在数据中的位置
     */
    public static ViewHolderHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolderHelper holder;

        // A null convertView means there is no view to reuse, so the layout is inflated with
        // attachToRoot false: the parent only supplies layout parameters and the new view is not
        // added to it.
        if (convertView == null) {
            // 创建一个convertView，并绑定layoutId
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolderHelper(context, itemView, parent, position);
            holder.layoutId = layoutId;
        } else {
            // A reused view must carry the ViewHolderHelper set as its tag by the constructor; any
            // other tag makes the cast throw, and a null tag makes the next call throw
            // NullPointerException.
            holder = (ViewHolderHelper) convertView.getTag();
            holder.updatePosition(position);
        }
        return holder;
    }

    /**
     * 返回itemView
     */
    public View getConvertView() {
        return convertView;
    }


    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 通过控件的Id获取对应的控件，如果没有则加入views
     * @param viewId 控件id
     * @param <T> 控件类型
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first call for an id runs findViewById on the item view and stores the result, and
        // later calls return it without searching the tree; an id that is not found stores null,
        // so the search repeats on the next call and callers receive null.
        View view = views.get(viewId);
        if(view == null){
            view = convertView.findViewById(viewId);
            views.put(viewId,view);
        }
        // Unchecked cast: T is inferred from the caller's assignment target, so asking for the
        // wrong widget type only fails with ClassCastException at that assignment.
        return (T)view;
    }


    public int getmPosition() {
        return position;
    }

    /**
     * Called by get when a holder is reused for another data position; only this stored value
     * changes, while the views and their cache stay the same.
     */
    public void updatePosition(int position) {
        this.position = position;
    }

    /**
     * 为TextView设置字符串
     * @param viewId 控件id
     * @param text 文本
     */
    public ViewHolderHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 为ImageView设置图片资源
     */
    public ViewHolderHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }


    /**
     * 为ImageView设置Bitmap
     * @param viewId 控件id
     */
    public ViewHolderHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolderHelper setOnClickListener(int viewId,
                                               View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolderHelper setOnTouchListener(int viewId,
                                               View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ViewHolderHelper setOnLongClickListener(int viewId,
                                               View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public ViewHolderHelper setMax(int viewId,int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    public ViewHolderHelper linkify(int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * Applies the same typeface to every listed TextView; OR-ing SUBPIXEL_TEXT_FLAG into the
     * current paint flags keeps the flags already set. With no ids the loop does nothing.
     */
    public ViewHolderHelper setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ViewHolderHelper setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    @SuppressLint("NewApi")
    public ViewHolderHelper setAlpha(int viewId, float value) {
        // From API 11 setAlpha changes the view directly; below that, a zero-duration
        // AlphaAnimation from value to value with fillAfter keeps the view drawn at that alpha
        // once the animation ends.
        if (Build.VERSION.SDK_INT >= 11) {
            getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * The maximum is set before the progress so that a progress above the old maximum is not
     * clamped to it.
     */
    public ViewHolderHelper setProgress(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewHolderHelper setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }


    public ViewHolderHelper setTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public ViewHolderHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false maps to GONE rather than INVISIBLE, so a hidden view also gives up its layout
        // space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolderHelper setChecked(int viewId, boolean checked) {
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolderHelper setRating(int viewId, float rating) {
        RatingBar view = (RatingBar) getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolderHelper setRating(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) getView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ViewHolderHelper setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolderHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolderHelper setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolderHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // The color resource is resolved through the context stored at construction, using the
        // getColor(int) overload of Resources.
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    public ViewHolderHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }
}
