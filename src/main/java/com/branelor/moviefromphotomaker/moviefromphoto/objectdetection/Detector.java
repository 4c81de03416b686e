package com.branelor.moviefromphotomaker.moviefromphoto.objectdetection;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * Finds objects in a picture.
 */
public interface Detector {

    List<Recognition> recognizeImage(Bitmap bitmap);

    /**
     * One object found: its label, how sure the detector is (0..1) and its box in the picture's
     * pixel coordinates.
     */
    class Recognition {
        private final String title;
        private final Float confidence;
        private final RectF location;

        public Recognition(String title, Float confidence, RectF location) {
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        public RectF getLocation() {
            return location;
        }
    }
}
