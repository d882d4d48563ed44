/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, JitPack only, not served
 * by Maven Central). Holds its LineData and draws it: the lines (with point circles, fill and
 * values as each data set asks), the x labels from the axis formatter, the left/right y axes with
 * their (optionally dashed) grid, the grid background, borders and the description; or the no-data
 * text when there is nothing to draw. It neither zooms nor highlights, and draws no legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 5;
    private static final int MAX_X_LABELS = 6;
    private static final float PAD_DP = 8f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF content = new RectF();
    private final float density;

    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean drawBorders;
    private boolean drawGridBackground;
    /** Extra space below the plot, in dp. */
    private float extraBottomOffset;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    /** This chart does not zoom, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart does not highlight, so there is nothing to switch. */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** This chart does not highlight, so there is nothing to switch. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setExtraBottomOffset(float offsetDp) {
        extraBottomOffset = offsetDp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        if (data == null || data.getEntryCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextSize(12f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // When a fixed minimum is set, data below it still pulls the axis down here, while
        // MPAndroidChart keeps the fixed minimum. Neither end gets the library's default 10% extra
        // space, so the highest point touches the top of the plot.
        float yLow = Math.min(axisLeft.getAxisMinimum(yMin), yMin);
        float yHigh = yMax > yLow ? yMax : yLow + 1f;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }

        float pad = PAD_DP * density;
        float xText = xAxis.getTextSize() * density;
        float leftText = axisLeft.getTextSize() * density;
        float rightText = axisRight.getTextSize() * density;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        paint.setTextSize(leftText);
        float leftWidth = axisLeft.isEnabled() ? paint.measureText(axisLeft.getFormattedLabel(yHigh)) + pad : 0f;
        paint.setTextSize(rightText);
        float rightWidth = axisRight.isEnabled() ? paint.measureText(axisRight.getFormattedLabel(yHigh)) + pad : 0f;
        content.set(pad + leftWidth,
                pad + (xAxis.isEnabled() && !xBottom ? xText + pad / 2 : 0f),
                getWidth() - pad - rightWidth,
                getHeight() - pad - extraBottomOffset * density - (xAxis.isEnabled() && xBottom ? xText + pad / 2 : 0f));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // y axes: grid lines and labels at Y_LABEL_COUNT steps
        paint.setStrokeWidth(density);
        // Labels sit at six evenly spaced values spanning exactly yLow to yHigh; for data from 0
        // to 10 that gives 0, 2, 4, 6, 8, 10. MPAndroidChart instead picks rounded intervals from
        // its label count and granularity.
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            float value = yLow + (yHigh - yLow) * i / Y_LABEL_COUNT;
            float y = toY(value, yLow, yHigh);
            drawYAxisStep(canvas, axisLeft, value, y, content.left - pad / 2, Paint.Align.RIGHT, leftText);
            drawYAxisStep(canvas, axisRight, value, y, content.right + pad / 2, Paint.Align.LEFT, rightText);
        }

        // x axis: grid lines and labels at whole values
        if (xAxis.isEnabled()) {
            // X labels go only on whole values, every step apart. For x from 0 to 20, step is
            // ceil(20 / 6) = 4, giving 0, 4, 8, 12, 16, 20. MPAndroidChart spaces them by its
            // label count and granularity instead.
            int step = Math.max(1, (int) Math.ceil((xMax - xMin) / MAX_X_LABELS));
            paint.setTextSize(xText);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int xi = (int) Math.ceil(xMin); xi <= xMax; xi += step) {
                float x = toX(xi, xMin, xMax);
                if (xAxis.isDrawGridLinesEnabled()) {
                    drawGridLine(canvas, xAxis.getGridDashPathEffect(), x, content.top, x, content.bottom);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                float labelY = xBottom ? content.bottom + pad / 2 + xText : content.top - pad / 2;
                canvas.drawText(xAxis.getFormattedLabel(xi), x, labelY, paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                float y = xBottom ? content.bottom : content.top;
                drawLine(canvas, Color.GRAY, content.left, y, content.right, y);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            drawLine(canvas, Color.GRAY, content.left, content.top, content.left, content.bottom);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            drawLine(canvas, Color.GRAY, content.right, content.top, content.right, content.bottom);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }

        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, xMin, xMax, yLow, yHigh);
        }

        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(description.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - pad, getHeight() - pad, paint);
        }
    }

    private void drawYAxisStep(Canvas canvas, YAxis axis, float value, float y, float labelX,
                               Paint.Align align, float textSize) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawGridLinesEnabled()) {
            drawGridLine(canvas, axis.getGridDashPathEffect(), content.left, y, content.right, y);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        canvas.drawText(axis.getFormattedLabel(value), labelX, y + textSize / 3, paint);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float xMin, float xMax, float yLow, float yHigh) {
        if (set.getEntries().isEmpty()) {
            return;
        }
        path.reset();
        boolean first = true;
        for (Entry e : set.getEntries()) {
            float x = toX(e.getX(), xMin, xMax);
            float y = toY(e.getY(), yLow, yHigh);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(toX(set.getEntries().get(set.getEntries().size() - 1).getX(), xMin, xMax), content.bottom);
            fill.lineTo(toX(set.getEntries().get(0).getX(), xMin, xMax), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : set.getEntries()) {
            float x = toX(e.getX(), xMin, xMax);
            float y = toY(e.getY(), yLow, yHigh);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                // Circles here are a fixed 4 dp with a 2 dp hole, where MPAndroidChart's data set
                // defaults to 8 dp and 4 dp and lets both be set.
                canvas.drawCircle(x, y, 4f * density, paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, 2f * density, paint);
            }
            if (data.isDrawValuesEnabled()) {
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(9f * density);
                paint.setTextAlign(Paint.Align.CENTER);
                // Point values are written with the left axis' formatter, where MPAndroidChart
                // uses the data set's own value formatter.
                canvas.drawText(axisLeft.getFormattedLabel(e.getY()), x, y - 6f * density, paint);
            }
        }
    }

    private void drawGridLine(Canvas canvas, android.graphics.PathEffect effect, float x0, float y0, float x1, float y1) {
        paint.setPathEffect(effect);
        drawLine(canvas, Color.LTGRAY, x0, y0, x1, y1);
        paint.setPathEffect(null);
    }

    private void drawLine(Canvas canvas, int color, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(color);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private float toX(float value, float min, float max) {
        return content.left + (value - min) / (max - min) * content.width();
    }

    private float toY(float value, float low, float high) {
        return content.bottom - (value - low) / (high - low) * content.height();
    }
}
