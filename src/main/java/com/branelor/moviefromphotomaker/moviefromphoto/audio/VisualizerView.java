/*
 * Keeps a rolling list of recorded amplitudes and paints one bar per value, the newest at the
 * right edge and older ones stepping left.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the microphone amplitudes as vertical bars across the view, the newest at the right.
 */
public class VisualizerView extends View {

    // MediaRecorder.getMaxAmplitude gives 0..32767.
    private static final float MAX_AMPLITUDE = 32767f;

    private final List<Integer> mAmplitudes = new ArrayList<>();
    private final Paint mBarPaint = new Paint();
    private final float mBarWidth;
    private final float mStep;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Bars are 2 dp wide on a 3 dp pitch, which leaves a 1 dp gap.
        mBarWidth = 2 * density;
        mStep = 3 * density;
        mBarPaint.setColor(0xFFE53935);
    }

    public void addAmplitude(int amplitude) {
        mAmplitudes.add(amplitude);
        // Only as many bars as fit across the view are kept.
        int fit = getWidth() > 0 ? (int) (getWidth() / mStep) + 1 : 1000;
        while (mAmplitudes.size() > fit) {
            mAmplitudes.remove(0);
        }
    }

    public void clear() {
        mAmplitudes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float x = getWidth() - mBarWidth;
        for (int i = mAmplitudes.size() - 1; i >= 0 && x > -mBarWidth; i--) {
            // The bar is centred and clamped to the full height; e.g. 16384 in a 100 px view spans
            // about 25 to 75.
            float half = Math.min(1f, mAmplitudes.get(i) / MAX_AMPLITUDE) * middle;
            canvas.drawRect(x, middle - half, x + mBarWidth, middle + half, mBarPaint);
            x -= mStep;
        }
    }
}
