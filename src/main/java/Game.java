/*
 * The MIDlet the phone starts: it starts the stage once, shows a canvas that draws it, and runs a
 * thread that updates the stage each frame by the time passed and repaints.
 */
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The stage, the canvas and the frame thread are made only while canvas is still null, so a resume
 * after pauseApp just clears paused and shows the same canvas again.
 */
public final class Game extends MIDlet implements Runnable {
    private Canvas canvas;
    private boolean destroyed;

    protected void startApp() {
        GameState.paused = false;
        if (this.canvas == null) {
            try {
                Stage.start();
            } catch (IOException ex) {
                // startApp cannot throw IOException, so a failed level load is rethrown unchecked
                // with its message.
                throw new RuntimeException(ex.toString());
            }
            this.canvas = new Canvas() {
                protected void paint(Graphics g) {
                    Graphics3D g3d = Renderer.graphics();
                    // Binding before the draws and releasing after the flush sends the frame's
                    // micro3d output to this canvas's Graphics.
                    g3d.bind(g);
                    Stage.render();
                    g3d.flush();
                    g3d.release(g);
                }
            };
            new Thread(this).start();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
        GameState.paused = true;
    }

    protected void destroyApp(boolean unconditional) {
        this.destroyed = true;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (!this.destroyed) {
            long now = System.currentTimeMillis();
            // The step is the real time since the last frame in seconds; the 40 ms sleep plus the
            // frame's work makes it about 0.04 or more.
            Stage.update((now - last) / 1000.0F);
            last = now;
            this.canvas.repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
            }
        }
    }
}
