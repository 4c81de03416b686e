// Stand-in for the rarepebble colour picker's colour model (com.rarepebble.colorpicker.ObservableColor):
// the picked colour, kept as hue/saturation/value too, and the observers told of each change.
package com.rarepebble.colorpicker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ObservableColor {
    private final List<ColorObserver> observers = new ArrayList<>();
    private final float[] hsv = {0f, 0f, 1f};
    private int color = Color.WHITE;

    ObservableColor() {
    }

    public int getColor() {
        return color;
    }

    float[] getHsv() {
        return hsv;
    }

    void addObserver(ColorObserver observer) {
        observers.add(observer);
    }

    void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        notifyObservers();
    }

    /** Keeps the alpha and changes hue, saturation and value. */
    void setHsv(float hue, float saturation, float value) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        color = Color.HSVToColor(Color.alpha(color), hsv);
        notifyObservers();
    }

    private void notifyObservers() {
        for (ColorObserver observer : new ArrayList<>(observers)) {
            observer.updateColor(this);
        }
    }
}
