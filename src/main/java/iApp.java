/*
 * MIDlet entry point: on first start it builds the single GameCanvas, stores its size in the
 * static width and height that the rest of the game reads, shows it, and starts the frame loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class iApp extends MIDlet {

    static int width;

    static int height;

    static Display display;

    static iApp app;

    GameCanvas canvas;

    protected final void startApp() {
        // startApp runs again after a pause, so this guard keeps a second canvas and loop from
        // being made.
        if (canvas == null) {
            app = this;
            display = Display.getDisplay(this);
            canvas = new GameCanvas();
            width = canvas.getWidth();
            height = canvas.getHeight();
            display.setCurrent(canvas);
            canvas.start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        GameCanvas.stopMusic();
    }

    static final void quit() {
        // Music is stopped before the platform is told the MIDlet is gone.
        app.destroyApp(true);
        app.notifyDestroyed();
    }
}
