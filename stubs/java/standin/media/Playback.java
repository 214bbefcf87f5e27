// Part of the stand-in for the closed native media library (see NativeBridge): plays a file as
// whole seconds of media on its own thread, one tick per second (NativeBridge.tickMillis of real
// time), with pause, seek (percent) and stop. Its length comes from the file's size.
package standin.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class Playback implements Runnable {
    interface Listener {
        /** Second pos of len has played (1..len); called on the playing thread. */
        void tick(Playback playback, int pos, int len);
    }

    final File file;
    final int length;
    private final Listener listener;
    private volatile int position;
    private volatile boolean paused;
    private volatile boolean stopped;

    Playback(File file, int bytesPerSecond, Listener listener) {
        this.file = file;
        this.length = (int) Math.max(1, (file.length() + bytesPerSecond - 1) / bytesPerSecond);
        this.listener = listener;
    }

    void start() {
        Thread thread = new Thread(this, "standin-playback");
        thread.setDaemon(true);
        thread.start();
    }

    void pause(boolean pause) {
        paused = pause;
    }

    void seek(int percent) {
        position = Math.max(0, Math.min(length, percent * length / 100));
    }

    void stop() {
        stopped = true;
    }

    boolean stopped() {
        return stopped;
    }

    boolean finished() {
        return stopped || position >= length;
    }

    @Override
    public void run() {
        while (!finished()) {
            try {
                Thread.sleep(NativeBridge.tickMillis);
            } catch (InterruptedException e) {
                return;
            }
            if (paused || stopped) continue;
            position++;
            listener.tick(this, position, length);
        }
    }

    /** A w*h ARGB frame made of the file's bytes at second pos of len, three bytes a pixel. */
    int[] frame(int pos, int len, int w, int h) {
        int[] pixels = new int[w * h];
        byte[] bytes = new byte[pixels.length * 3];
        long size = file.length();
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                in.seek(size * (pos - 1) / Math.max(1, len));
                int n = in.read(bytes);
                for (int i = 0; n > 0 && i < pixels.length; i++) {
                    int k = (i * 3) % n;
                    pixels[i] = 0xFF000000 | (bytes[k] & 0xFF) << 16 | (bytes[(k + 1) % n] & 0xFF) << 8 | (bytes[(k + 2) % n] & 0xFF);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // an unreadable file gives a black frame
            java.util.Arrays.fill(pixels, 0xFF000000);
        }
        return pixels;
    }
}
