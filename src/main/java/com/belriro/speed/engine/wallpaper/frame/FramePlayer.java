/*
 * Plays a numbered sequence of PNG assets as an animation, handing each decoded Bitmap to a
 * FrameListener at a fixed interval and calling onFinished after the last frame. Callers set the
 * base path, frame count, interval and listener before start. start fills a shared SparseArray
 * cache through DecodeThread, then DrawThread's Handler runs one delayed task per frame that reads
 * that cache under its lock. cancel and release stop both loops through the shared cancelled flag;
 * release also quits both threads and empties the cache.
 */
package com.belriro.speed.engine.wallpaper.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.util.LogUtil;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class FramePlayer {
    /**
     * Joined directly to the file name, so a folder path must end with "/": "anim/" plus "007.png"
     * opens asset "anim/007.png".
     */
    private String basePath;
    /**
     * Delay in milliseconds passed to postDelayed before every frame, the first included.
     */
    private int frameInterval;
    private int frameIndex;
    /**
     * Both loops stop once their index reaches this, so a count of zero makes decoding do nothing.
     */
    private int frameCount;
    private FrameListener listener;

    private DecodeThread decodeThread;
    private DrawThread drawThread;

    /**
     * Checked before each decode and before each post, so after cancel both loops stop at their
     * next check.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();
    private AtomicBoolean drawing = new AtomicBoolean();

    /**
     * Shared by both threads: every put, read and clear synchronizes on this array. Entries
     * survive a restart, so a later start reuses them.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public FramePlayer() {

    }

    public void setBasePath(String path) {
        this.basePath = path;
    }

    public void setFrameInterval(int interval) {
        this.frameInterval = interval;
    }

    public void setFrameCount(int count) {
        this.frameCount = count;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * decodeNext is called here directly, so frames not yet cached are decoded on the caller's
     * thread before drawThread.play is reached.
     */
    public synchronized void start() {
        frameIndex = 0;

        if (decodeThread == null) {
            decodeThread = new DecodeThread();
            decodeThread.start();
        }

        if (drawThread == null) {
            drawThread = new DrawThread();
            drawThread.start();
        }

        // Restarting from index 0 lets the cache check skip frames decoded on an earlier run.
        decodeThread.reset();
        decodeThread.decodeNext();
        drawThread.play();
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isDrawing() {
        return drawing.get();
    }

    /**
     * Nulling the listener makes any pending draw task return at its null check.
     */
    public void release() {
        cancel();
        listener = null;
        if (decodeThread != null) {
            decodeThread.quit();
        }
        if (drawThread != null) {
            drawThread.quit();
        }

        synchronized (bitmapCache) {
            bitmapCache.clear();
        }
    }

    private class DecodeThread extends HandlerThread {

        private int frameIndex;

        private DecodeThread() {
            super("Decode");
        }

        private void reset() {
            frameIndex = 0;
        }

        /**
         * Recurses once per frame until the index passes frameCount - 1; with frameCount 3 it
         * decodes 0, 1 and 2 and returns at 3.
         */
        private void decodeNext() {
            if (cancelled.get()) return;
            if (frameIndex > frameCount - 1) {
                return;
            }
            decodeFrame();
            frameIndex++;
            decodeNext();
        }

        /**
         * Any exception from opening or decoding is printed and leaves that index empty, which the
         * draw task later logs and skips.
         */
        private void decodeFrame() {
            try {
                if (bitmapCache.get(frameIndex) != null) {
                    return; // already loaded
                }

                String path = basePath + frameFileName();
                InputStream is = BlueBatteryApplication.getAppContext().getAssets().open(path);
                try {
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    synchronized (bitmapCache) {
                        bitmapCache.put(frameIndex, bmp);
                    }
                } finally {
                    is.close();
                }

                LogUtil.log("Decode", "decode:" + frameIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Zero-pads to three digits: 0 gives "000.png", 7 gives "007.png", 42 gives "042.png".
         */
        private String frameFileName() {
            if (frameIndex == 0) {
                return "000.png";
            }

            if (frameIndex < 10) {
                return "00" + frameIndex + ".png";
            }

            return "0" + frameIndex + ".png";
        }
    }

    private class DrawThread extends HandlerThread {

        private Handler handler;

        private DrawThread() {
            super("Decode");
        }

        /**
         * The Handler is made right after the looper starts because play posts to it; getLooper
         * waits until the looper exists.
         */
        @Override
        public synchronized void start() {
            super.start();
            handler = new Handler(getLooper());
        }

        private void play() {
            postNextFrame();
        }

        /**
         * With 10 frames at 100 ms, frames appear about 100, 200, up to 1000 ms after play, and
         * onFinished follows the tenth.
         */
        private void postNextFrame() {
            if (cancelled.get() || listener == null) return;

            drawing.set(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A local copy keeps release, which nulls the field from another thread, from
                    // causing a null call mid-task.
                    final FrameListener l = listener;
                    if (l == null) {
                        drawing.set(false);
                        return;
                    }
                    Bitmap bmp;
                    synchronized (bitmapCache) {
                        bmp = bitmapCache.get(frameIndex);
                    }
                    // A missing or recycled frame is only logged, but the index still advances so
                    // timing is kept.
                    if (bmp == null || bmp.isRecycled()) {
                        LogUtil.log("Decode", "Image can not draw");

                    } else {
                        l.onFrameReady(bmp);
                    }

                    // This is the outer frameIndex, as DrawThread declares none of its own.
                    frameIndex++;
                    if (frameIndex >= frameCount) {
                        drawing.set(false);
                        l.onFinished();
                    } else {
                        postNextFrame();
                    }
                }
            }, frameInterval);
        }
    }

    public interface FrameListener {

        void onFrameReady(Bitmap bmp);

        void onFinished();
    }

}
