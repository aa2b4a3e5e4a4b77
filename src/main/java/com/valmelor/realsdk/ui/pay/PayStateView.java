/*
 * Draws a payment status indicator on a canvas. While loading it draws a spinning arc that grows
 * and shrinks; otherwise it traces a circle by progress, then a check mark or a cross.
 * startLoading selects the arc, and onDraw invalidates itself every frame so the arc keeps moving.
 * The animator feeds progress from 0 to 1 for the circle. successProgress and the two fail
 * progress fields set how much of the check or cross lines is drawn.
 */
package com.valmelor.realsdk.ui.pay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valmelor.realsdk.util.DensityUtil;

public class PayStateView extends View {

    private Paint paint;

    /**
     * startAngle and sweepAngle give the arc in degrees; targetAngle is where the current cycle
     * began.
     */
    private int startAngle = -90;
    private int targetAngle = -90;
    private int sweepAngle = 120;
    private int rotation = 0;

    private int loadingColor = 0xff2b4a9d;
    private int successColor = 0xff4f9c4d;
    private int failColor = 0xffcb393a;

    /**
     * At the defaults, a 16dp radius plus a 4dp stroke measures 36dp, the size PayStateLayout
     * gives this view.
     */
    private float strokeWidth = DensityUtil.dp2px(4);
    private float radius = DensityUtil.dp2px(16);

    private StatusEnum status;

    private ValueAnimator animator;

    private Path circlePath;
    private Path successPath;
    private Path failPathFirst;
    private Path failPathSecond;
    private Path segmentPath;

    private float progress;
    private float failProgressFirst;
    private float failProgressSecond;
    private float successProgress;

    private PathMeasure pathMeasure;

    public PayStateView(Context context) {
        this(context, null);
    }

    public PayStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initPaths();
        initAnimator();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(loadingColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initPaths() {
        circlePath = new Path();
        pathMeasure = new PathMeasure();
        segmentPath = new Path();
        successPath = new Path();
        failPathSecond = new Path();
        failPathFirst = new Path();
    }

    private void initAnimator() {
        // Runs from 0 to 1, storing each value in progress and redrawing.
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                progress = (float) animator.getAnimatedValue();
                invalidate();
            }
        });
    }

    private void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void startLoading() {
        setStatus(StatusEnum.Loading);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Any other status, including the initial null, takes the failure branch at the end.
        if (status == StatusEnum.Loading) {

            // From -90 with a sweep of 120, the sweep grows 6 degrees a frame and reaches 300
            // after 30 frames. Then start moves 6 a frame while the sweep shrinks by 6, which
            // keeps the far end at 210 as the tail catches up.
            if (startAngle == targetAngle) {
                sweepAngle += 6;
            }

            if (sweepAngle >= 300 || startAngle > targetAngle) {
                startAngle += 6;

                if (sweepAngle > 20) {
                    sweepAngle -= 6;
                }
            }

            // Once start passes target + 300 (216 in the first cycle), it is wrapped by 360,
            // becomes the new target, and the sweep restarts at 20.
            if (startAngle > targetAngle + 300) {
                startAngle = startAngle % 360;
                targetAngle = startAngle;
                sweepAngle = 20;
            }

            // The whole canvas also turns 4 degrees a frame around the circle's centre, on top of
            // the arc's own motion.
            rotation = rotation + 4;

            canvas.rotate(rotation, radius, radius);
            canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), startAngle, sweepAngle, false, paint);
            // Redraws on every frame while loading, so the speed follows the frame rate.
            invalidate();
        } else if (status == StatusEnum.LoadSuccess) {

            paint.setColor(successColor);

            circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);
            pathMeasure.setPath(circlePath, false);

            // Draws the share of the circle's length given by progress, so 0.5 draws half of it.
            pathMeasure.getSegment(0, progress * pathMeasure.getLength(), segmentPath, true);
            canvas.drawPath(segmentPath, paint);

            if (progress == 1) {
                // The check-mark points use integer division of the width; for a width of 40 they
                // are (15,20), (20,24) and (26,16).
                successPath.moveTo(getWidth() / 8 * 3, getWidth() / 2);
                successPath.lineTo(getWidth() / 2, getWidth() / 5 * 3);
                successPath.lineTo(getWidth() / 3 * 2, getWidth() / 5 * 2);
                pathMeasure.nextContour();
                pathMeasure.setPath(successPath, false);
                pathMeasure.getSegment(0, successProgress * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }

        } else {

            paint.setColor(failColor);

            circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);
            pathMeasure.setPath(circlePath, false);

            pathMeasure.getSegment(0, progress * pathMeasure.getLength(), segmentPath, true);
            canvas.drawPath(segmentPath, paint);

            // The first cross line, from upper right to lower left, appears once the circle is
            // complete; the second waits for the first to reach full length.
            if (progress == 1) {
                failPathFirst.moveTo(getWidth() / 3 * 2, getWidth() / 3);
                failPathFirst.lineTo(getWidth() / 3, getWidth() / 3 * 2);
                pathMeasure.nextContour();
                pathMeasure.setPath(failPathFirst, false);
                pathMeasure.getSegment(0, failProgressFirst * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }

            if (failProgressFirst == 1) {
                failPathSecond.moveTo(getWidth() / 3, getWidth() / 3);
                failPathSecond.lineTo(getWidth() / 3 * 2, getWidth() / 3 * 2);
                pathMeasure.nextContour();
                pathMeasure.setPath(failPathSecond, false);
                pathMeasure.getSegment(0, failProgressSecond * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The wanted size is the diameter plus one stroke width plus padding. An EXACTLY spec
        // replaces it, while AT_MOST and UNSPECIFIED specs are ignored.
        int measureWidth = (int) (radius * 2 + strokeWidth + getPaddingLeft() + getPaddingRight());
        int measureHeight = (int) (radius * 2 + strokeWidth + getPaddingTop() + getPaddingBottom());

        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightValue = MeasureSpec.getSize(heightMeasureSpec);
        if (heightModel == MeasureSpec.EXACTLY) {
            measureHeight = heightValue;
        }

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthValue = MeasureSpec.getSize(widthMeasureSpec);
        if (widthModel == MeasureSpec.EXACTLY) {
            measureWidth = widthValue;
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }
}
