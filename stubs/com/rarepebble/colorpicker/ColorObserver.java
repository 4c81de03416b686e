// Stand-in for the rarepebble colour picker's observer (com.rarepebble.colorpicker.ColorObserver).
package com.rarepebble.colorpicker;

public interface ColorObserver {
    void updateColor(ObservableColor observableColor);
}
