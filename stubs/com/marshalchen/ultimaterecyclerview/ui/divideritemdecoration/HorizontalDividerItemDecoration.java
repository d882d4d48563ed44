/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.ui.
 * divideritemdecoration.HorizontalDividerItemDecoration (the only served release, 0.7.0, is built
 * on the old support library). Draws a line under every row but the last, with the builder's
 * paint (its stroke width is the line's thickness, its path effect e.g. dashes applies); rows get
 * that much space below them. Without a paint: a 1 px light grey line.
 */
package com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final Path path = new Path();

    protected HorizontalDividerItemDecoration(Builder builder) {
        paint = new Paint(builder.paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    private int thickness() {
        return Math.max(1, Math.round(paint.getStrokeWidth()));
    }

    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : thickness());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            float y = child.getBottom() + child.getTranslationY() + thickness() / 2f;
            path.reset();
            path.moveTo(left, y);
            path.lineTo(right, y);
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {
        private Paint paint;

        public Builder(Context context) {
            paint = new Paint();
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(1f);
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
