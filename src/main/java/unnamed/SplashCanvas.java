package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.main.MainMidlet;

public class SplashCanvas extends FullCanvas {
    private int state;
    private Image splashImage;
    private MainMidlet midlet;
    private static String siteUrl = "www.developer.example";

    public SplashCanvas(MainMidlet mid) {
        midlet = mid;
        state = 16;
        try { splashImage = Image.createImage("/e"); } catch(IOException e){}
        scheduleStart();
    }

    public void paint(Graphics g) {
        switch(state) {
            case 16:
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                int imageHeight = splashImage.getHeight();
                // The image is centred horizontally and sits with its bottom edge on the vertical
                // midline, e.g. on a 176x208 screen a 100x40 image goes at (38, 64).
                g.drawImage(splashImage, (getWidth() - splashImage.getWidth()) / 2, getHeight() / 2 - imageHeight, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                // The text is placed one image height below the midline, leaving a gap the height
                // of the image.
                g.drawString(siteUrl, (getWidth() - g.getFont().stringWidth(siteUrl)) / 2, getHeight() / 2 + imageHeight, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    // Leaves the splash screen and starts the game after a short delay
    private void scheduleStart() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // The timer fires only once, so its thread is ended here.
                timer.cancel();
                // Only state 16 draws anything, so the splash stops being painted once the 200 ms
                // timer fires.
                SplashCanvas.setState(SplashCanvas.this, 1);
                SplashCanvas.getMidlet(SplashCanvas.this).startGame();
            }
        }, 200L);
    }

    public static int setState(SplashCanvas obj, int val) {
        obj.state = val;
        return val;
    }

    public static MainMidlet getMidlet(SplashCanvas obj) {
        return obj.midlet;
    }
}
