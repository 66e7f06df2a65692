package com.mobile.bizo.liveeffects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Round thumbnail of the last photo or video. A new picture waits in its own holder until the old
 * one has been hidden and the show animation (a white disc growing in its place) has ended; then
 * it is swapped in, its white veil fades and a ring sweeps round it once. A click plays the press
 * animation and then calls finishCallback.
 */
public class RoundedThumbnailView extends View {
    /**
     * Holder of the next picture; both of its flags must be set before it is swapped in.
     */
    ShaderPaintHolder nextHolder;
    /**
     * The picture drawn now; only swapInPicture replaces it.
     */
    private ShaderPaintHolder paintHolder;
    FinishCallback finishCallback;
    /**
     * Size of the circle relative to the view; 0 draws nothing.
     */
    float scale;
    /**
     * White veil over the picture while it hides.
     */
    float alpha;
    /**
     * Press animation value, -1 while no press animation runs.
     */
    float pressScale = -1.0F;
    /**
     * Sweep of the ring, the angle it starts from, and that angle's first and last values.
     */
    float sweepAngle;
    float currentRotation;
    /**
     * 270 is -90 plus a full turn; -90 is the top of the circle in drawArc angles.
     */
    final float startRotation = -90.0F;
    final float endRotation = 270.0F;
    /**
     * White veil over the swapped-in picture and alpha of the ring.
     */
    float fade;
    private String label;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private ValueAnimator ringAnimator;
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    public RoundedThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new ThumbnailClickListener(this));
    }

    public final void setCallback(FinishCallback callback) {
        finishCallback = callback;
    }

    public final void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * Shows the bitmap, turned by rotation degrees, with the show animation. A hide still running
     * is ended first.
     */
    public final void setBitmap(Bitmap bitmap, int rotation) {
        // Ended first so two show animations never run at once.
        endIfStarted(showAnimator);
        // The circle's diameter is the smaller side; before layout this is 0.
        ShaderPaintHolder holder = new ShaderPaintHolder(Math.min(getWidth(), getHeight()), null);
        holder.setBitmap(bitmap, rotation);
        nextHolder = holder;
        if (hideAnimator != null && hideAnimator.isStarted()) {
            // Its end listener marks the animation done on the new holder.
            hideAnimator.end();
        } else {
            // With no hide running, the hide half is done already; the holder still waits for the
            // show to end.
            holder.markAnimationDone();
        }
        // Ended so the old sweep doesn't carry on over the new picture.
        endIfStarted(ringAnimator);
        showAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        showAnimator.setDuration(300);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.addUpdateListener(new ThumbnailScaleUpdateListener(this));
        showAnimator.addListener(new ThumbnailShowEndListener(this));
        showAnimator.start();
    }

    /**
     * Hides the thumbnail with the hide animation; a click on it then calls nothing.
     */
    public final void clear() {
        // Cleared first so a click during or after the hide calls nothing.
        finishCallback = null;
        endIfStarted(showAnimator);
        endIfStarted(ringAnimator);
        endIfStarted(hideAnimator);
        // Starts from the current scale, so a half-shown thumbnail shrinks without jumping.
        hideAnimator = ValueAnimator.ofFloat(scale, 0.0F);
        hideAnimator.setDuration(200);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.addUpdateListener(new ThumbnailFadeUpdateListener(this));
        hideAnimator.addListener(new ThumbnailHideEndListener(this));
        hideAnimator.start();
    }

    /**
     * Swaps in the new picture once its holder is ready, and sweeps the ring round it.
     */
    final void swapInPicture() {
        // Does nothing until both of the holder's flags are set, so an early call just waits for
        // the next one.
        if (nextHolder != null && nextHolder.isReady()) {
            paintHolder = nextHolder;
            nextHolder = null;
            // 0 to 360 degrees in 400 ms: one full sweep.
            ringAnimator = ValueAnimator.ofFloat(0.0F, 360.0F);
            ringAnimator.setDuration(400);
            ringAnimator.addUpdateListener(new ThumbnailRotateUpdateListener(this));
            ringAnimator.start();
        }
    }

    private static void endIfStarted(ValueAnimator animator) {
        if (animator != null && animator.isStarted()) {
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a new picture is coming in, the white disc stands in for it.
        Paint paint = nextHolder != null ? discPaint
                : (paintHolder != null ? paintHolder.getPaint() : null);
        // A scale of 0 or less, as after a hide, draws nothing, label included.
        if (paint == null || scale <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2.0F;
        // A press shrinks by up to a tenth: pressScale 1 at scale 1 gives 0.9.
        float factor = pressScale >= 0 ? scale * (1.0F - 0.1F * pressScale) : scale;
        canvas.save();
        // Origin moves to the top-left of the centred square, so drawing below spans 0 to 2 x
        // radius.
        canvas.translate(getWidth() / 2.0F - radius, getHeight() / 2.0F - radius);
        // Scaling about the centre keeps the circle centred while it grows or shrinks.
        canvas.scale(factor, factor, radius, radius);
        canvas.drawCircle(radius, radius, radius, paint);
        // Veil opacity is alpha plus fade: 0.25 + 0.5 gives 191.
        if (paint != discPaint && alpha + fade > 0) {
            discPaint.setAlpha((int) (255 * (alpha + fade)));
            canvas.drawCircle(radius, radius, radius, discPaint);
            // Reset because discPaint also draws the opaque incoming disc.
            discPaint.setAlpha(255);
        }
        if (fade > 0) {
            // A tenth of the radius, with the rect inset by half of it so the ring stays inside
            // the circle: radius 50 gives stroke 5 and a rect from 2.5 to 97.5.
            float stroke = radius / 10.0F;
            ringPaint.setStrokeWidth(stroke);
            ringPaint.setAlpha((int) (255 * fade));
            ringRect.set(stroke / 2, stroke / 2, 2 * radius - stroke / 2, 2 * radius - stroke / 2);
            canvas.drawArc(ringRect, currentRotation, sweepAngle, false, ringPaint);
        }
        if (label != null && label.length() > 0) {
            // Text height is half the radius, so it scales with the view.
            labelPaint.setTextSize(radius / 2);
            // ascent is negative, so subtracting half of ascent plus descent centres the text
            // vertically on the circle.
            canvas.drawText(label, radius,
                    radius - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
        }
        // Undoes the translate and scale so they don't reach later drawing.
        canvas.restore();
    }
}
