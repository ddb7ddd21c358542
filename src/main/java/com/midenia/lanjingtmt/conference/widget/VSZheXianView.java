/*
 * Draws one stroked path along the bottom of the view, with a triangular peak at bulgePoint.
 * setBulgePoint moves the peak and invalidates, so onDraw rebuilds the path.
 */
package com.midenia.lanjingtmt.conference.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选择折线：横贯整个宽度的一条线，在 bulgePoint 处向上凸起一个小三角，指向选中的按钮。
 */
public class VSZheXianView extends View {
    public static final int COLOR_LINE = Color.parseColor("#ffcccccc");

    private Paint mPaint;
    private Path mPath = new Path();
    /**
     * 凸起中心的 x 坐标（px）
     */
    private float bulgePoint;

    public VSZheXianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(COLOR_LINE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
    }

    public void setBulgePoint(float bulgePoint) {
        this.bulgePoint = bulgePoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits on the bottom edge; the bulge rises to the top edge and is as wide as
        // twice the view's height.
        float half = mPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the 2 px line inside the view at top and
        // bottom.
        float bottom = getHeight() - half;
        float top = half;
        // The peak's half-width equals the view height, e.g. a 10 px tall view gives a peak from
        // bulgePoint - 10 to bulgePoint + 10.
        float w = getHeight();
        // mPath is reused across draws, so it is reset before each rebuild.
        mPath.reset();
        mPath.moveTo(0, bottom);
        mPath.lineTo(bulgePoint - w, bottom);
        mPath.lineTo(bulgePoint, top);
        mPath.lineTo(bulgePoint + w, bottom);
        mPath.lineTo(getWidth(), bottom);
        canvas.drawPath(mPath, mPaint);
    }
}
