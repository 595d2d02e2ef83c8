/*
 * Plain stand-in for the SVGA animation player (a renderer, not served by any registry). It reads
 * the movie's frame rate and frame count from the file (zlib-compressed protobuf: MovieEntity field
 * 2 params, whose fields 3 and 4 are fps and frames), "plays" for that long without drawing, and
 * reports the end on the main thread.
 */
package com.opensource.svgaplayer;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class SVGAPlayer {

    public interface Callback {
        void onFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable finish;

    /**
     * Plays the file; an unreadable file ends at once.
     */
    public void play(File file, final Callback callback) {
        long duration = 0;
        try {
            int[] movie = readParams(file);
            duration = movie[0] > 0 ? movie[1] * 1000L / movie[0] : 0;
        } catch (Exception ignored) {
            duration = 0;
        }
        finish = new Runnable() {
            @Override
            public void run() {
                callback.onFinished();
            }
        };
        handler.postDelayed(finish, duration);
    }

    public void stop() {
        if (finish != null) {
            handler.removeCallbacks(finish);
        }
    }

    /** {fps, frames} */
    static int[] readParams(File file) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = new InflaterInputStream(new FileInputStream(file))) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        }
        byte[] data = buffer.toByteArray();
        int[] movie = new int[2];
        int[] pos = {0};
        while (pos[0] < data.length) {
            int key = (int) varint(data, pos);
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int end = (int) varint(data, pos) + pos[0];
                while (pos[0] < end) {
                    int field = (int) varint(data, pos);
                    if ((field & 7) == 0) {
                        long value = varint(data, pos);
                        if (field >>> 3 == 3) movie[0] = (int) value;
                        if (field >>> 3 == 4) movie[1] = (int) value;
                    } else {
                        skip(data, pos, field);
                    }
                }
                return movie;
            }
            skip(data, pos, key);
        }
        return movie;
    }

    private static long varint(byte[] data, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private static void skip(byte[] data, int[] pos, int key) {
        switch (key & 7) {
            case 0: varint(data, pos); break;
            case 1: pos[0] += 8; break;
            case 2: pos[0] += (int) varint(data, pos); break;
            case 5: pos[0] += 4; break;
            default: throw new IllegalStateException("wire type " + (key & 7));
        }
    }
}
