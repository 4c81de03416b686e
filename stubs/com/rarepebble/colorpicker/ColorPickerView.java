// Stand-in for the rarepebble colour picker view (com.rarepebble.colorpicker.ColorPickerView):
// a saturation/value square with a hue strip on its right, both picked by touch.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picked colour's alpha can only come from setColor, since touches change hue, saturation and
 * value but keep the alpha. This stub draws just the square and the hue strip, unlike the
 * rarepebble view, which also offers an alpha slider, a hex entry field and a preview swatch.
 */
public class ColorPickerView extends View {
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final ObservableColor observableColor = new ObservableColor();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** True while a touch that started on the hue strip goes on. */
    private boolean draggingHue;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getColor() {
        return observableColor.getColor();
    }

    public void setColor(int color) {
        observableColor.setColor(color);
        invalidate();
    }

    public void addColorObserver(ColorObserver observer) {
        observableColor.addObserver(observer);
    }

    private float stripWidth() {
        return Math.max(1f, getWidth() / 8f);
    }

    /** Right edge of the saturation/value square; the hue strip starts a small gap after it. */
    private float squareRight() {
        return getWidth() - stripWidth() * 4f / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), right = squareRight();
        if (w <= 0 || h <= 0 || right <= 0) {
            return;
        }
        float[] hsv = observableColor.getHsv();
        fill.setShader(new LinearGradient(0, 0, right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, h, fill);
        fill.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, h, fill);
        fill.setShader(new LinearGradient(0, 0, 0, h, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(w - stripWidth(), 0, w, h, fill);
        fill.setShader(null);

        marker.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[1] * right, (1f - hsv[2]) * h, stripWidth() / 4f, marker);
        marker.setColor(Color.BLACK);
        float hueY = hsv[0] / 360f * h;
        canvas.drawLine(w - stripWidth(), hueY, w, hueY, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = getWidth(), h = getHeight(), right = squareRight();
        if (w <= 0 || h <= 0 || right <= 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            draggingHue = event.getX() > right;
        }
        float[] hsv = observableColor.getHsv();
        float y = clamp(event.getY() / h);
        if (draggingHue) {
            observableColor.setHsv(Math.min(y * 360f, 359.9f), hsv[1], hsv[2]);
        } else {
            observableColor.setHsv(hsv[0], clamp(event.getX() / right), 1f - y);
        }
        invalidate();
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
