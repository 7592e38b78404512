/*
 * onDraw rebuilds a circular clip from the current size and padding on every frame, draws the
 * image through it, then restores the canvas.
 */
package com.company.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws its image clipped to the largest circle centred in the padded content area.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused and reset on each draw rather than allocated inside onDraw.
     */
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        clip.reset();
        // Example: 200 by 120 with padding 10 all round leaves 180 by 100, so the centre is (100,
        // 60) and the radius 50.
        clip.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Restoring to the saved count keeps the clip from reaching anything drawn after the
        // image.
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
