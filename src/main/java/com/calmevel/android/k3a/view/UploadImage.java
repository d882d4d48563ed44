/*
 * A compound image slot. It shows a placeholder that asks the listener for an image, the current
 * image with a close button that removes it, and a loading label. The fields editable, curBitmap,
 * curImageUrl and uploading hold the state, and the visibility of the child views follows it. The
 * loading label from showLoading is hidden only by setCurIVBitmapWithoutUpload, which also stores
 * the URL and reports onAddImage.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.k3a.R;

public class UploadImage extends LinearLayout {
    boolean editable = true;
    Bitmap curBitmap;
    Uri curBitmapUri;
    String curImageUrl;
    boolean uploading = false;

    Drawable defaultDrawable;
    Drawable curDrawable;


    private CurIVEditListener curIVEditListener;

    @BindView(R.id.view_uploadimage_iv_close)
    ImageView closeIV;
    @BindView(R.id.view_uploadiamge_iv_curimage)
    ImageView curIV;
    @BindView(R.id.view_uploadiamge_iv_defaultimage)
    ImageView defaultIV;
    @BindView(R.id.view_uploadimage_iv_uploading)
    TextView uploadingTV;

    public UploadImage(Context context) {
        this(context, null);
    }

    public UploadImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the placeholder drawable from index 1 and the current-image drawable from index 0 of
     * the styleable array. Both are stored before initViews because initViews applies them to the
     * child views.
     */
    public UploadImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadImage);
        defaultDrawable = typedArray.getDrawable(1);
        curDrawable = typedArray.getDrawable(0);
        initViews();
        typedArray.recycle();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_uploadimage, this);
        // Binding has to follow inflate, since it looks up the four child views by id inside the
        // inflated layout.
        ButterKnife.bind(this);
        if (defaultDrawable != null) {
            defaultIV.setImageDrawable(defaultDrawable);
        }
        defaultIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placeholder clicks are forwarded only while no current image is shown and
                // editing is on.
                if (curIVEditListener != null && curIV.getVisibility() == GONE && editable) {
                    curIVEditListener.onClickDefaultIV();
                }
            }
        });
        if (curDrawable != null) {
            curIV.setImageDrawable(curDrawable);
        }
        closeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCurIVBitmap();
            }
        });

    }

    /**
     * 屏蔽closeIV 显示
     */
    public void inEditAble() {
        closeIV.setVisibility(GONE);
        // Clearing editable also stops placeholder clicks and keeps later setCurIVBitmap calls
        // from showing the close button.
        editable = false;
    }

    /**
     * 根据先前状态更新closeIV 显示
     */
    public void editAble() {
        // With no bitmap held, the close button stays hidden.
        if (curBitmap != null) {
            closeIV.setVisibility(VISIBLE);
        }
        editable = true;
    }

    public boolean isEditAble() {
        return editable;
    }

    public String getCurImagUrl() {
        return curImageUrl;
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    public void setCurBitmapUri(Uri uri) {
        curBitmapUri = uri;
    }

    public Uri getCurBitmapUri() {
        return curBitmapUri;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Among the methods here, only setCurIVBitmapWithoutUpload clears this flag and hides the
     * label again.
     */
    public void showLoading() {
        uploadingTV.setText(getResources().getString(R.string.loading));
        uploadingTV.setVisibility(VISIBLE);
        uploading = true;
    }

    public void clearCurIVBitmap() {
        curIV.setVisibility(GONE);
        closeIV.setVisibility(GONE);
        curBitmap = null;
        // The URL becomes an empty string, not null, and curBitmapUri keeps its value.
        curImageUrl = "";
        // Fires both from the close button and from direct calls.
        if (curIVEditListener != null) {
            curIVEditListener.onClearImage();
        }
    }

    /**
     * A null bitmap is ignored. Unlike setCurIVBitmapWithoutUpload, this method leaves the URL,
     * the loading state and the listener untouched.
     */
    public void setCurIVBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (editable) {
                closeIV.setVisibility(VISIBLE);
            }
            curIV.setVisibility(VISIBLE);
            curIV.setImageBitmap(bitmap);
            curBitmap = bitmap;
        }
    }

    public void setCurIVBitmapWithoutUpload(Bitmap bitmap, String url) {
        if (bitmap != null) {
            if (editable) {
                closeIV.setVisibility(VISIBLE);
            }
            curIV.setVisibility(VISIBLE);
            curIV.setImageBitmap(bitmap);
            curBitmap = bitmap;
            curImageUrl = url;
            uploadingTV.setVisibility(GONE);
            uploading = false;
            if (curIVEditListener != null) {
                curIVEditListener.onAddImage();
            }
        }
    }

    public void setCurIVEditListener(CurIVEditListener curIVEditListener) {
        this.curIVEditListener = curIVEditListener;
    }

    public interface CurIVEditListener {
        void onClearImage();

        void onAddImage();

        void onClickDefaultIV();
    }
}
