/*
 * Stand-in for com.pocketdigi.utils.FLameUtils, a wrapper around the native LAME mp3 encoder. The
 * native library cannot be had, so nothing is encoded to mp3: raw2mp3 writes the raw 16-bit
 * little-endian PCM (what AudioRecord records) unchanged as a WAV file at the given mp3 path, with a
 * header built from the channel count and sample rate given to the constructor. Android's
 * MediaPlayer plays WAV whatever the file's name, so the recording stays playable and its length
 * readable. The bit rate is only meaningful for mp3 and is ignored.
 */
package com.pocketdigi.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FLameUtils {

    private final int numChannels;
    private final int sampleRate;

    public FLameUtils(int numChannels, int sampleRate, int bitrate) {
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
    }

    /** Returns false when the raw file cannot be read or the target cannot be written. */
    public boolean raw2mp3(String rawPath, String mp3Path) {
        File raw = new File(rawPath);
        if (!raw.isFile()) {
            return false;
        }
        long dataLength = raw.length() & ~1L; // whole 16-bit samples only
        if (dataLength > Integer.MAX_VALUE - 36) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(raw));
            out = new BufferedOutputStream(new FileOutputStream(mp3Path));
            out.write(wavHeader((int) dataLength));
            byte[] buf = new byte[8192];
            long left = dataLength;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** The 44-byte RIFF/WAVE header of 16-bit PCM. */
    private byte[] wavHeader(int dataLength) {
        int blockAlign = numChannels * 2;
        int byteRate = sampleRate * blockAlign;
        byte[] h = new byte[44];
        ascii(h, 0, "RIFF");
        int32(h, 4, 36 + dataLength);
        ascii(h, 8, "WAVE");
        ascii(h, 12, "fmt ");
        int32(h, 16, 16);           // fmt chunk size
        int16(h, 20, 1);            // PCM
        int16(h, 22, numChannels);
        int32(h, 24, sampleRate);
        int32(h, 28, byteRate);
        int16(h, 32, blockAlign);
        int16(h, 34, 16);           // bits per sample
        ascii(h, 36, "data");
        int32(h, 40, dataLength);
        return h;
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void int16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void int32(byte[] b, int at, int v) {
        int16(b, at, v);
        int16(b, at + 2, v >> 16);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
