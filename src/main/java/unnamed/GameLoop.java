/*
 * Repaints a full-screen canvas every 50 ms on the thread that calls run, drawing only a black
 * fill. The volatile flags let other threads pause, resume or stop the loop, and the loop reads
 * them on every pass.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

import app.main.MainMidlet;

public class GameLoop extends FullCanvas implements Runnable {
    // One frame lasts 50 ms, so the screen is drawn about 20 times a second.
    private static final long FRAME_MS = 50L;
    MainMidlet midlet;
    volatile boolean running = true;
    volatile boolean paused;

    public GameLoop(MainMidlet mid) {
        midlet = mid;
    }

    public void run() {
        while(running) {
            if(!paused) {
                repaint();
                // serviceRepaints waits until paint has finished, so frames cannot queue up
                // between sleeps.
                serviceRepaints();
            }
            // After stop the loop ends within one sleep of about 50 ms; an interrupt only cuts
            // that sleep short.
            try { Thread.sleep(FRAME_MS); } catch(InterruptedException e) {}
        }
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        midlet = null;
    }
}
