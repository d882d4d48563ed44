/*
 * Draws a circular progress indicator: a filled disc, a background ring hugging its edge, and a
 * progress arc with a centred percentage label on top. Attributes and paints are set up once in
 * the constructor, and onDraw reads them on every frame. Callers must call setTotalProgress before
 * setProgress, because setProgress scales its argument by the per-unit factor that
 * setTotalProgress computes. Until then that factor is 0, so no arc or text is drawn.
 */
package com.calmevel.android.k3a.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calmevel.android.k3a.R;

import java.text.DecimalFormat;

public class CircleProgressBar extends View {

    private Paint circlePaint; // 画背景圆的画笔
    private Paint ringPaint; // 画进度环的底部的画笔
    private Paint progressPaint; // 画进度的画笔
    private Paint textPaint; // 画进度数值提示文本画笔
    private int centerX; // x轴中心点
    private int centerY; // y轴中心点
    private float radius; // 中心圆半径
    private int circleColor; // 中心圆颜色
    private int ringColor; // 进度环背景颜色
    private float strokeWidth; // 进度环宽度
    private int progressColor; // 进度条颜色
    private float maxValue = 100; // 进度最大值  固化为100
    private float perUnit; // 每单位进度
    private float textWidth; // 进度提示文本宽度
    private float textHeight; // 进度提示文本高度
    private float arcRadius;
    //当前进度
    private float sweepValue;
    int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar, 0, 0);
        // Styleable entries are read by index, and the dimension defaults are in pixels.
        radius = ta.getDimension(1, 80.f);
        strokeWidth = ta.getDimension(5, 10.f);
        circleColor = ta.getColor(0, 0xffffffff);
        progressColor = ta.getColor(3, 0xffffffff);
        ringColor = ta.getColor(2, 0xffffffff);
        // Half the stroke width is added so that the ring's stroke, which is centred on this
        // radius, begins exactly at the disc edge instead of overlapping it.
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The label height runs from ascent to descent, rounded up; onDraw offsets the text by a
        // quarter of it to roughly centre the label vertically.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Returns the raw value last passed to setProgress, not the scaled sweepValue.
     */
    public int getRealProgress(){
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        RectF oval = new RectF();
        oval.left = centerX-arcRadius;
        oval.top = centerY-arcRadius;
        // Left plus twice the radius, so the bounds form a square of side 2 * arcRadius centred on
        // the view.
        oval.right = centerX - arcRadius + arcRadius * 2; //设置矩形右边坐标
        oval.bottom = centerY - arcRadius + arcRadius * 2; //设置矩形下边坐标
        canvas.drawArc(oval, 0, 360, false, ringPaint); //绘制底色圆弧，paint参数是底色画笔

        if(sweepValue >0){
            RectF oval2 = new RectF();
            oval2.left = centerX-arcRadius;
            oval2.top = centerY-arcRadius;
            oval2.right = centerX - arcRadius + arcRadius * 2; //设置矩形右边坐标
            oval2.bottom = centerY - arcRadius + arcRadius * 2; //设置矩形下边坐标
            // The arc starts at the top (-90 degrees) and sweeps a negative angle, so progress
            // runs counter-clockwise; for example, sweepValue 40 of maxValue 100 gives -144
            // degrees.
            canvas.drawArc(oval2, -90, sweepValue/maxValue*-360, false, progressPaint); //绘制进度圆弧，paint参数是进度画笔

            DecimalFormat decimalFormat=new DecimalFormat("0");
            // The label shows sweepValue rounded to a whole number, so it reads as a percentage
            // only because maxValue is 100.
            String text = decimalFormat.format(sweepValue) + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int total) {
        progress = total;
        // Example: after setTotalProgress(200), perUnit is 0.5, so setProgress(50) gives
        // sweepValue 25.
        sweepValue = (total * perUnit);
        // postInvalidate allows this to be called from a non-UI thread.
        postInvalidate();
    }

    public void setTotalProgress(int totalProgress) {
        perUnit = (maxValue / totalProgress);
    }

}
