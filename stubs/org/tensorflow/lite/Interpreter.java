/*
 * Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter, which is served only as an
 * Android AAR with native code, and whose detection network no stand-in can rebuild. It takes any
 * model buffer (the app ships a placeholder detect.tflite) and answers as a one-class detector:
 * from the input pixels it reports one box of class 0 (score 0.9) around the part of the picture
 * that differs from its border colour (its top-left pixel's), or no box for a picture of one
 * colour. Black pixels count as the empty part of the input that a smaller photo leaves. Only the
 * members the app calls.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

public final class Interpreter {

    // Channel difference above which a pixel is not the border colour.
    private static final int TOLERANCE = 24;

    public Interpreter(ByteBuffer model) {
    }

    /**
     * inputs[0]: square RGB pixels, a byte buffer of one byte per channel (quantized model) or
     * float[1][side][side][3] in -1..1. outputs: 0 boxes float[1][N][4] (top, left, bottom, right
     * in 0..1), 1 classes float[1][N], 2 scores float[1][N], 3 count float[1].
     */
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        int side;
        int[][] pixels;
        if (inputs[0] instanceof ByteBuffer) {
            ByteBuffer input = (ByteBuffer) inputs[0];
            side = (int) Math.round(Math.sqrt(input.capacity() / 3.0));
            pixels = new int[side * side][3];
            for (int i = 0; i < pixels.length * 3; i++) {
                pixels[i / 3][i % 3] = input.get(i) & 0xFF;
            }
        } else {
            float[][][] input = ((float[][][][]) inputs[0])[0];
            side = input.length;
            pixels = new int[side * side][3];
            for (int i = 0; i < pixels.length * 3; i++) {
                pixels[i / 3][i % 3] = Math.round(input[i / 3 / side][i / 3 % side][i % 3] * 128 + 128);
            }
        }

        int[] border = pixels[0];
        int minX = side, minY = side, maxX = -1, maxY = -1;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int[] c = pixels[y * side + x];
                boolean empty = c[0] == 0 && c[1] == 0 && c[2] == 0;
                if (!empty && (Math.abs(c[0] - border[0]) > TOLERANCE || Math.abs(c[1] - border[1]) > TOLERANCE
                        || Math.abs(c[2] - border[2]) > TOLERANCE)) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        float[] count = (float[]) outputs.get(3);
        if (maxX < 0) {
            count[0] = 0;
            return;
        }
        float[][][] boxes = (float[][][]) outputs.get(0);
        boxes[0][0] = new float[]{minY / (float) side, minX / (float) side, (maxY + 1) / (float) side, (maxX + 1) / (float) side};
        ((float[][]) outputs.get(1))[0][0] = 0;
        ((float[][]) outputs.get(2))[0][0] = 0.9f;
        count[0] = 1;
    }
}
