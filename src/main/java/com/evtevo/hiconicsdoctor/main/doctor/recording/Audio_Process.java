package com.evtevo.hiconicsdoctor.main.doctor.recording;

import android.media.AudioRecord;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音: records from a prepared AudioRecord into a raw PCM file (16-bit little-endian, as the
 * recorder delivers it) on a thread of its own. After each buffer the sound level in dB (0 to 100)
 * goes to the handler as message what = 100 + level.
 */
public class Audio_Process {

    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;

    /** Starts recording; throws when the recorder cannot start (no microphone permission). */
    public void start(AudioRecord audioRecord, final int bufferSize, final String path, final Handler handler)
            throws IOException {
        this.audioRecord = audioRecord;
        final OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            out.close();
            audioRecord.release();
            throw e;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize / 2];
                byte[] bytes = new byte[buffer.length * 2];
                try {
                    while (recording) {
                        int read = Audio_Process.this.audioRecord.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            break;
                        }
                        long sum = 0;
                        for (int i = 0; i < read; i++) {
                            sum += buffer[i] * buffer[i];
                            bytes[2 * i] = (byte) buffer[i];
                            bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                        }
                        out.write(bytes, 0, read * 2);
                        double mean = sum / (double) read;
                        int level = mean > 1 ? (int) Math.min(100, 10 * Math.log10(mean)) : 0;
                        handler.sendEmptyMessage(100 + level);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "Audio_Process");
        thread.start();
    }

    /** Stops recording and returns once the file is complete. Does nothing when not recording. */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
    }
}
