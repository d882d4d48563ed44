/*
 * Draws an obstacle radar as stroked arc sectors in three concentric rings around a center point.
 * Each sector shows a one-decimal reading along its outer ring, and "15M"/"10M" labels mark the
 * rings. Callers set state through setters: setCenter places and sizes the rings and turns the
 * forward side by a heading, and setDataRadar supplies integer levels keyed from 1 that
 * applyColors turns into paint colors. setDir/setDirBack or setSingle_avoid/setSingle_avoid_back
 * supply the readings. onDraw uses either a multi mode of four 30° sectors per side or a single
 * mode of one 60° sector per side, and showFow/showBack turn each side on.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.utils.DensityUtil;

import java.util.Locale;

public class RadarView extends View {
    /**
     * textPaint is shared by the sector readings and the ring labels, so onDraw sets its size and
     * color before each kind of text; applyColors recolors the three arc paints for each sector.
     */
    private Paint pathPaint, textPaint, tickPaint, outerArcPaint, innerArcPaint;
    /**
     * Each path holds the outer-ring arc of the sector being drawn, so one shape is both stroked
     * and used as the baseline for that sector's reading.
     */
    private Path leftArcPath, rightArcPath, fowArcPath, backArcPath;

    /**
     * middleRadius is innerRadius + ringSpacing and outerRadius is innerRadius + 2 * ringSpacing,
     * both recomputed in initPaints and setCenter; with innerRadius 150 and spacing 60 the rings
     * are 150, 210 and 270.
     */
    private float innerRadius = 150, outerRadius;
    private float middleRadius;
    private float centerX = 100, centerY = 100;

    private float strokeWidth, ringSpacing;
    private float labelTextSize, scaleTextSize;
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so 270 points straight up;
     * setCenter adds the heading to it, and only the forward sectors use it.
     */
    private float startAngle = 270;

    /**
     * Square bounds at the three radii for drawArc/addArc, centered on centerX, centerY; created
     * in initPaints and refreshed in place by setCenter.
     */
    private RectF outerRect, innerRect, middleRect;
    //是否显示后保
    private boolean showBack = false;
    //是否显示前视
    private boolean showFow = false;
    // 多个雷达
    private boolean multiRadar = false;

    /**
     * Forward and rear readings for the four multi-mode sectors; onDraw reads indices 0 to 3 of
     * each without a length check, so each array needs at least four entries.
     */
    private float[] dirValues = new float[]{25.5f, 25.5f, 25.5f, 25.5f};
    private float[] dirBackValues = new float[]{25.5f, 25.5f, 25.5f, 25.5f};
    /**
     * Levels keyed from 1: keys 1-4 are the forward multi sectors, 5-8 the rear multi sectors, 9
     * the single forward sector and 10 the single rear one; a missing key reads as 0.
     */
    private SparseIntArray radarData = new SparseIntArray();

    private int dangerColor, warningColor, safeColor, labelColor, scaleTextColor;

    /**
     * Reads the level at index + 1. A level of 0 or less, or a missing key, gives all safe, and 1
     * also gives all safe. A level of 2 gives warning on the outer path and middle arc but safe on
     * the inner arc, and 3 gives all danger. A level above 3 changes nothing, so the paints keep
     * the previous sector's colors.
     */
    private void applyColors(int index) {
        int dangerLevel = radarData.get(index + 1);

        if (dangerLevel >= 1) {
            if (dangerLevel == 1) {
                pathPaint.setColor(safeColor);
                outerArcPaint.setColor(safeColor);
                innerArcPaint.setColor(safeColor);
            } else if (dangerLevel == 2) {
                pathPaint.setColor(warningColor);
                outerArcPaint.setColor(warningColor);
                innerArcPaint.setColor(safeColor);
            } else if (dangerLevel == 3) {
                pathPaint.setColor(dangerColor);
                outerArcPaint.setColor(dangerColor);
                innerArcPaint.setColor(dangerColor);
            }
        } else {
            pathPaint.setColor(safeColor);
            outerArcPaint.setColor(safeColor);
            innerArcPaint.setColor(safeColor);
        }
    }

    /**
     * Moves the rings to x, y with the given inner radius and turns the forward sectors flyAngle
     * degrees clockwise; e.g. flyAngle 15 gives startAngle 285. Rear sectors use fixed angles and
     * labels sit at centerX, so neither turns.
     */
    public void setCenter(float x, float y, float radius, float flyAngle) {
        startAngle = 270 + flyAngle;
        innerRadius = radius;
        outerRadius = innerRadius + 2 * ringSpacing;
        middleRadius = innerRadius + ringSpacing;
        centerX = x;
        centerY = y;

        // set copies the coordinates into the rects made in initPaints, so the same objects stay
        // in use.
        outerRect.set(new RectF(x - (innerRadius + 2 * ringSpacing), y - (innerRadius + 2 * ringSpacing), x + (innerRadius + 2 * ringSpacing), y + (innerRadius + 2 * ringSpacing)));
        middleRect.set(new RectF(x - (innerRadius + ringSpacing), y - (innerRadius + ringSpacing), x + (innerRadius + ringSpacing), y + (innerRadius + ringSpacing)));
        innerRect.set(new RectF(x - innerRadius, y - innerRadius, x + innerRadius, y + innerRadius));
        invalidate();
    }

    /**
     * The array is kept by reference, so later changes the caller makes to it show on the next
     * redraw.
     */
    public void setDataRadar(SparseIntArray sparseIntArray) {
        radarData = sparseIntArray;
        invalidate();
    }

    /**
     * These flag and value setters only store and do not call invalidate, so a change appears on
     * the next redraw triggered elsewhere.
     */
    public void setRadarType_multi(boolean value) {
        multiRadar = value;
    }

    public void setShowFow(boolean value) {
        showFow = value;
    }

    public void setShowBac(boolean value) {
        showBack = value;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setDir(float[] values) {
        dirValues = values;
    }

    public void setDirBack(float[] values) {
        dirBackValues = values;
    }

    private float singleAvoidValue;
    private float singleAvoidBackValue;

    public void setSingle_avoid(float value) {

        singleAvoidValue = value;
    }

    public void setSingle_avoid_back(float value) {

        singleAvoidBackValue = value;
    }

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index: 0 ring spacing, 1 danger, 2 warning, 3 stroke
        // width, 4 label color, 5 reading color, 6 label size, 7 reading size, 8 safe color; the
        // defaults apply when an attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadarView);
        dangerColor = a.getColor(1, Color.parseColor("#ff0000"));
        warningColor = a.getColor(2, Color.parseColor("#ffcc00"));
        safeColor = a.getColor(8, Color.parseColor("#00ff00"));
        labelColor = a.getColor(4, Color.parseColor("#ff6600"));
        scaleTextColor = a.getColor(5, Color.parseColor("#ffffff"));
        strokeWidth = a.getDimension(3, 30.f);
        ringSpacing = a.getDimension(0, 60f);
        labelTextSize = a.getDimension(6, 20.f);
        scaleTextSize = a.getDimension(7, 30);
        a.recycle();
        // Must come after the attribute reads, because the paints and ring sizes use strokeWidth,
        // labelTextSize and ringSpacing.
        initPaints();
    }


    private void initPaints() {
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(2.0f);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);

        int windowHeight = DensityUtil.getWindowHeight(getContext());
        int windowWidth = DensityUtil.getWindowWidth(getContext());

        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(strokeWidth);
        pathPaint.setAntiAlias(true);

        outerArcPaint = new Paint();
        outerArcPaint.setStyle(Paint.Style.STROKE);
        outerArcPaint.setStrokeWidth(strokeWidth);
        outerArcPaint.setAntiAlias(true);

        innerArcPaint = new Paint();
        innerArcPaint.setStyle(Paint.Style.STROKE);
        innerArcPaint.setAntiAlias(true);
        innerArcPaint.setStrokeWidth(strokeWidth);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2.0f);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        // The center defaults to the middle of the window, each size halved by a shift, until
        // setCenter moves it; a 1080 x 2340 window gives 540, 1170.
        centerX = (float) (windowWidth >> 1);
        centerY = (float) (windowHeight >> 1);
        // innerRadius still has its default of 150 at this point.
        outerRadius = innerRadius + 2 * ringSpacing;
        middleRadius = innerRadius + ringSpacing;

        outerRect = new RectF(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        middleRect = new RectF(centerX - middleRadius, centerY - middleRadius, centerX + middleRadius, centerY + middleRadius);
        innerRect = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

        leftArcPath = new Path();
        rightArcPath = new Path();
        fowArcPath = new Path();
        backArcPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (multiRadar) {
            if (radarData.size() >= 0) {
                if (showFow) {
                    // save/restore undoes the per-sector rotations, so the labels and rear sectors
                    // below start from the unrotated canvas.
                    canvas.save();
                    for (int i = 0; i < 4; i++) {
                        applyColors(i);
                        // Every sector is drawn at the same local angles, startAngle - 60 to
                        // startAngle - 30, and the rotation at the end of the loop moves it; with
                        // startAngle 270 the sectors cover 210-240, 240-270, 270-300 and 300-330,
                        // so key 1 is the leftmost.
                        float start_angle = startAngle + (-60.0f);
                        // outerArcPaint strokes the middle ring and innerArcPaint the inner ring,
                        // while pathPaint strokes the outer ring through the path.
                        canvas.drawArc(middleRect, start_angle, 30, false, outerArcPaint);
                        canvas.drawArc(innerRect, start_angle, 30, false, innerArcPaint);
                        leftArcPath.addArc(outerRect, start_angle, 30);
                        canvas.drawPath(leftArcPath, pathPaint);

                        // Three dividers separate four sectors. Each is drawn at startAngle - 30°,
                        // the end of the first sector, and turns with the canvas.
                        if (i < 3) {
                            double tickAngle = Math.toRadians(startAngle - 30);
                            // Canvas y grows downward, so cos/sin of the clockwise angle match
                            // drawArc's angles; the line runs from half a stroke outside the outer
                            // ring to half a stroke inside the inner ring, crossing all three
                            // bands.
                            canvas.drawLine(
                                    (float) (centerX + (outerRadius + strokeWidth / 2) * Math.cos(tickAngle)),
                                    (float) (centerY + (outerRadius + strokeWidth / 2) * Math.sin(tickAngle)),
                                    (float) (centerX + (innerRadius - strokeWidth / 2) * Math.cos(tickAngle)),
                                    (float) (centerY + (innerRadius - strokeWidth / 2) * Math.sin(tickAngle)),
                                    tickPaint
                            );
                        }
                        textPaint.setTextSize(scaleTextSize);
                        textPaint.setColor(scaleTextColor);
                        // Locale.US forces a '.' separator whatever the device locale, so 25.5f
                        // prints "25.5"; the vertical offset of 10 moves the text off the arc's
                        // center line.
                        canvas.drawTextOnPath(String.format(Locale.US, "%.1f", dirValues[i]), leftArcPath, 0, 10, textPaint);

                        // A positive rotation about the center is clockwise here, the same
                        // direction as drawArc's angles.
                        canvas.rotate(30, centerX, centerY);
                    }
                    canvas.restore();

                    // Labels are drawn after restore at centerX, so they stay in place when
                    // flyAngle turns the sectors. With innerRadius 150, spacing 60 and stroke 30,
                    // "15M" sits at centerY - 195 - 30 - 10 = centerY - 235 and "10M" at centerY -
                    // 135 - 40 = centerY - 175.
                    float outerTextY = centerY - (middleRadius - strokeWidth / 2);
                    float innerTextY = centerY - (innerRadius - strokeWidth / 2);
                    textPaint.setTextSize(labelTextSize);
                    textPaint.setColor(labelColor);
                    canvas.drawText("15M", centerX, outerTextY - ringSpacing / 2 - 10, textPaint);
                    canvas.drawText("10M", centerX, innerTextY - ringSpacing / 2 - 10, textPaint);
                }

                if (showBack) {
                    canvas.save();
                    for (int i = 4; i < 8; i++) {
                        applyColors(i);
                        // Rear sectors start at a fixed 150° and sweep -30°, with a -30° rotation
                        // per step, so they cover 120-150, 90-120, 60-90 and 30-60. Key 5 is at
                        // the lower left, the group centers straight down, and startAngle is not
                        // used.
                        float start_angle = 150;
                        canvas.drawArc(middleRect, start_angle, -30, false, outerArcPaint);
                        canvas.drawArc(innerRect, start_angle, -30, false, innerArcPaint);
                        rightArcPath.addArc(outerRect, start_angle, -30);
                        canvas.drawPath(rightArcPath, pathPaint);

                        if (i < 7) {
                            // The divider sits at 120° (x uses -cos 60°, y uses +sin 60°), the end
                            // of each rear sector in its rotated frame.
                            canvas.drawLine(
                                    (float) (centerX - (outerRadius + strokeWidth / 2) * Math.cos(Math.PI / 3)),
                                    (float) (centerY + (outerRadius + strokeWidth / 2) * Math.sin(Math.PI / 3)),
                                    (float) (centerX - (innerRadius - strokeWidth / 2) * Math.cos(Math.PI / 3)),
                                    (float) (centerY + (innerRadius - strokeWidth / 2) * Math.sin(Math.PI / 3)),
                                    tickPaint
                            );
                        }

                        textPaint.setTextSize(scaleTextSize);
                        textPaint.setColor(scaleTextColor);
                        // Rear readings are indexed i - 4, so dirBackValues[0] pairs with key 5.
                        canvas.drawTextOnPath(String.format(Locale.US, "%.1f", dirBackValues[i - 4]), rightArcPath, 0, 10, textPaint);

                        canvas.rotate(-30, centerX, centerY);
                    }
                    canvas.restore();

                    // The forward label offsets mirrored below the center: with the same sizes,
                    // "15M" sits at centerY + 225 + 20 = centerY + 245 and "10M" at centerY + 185.
                    float outerTextY = centerY + (middleRadius + strokeWidth / 2);
                    float innerTextY = centerY + (innerRadius + strokeWidth / 2);
                    textPaint.setTextSize(labelTextSize);
                    textPaint.setColor(labelColor);
                    canvas.drawText("15M", centerX, outerTextY + ringSpacing / 2 - 10, textPaint);
                    canvas.drawText("10M", centerX, innerTextY + ringSpacing / 2 - 10, textPaint);
                }
            }
        } else {

            if (showFow) {
                // The single forward sector reads key 9 and spans startAngle - 30 to startAngle +
                // 30, so with 270 it covers 240-300 and follows flyAngle.
                applyColors(8);
                float start_angle = startAngle + (-60.0f) + 30;

                canvas.drawArc(middleRect, start_angle, 60, false, outerArcPaint);
                canvas.drawArc(innerRect, start_angle, 60, false, innerArcPaint);
                fowArcPath.addArc(outerRect, start_angle, 60);
                canvas.drawPath(fowArcPath, pathPaint);

                textPaint.setTextSize(scaleTextSize);
                textPaint.setColor(scaleTextColor);
                canvas.drawTextOnPath(String.format(Locale.US, "%.1f", singleAvoidValue), fowArcPath, 0, 10, textPaint);

                float outerTextY = centerY - (middleRadius - strokeWidth / 2);
                float innerTextY = centerY - (innerRadius - strokeWidth / 2);
                textPaint.setTextSize(labelTextSize);
                textPaint.setColor(labelColor);
                canvas.drawText("15M", centerX, outerTextY - ringSpacing / 2 - 10, textPaint);
                canvas.drawText("10M", centerX, innerTextY - ringSpacing / 2 - 10, textPaint);
            }
            if (showBack) {
                // The single rear sector reads key 10 and covers a fixed 60-120, centered straight
                // down.
                applyColors(9);
                float start_angle = 120;

                canvas.drawArc(middleRect, start_angle, -60, false, outerArcPaint);
                canvas.drawArc(innerRect, start_angle, -60, false, innerArcPaint);
                backArcPath.addArc(outerRect, start_angle, -60);
                canvas.drawPath(backArcPath, pathPaint);

                textPaint.setColor(scaleTextColor);
                textPaint.setTextSize(scaleTextSize);
                canvas.drawTextOnPath(String.format(Locale.US, "%.1f", singleAvoidBackValue), backArcPath, 0, 10, textPaint);

                float outerTextY = centerY + (middleRadius + strokeWidth / 2);
                float innerTextY = centerY + (innerRadius + strokeWidth / 2);
                textPaint.setColor(labelColor);
                textPaint.setTextSize(labelTextSize);
                canvas.drawText("15M", centerX, outerTextY + ringSpacing / 2 - 10, textPaint);
                canvas.drawText("10M", centerX, innerTextY + ringSpacing / 2 - 10, textPaint);
            }
        }
        // addArc appends, so clearing here keeps the next frame from drawing this frame's arcs
        // again.
        leftArcPath.reset();
        rightArcPath.reset();
        fowArcPath.reset();
        backArcPath.reset();
    }

    public void showRadarView() {
        // The visibility check runs when the delayed task fires, and only a view that is GONE at
        // that moment is shown; an INVISIBLE view stays hidden.
        postDelayed(() -> makeVisible(), 2000); // 2秒后显示
    }

    //hide
    public void hideRadarView() {
        // Visibility is checked at call time only, and hideView later sets GONE without checking
        // again.
        if (this.getVisibility() == View.VISIBLE) {
            postDelayed(() -> hideView(), 2000); // 2秒后隐藏
        }
    }

    private void makeVisible() {
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
        }
    }

    private void hideView() {
        this.setVisibility(View.GONE);
    }
}
