/*
 * Shows warning text in a tap-collapsible popup anchored beside another view, through one shared
 * static instance and global lock switches. init creates the instance and createview builds its
 * PopupWindow. setMessage then fills in the text and item count, and one of the show methods
 * places the popup next to an anchor. While any type in lockStates is true and releaseLockStates
 * is empty, init and setMessage dismiss the window and refuse, and lock dismisses it at once.
 * dismiss clears the views and the static instance, so init must run again before the window can
 * reappear.
 */
package com.calmevel.android.k3a.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmevel.android.k3a.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AgricWarnWindow extends View {
    /**
     * Lock flag per type. unLock stores false rather than removing the key, so an entry blocks
     * only while its value is true.
     */
    static Map<String, Boolean> lockStates = new HashMap<>();
    /**
     * Only the key count matters: any entry, whatever its value, overrides every lock.
     */
    static Map<String, Boolean> releaseLockStates = new HashMap<>();
    private static AgricWarnWindow instance;
    View rootView;
    TextView contentView;
    TextView warnNumView;
    PopupWindow popupWindow;
    Context context;
    boolean visible = true;
    /**
     * Time in ms of the last expand or new message, used by setMessage to collapse repeated text
     * after 5 seconds.
     */
    long lastShowTime = 0;
    /**
     * Whether the content text is shown. toggleContent flips it, and a new message forces it back
     * to true through an instant expand.
     */
    boolean expanded = true;
    ImageView logoView;

    public AgricWarnWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Null until init runs with an Activity context, and null again after dismiss.
     */
    public static AgricWarnWindow getInstance() {
        return instance;
    }

    private int getStatusBarHeight() {
        Resources resources = context.getResources();
        // Looks up the platform status_bar_height dimension by name. A missing resource gives id
        // 0, for which getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    /**
     * anim is the duration in milliseconds, and 0 applies the change at once. Collapsing fades the
     * text out and rotates the logo to 180 degrees around Y; expanding reverses both.
     */
    private void toggleContent(int anim) {
        if (expanded) {
            expanded = false;
            ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f);
            alpha.setDuration(anim).setInterpolator(new DecelerateInterpolator());

            alpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden only after the fade ends, and dismiss may have nulled
                    // contentView by then.
                    if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alpha.start();

            ObjectAnimator.ofFloat(logoView, "rotationY", 0, 180).setDuration(anim).start();
        } else {
            // Made visible before the fade-in starts; otherwise text left GONE by a collapse would
            // stay hidden.
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f).setDuration(anim);
            alpha.setInterpolator(new DecelerateInterpolator());
            alpha.start();

            ObjectAnimator rotateY = ObjectAnimator.ofFloat(logoView, "rotationY", 180, 0).setDuration(anim);
            rotateY.setInterpolator(new DecelerateInterpolator());
            rotateY.start();
            expanded = true;
            // Restarts the 5 second span after which a repeated message collapses the text.
            lastShowTime = System.currentTimeMillis();
        }
    }

    public static AgricWarnWindow init(Context context) {

        boolean full = false;
        // full becomes true if at least one type is locked.
        for (Map.Entry<String, Boolean> entry : lockStates.entrySet()) {
            full = full || entry.getValue();
        }

        if ((releaseLockStates.size() == 0) && full) {

            if (AgricWarnWindow.instance != null) {
                AgricWarnWindow.instance.dismiss();
            }

            return null;
        }
        // Only an Activity context replaces the static instance with a new window. Any other
        // context returns the existing instance, which may be null.
        if (context instanceof Activity) {
            AgricWarnWindow.instance = new AgricWarnWindow(context);
            instance.createview();
        }
        return AgricWarnWindow.instance;
    }

    /**
     * Locking takes effect immediately by dismissing the current window. Unless a release lock is
     * in force, later init and setMessage calls also refuse.
     */
    public static void lock(String type) {
        lockStates.put(type, true);
        if (AgricWarnWindow.getInstance() != null) {
            AgricWarnWindow.getInstance().dismiss();
        }

    }

    /**
     * Any released type suspends all locks until unReleaseLock has removed every entry.
     */
    public static void releaseLock(String type) {
        releaseLockStates.put(type, true);
    }

    public static void unLock(String type) {
        lockStates.put(type, false);
    }

    public static void unReleaseLock(String type) {
        releaseLockStates.remove(type);
    }

    public AgricWarnWindow createview() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_warnwindow, null);
        contentView = rootView.findViewById(R.id.weight_tv_floatview_content);
        warnNumView = rootView.findViewById(R.id.weight_tv_warnnum);
        logoView = rootView.findViewById(R.id.weight_iv_floatview_logo);

        // Gives the root a transparent background, which the popup then reuses as its own
        // background drawable.
        rootView.setBackgroundColor(0);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleContent(300);
            }
        });
        popupWindow = new PopupWindow(context);

        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(rootView.getBackground());

        // 设置弹出窗口的宽高
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置popupwindow 弹出和退出的动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Returns the static instance rather than this; init assigns instance before calling here.
        return instance;
    }

    public void dismiss() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (rootView != null) {
            rootView.setVisibility(GONE);
        }

        // Nulling instance makes getInstance return null, so later static lock calls have no
        // window to dismiss.
        popupWindow = null;
        rootView = null;
        contentView = null;
        instance = null;
    }

    protected int dp2px(float dpValue) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 3, 10dp is 30.5 and
        // becomes 30, and 58dp becomes 174.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置消息
     *
     * @param msg
     */
    public void setMessage(String msg, int time) {
        // Same lock test as init, so a lock set after the window was shown closes it on the next
        // message.
        boolean full = false;
        for (Map.Entry<String, Boolean> entry : lockStates.entrySet()) {
            full = full || entry.getValue();
        }
        if ((releaseLockStates.size() == 0) && full) {

            if (AgricWarnWindow.instance != null) {
                AgricWarnWindow.instance.dismiss();
            }

            return;
        }
        // There is nothing to update once dismissed. A null message still dismisses when only the
        // text view is missing.
        if (rootView == null || contentView == null) {
            if (rootView != null && msg == null) {
                dismiss();
            }
            return;
        }
        // An empty message is ignored and keeps the current text, while null closes the window.
        if (msg == null || msg.length() <= 0) {
            if (msg == null) {
                dismiss();
            }
            return;
        }

        if (!msg.equals(contentView.getText())) {
            lastShowTime = System.currentTimeMillis();
            // The count is the number of parts split on the full-width semicolon, so "a；b；c" gives
            // 3. A trailing separator adds nothing because split drops trailing empty strings.
            warnNumView.setText(msg.split("；").length + "");
            contentView.setText(msg);
            expanded = false;
            // Setting expanded to false first makes toggleContent take its expand branch. That
            // shows the new text instantly and resets lastShowTime.
            toggleContent(0);
        } else {

            // Repeated text collapses the content only when it is expanded and at least 5000 ms
            // have passed since it was last shown. With a call each second, the first call 5 s
            // after showing collapses it with a 300 ms animation.
            if (System.currentTimeMillis() - lastShowTime >= 5000) {
                if (expanded) {
                    lastShowTime = System.currentTimeMillis();
                    toggleContent(300);
                }
            }
        }

        if (visible) {
            rootView.setVisibility(VISIBLE);
        }
    }

    /**
     * 相当于父级为终点
     *
     * @param parent
     */
    public void showAsDropDown(View parent) {
        if (parent == null) {
            return;
        }
        if (popupWindow != null) {
            try {
                // Places the popup 10dp right of the anchor's left edge and 58dp below its bottom.
                // Any exception while showing dismisses the window.
                popupWindow.showAsDropDown(parent,
                        dp2px(10), dp2px(58));
            } catch (Exception e) {
                dismiss();
            }
        }
    }

    public void showAsLeft(View parent) {
        if (parent == null) {
            return;
        }
        if (popupWindow != null) {
            try {
                // x offset is the parent's width; y moves up by half the parent's height plus half
                // the popup's measured height.
                View content = popupWindow.getContentView();
                // Measures the content with no constraints so its height is known before the first
                // show.
                content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // With a 200x100 anchor and a 60px popup, the offsets are 200 and -50-30 = -80.
                // The popup then sits against the anchor's right edge, centred on its middle.
                popupWindow.showAsDropDown(parent,
                        parent.getWidth(), -parent.getHeight() / 2 - content.getMeasuredHeight() / 2);
            } catch (Exception e) {
                dismiss();
            }
        }
    }

    public void showAsLeftTop(View parent) {
        if (parent == null) {
            return;
        }
        if (popupWindow != null) {
            try {

                View content = popupWindow.getContentView();
                content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // An offset of minus the anchor height minus the measured height puts the popup's
                // bottom at the anchor's top; a 100px anchor and a 60px popup give -160.
                popupWindow.showAsDropDown(parent,
                        parent.getWidth(), -parent.getHeight() - content.getMeasuredHeight());
            } catch (Exception e) {
                dismiss();
            }
        }
    }

    /**
     * Repositions with the same offsets as showAsLeftTop, using the height measured by the last
     * show call.
     */
    public void update(View parent) {
        if (popupWindow != null && parent != null) {

            // Width and height of -1 keep the popup's current size.
            popupWindow.update(parent,
                    parent.getWidth(), -parent.getHeight() - popupWindow.getContentView().getMeasuredHeight(), -1, -1);
        }
    }
}
