/*
 * Drives a frame loop on its own thread. Each pass calls tick(), repaints if the subclass set
 * fullRepaint, then sleeps frameDelay milliseconds, which is 120 unless changed.
 */
package mmae.ui;

import javax.microedition.lcdui.Canvas;

/**
 * 游戏画布的基类: 一个线程每帧调用一次 tick().
 */
public abstract class BaseCanvas extends Canvas implements Runnable {

    public static final int defaultDelay = 120;

    public boolean fullRepaint;

    int frameDelay = defaultDelay;

    public final void setFrameDelay(int ms) {
        frameDelay = ms;
    }

    /** 在子类构造完成之后启动帧循环. */
    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        // The loop has no exit condition, and an interrupt only cuts one sleep short.
        while (true) {
            tick();
            if (fullRepaint) {
                // The flag is cleared before repaint so tick can set it again for the next frame.
                fullRepaint = false;
                repaint();
            }
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException ex) {}
        }
    }

    public abstract void tick();
}
