package com.branelor.moviefromphotomaker.moviefromphoto.objectdetection;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a TensorFlow Lite SSD detection model on a square picture. The model takes
 * inputSize x inputSize RGB pixels (a byte buffer when quantized, else floats in -1..1) and gives
 * up to NUM_DETECTIONS boxes (top, left, bottom, right, normalised), classes, scores and their count.
 */
public class TFLiteObjectDetectionAPIModel implements Detector {

    private static final int NUM_DETECTIONS = 10;

    private final List<String> labels = new ArrayList<>();
    private int inputSize;
    private boolean isQuantized;
    private Interpreter tfLite;

    private TFLiteObjectDetectionAPIModel() {
    }

    public static Detector create(Context context, String modelFile, String labelFile, int inputSize,
                                  boolean isQuantized) throws IOException {
        TFLiteObjectDetectionAPIModel model = new TFLiteObjectDetectionAPIModel();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(labelFile)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                model.labels.add(line);
            }
        }
        // The model is mapped straight from the apk, so the build must store it uncompressed. The
        // mapping outlives the stream; the asset's descriptor is closed by its own finalizer.
        AssetFileDescriptor fd = context.getAssets().openFd(modelFile);
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            MappedByteBuffer buffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
            model.tfLite = new Interpreter(buffer);
        }
        model.inputSize = inputSize;
        model.isQuantized = isQuantized;
        return model;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        int[] pixels = new int[inputSize * inputSize];
        bitmap.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize);
        Object input;
        if (isQuantized) {
            ByteBuffer bytes = ByteBuffer.allocateDirect(pixels.length * 3);
            bytes.order(ByteOrder.nativeOrder());
            for (int pixel : pixels) {
                bytes.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel);
            }
            bytes.rewind();
            input = bytes;
        } else {
            float[][][][] floats = new float[1][inputSize][inputSize][3];
            for (int i = 0; i < pixels.length; i++) {
                for (int channel = 0; channel < 3; channel++) {
                    floats[0][i / inputSize][i % inputSize][channel] = (((pixels[i] >> (16 - 8 * channel)) & 0xFF) - 128f) / 128f;
                }
            }
            input = floats;
        }

        float[][][] boxes = new float[1][NUM_DETECTIONS][4];
        float[][] classes = new float[1][NUM_DETECTIONS];
        float[][] scores = new float[1][NUM_DETECTIONS];
        float[] count = new float[1];
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, boxes);
        outputs.put(1, classes);
        outputs.put(2, scores);
        outputs.put(3, count);
        tfLite.runForMultipleInputsOutputs(new Object[]{input}, outputs);

        List<Recognition> recognitions = new ArrayList<>();
        int found = Math.min(NUM_DETECTIONS, (int) count[0]);
        for (int i = 0; i < found; i++) {
            float[] box = boxes[0][i];
            RectF location = new RectF(box[1] * inputSize, box[0] * inputSize, box[3] * inputSize, box[2] * inputSize);
            // The label map starts with a "???" background entry, so class 0 is its second line.
            int labelIndex = (int) classes[0][i] + 1;
            String title = labelIndex < labels.size() ? labels.get(labelIndex) : "???";
            recognitions.add(new Recognition(title, scores[0][i], location));
        }
        return recognitions;
    }
}
