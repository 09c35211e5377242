/*
 * Starts the MIDlet once in a headless MicroEmulator host and checks record storage, little-endian
 * decoding, the splash drawing, the game start, pause and resume, and exit. The order of names
 * matters: test2 waits for the loop thread, and test4 destroys the MIDlet, so it must run last.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.main.MainMidlet;

// The MIDlet is started once, as the host starts it; the tests run in name order, exit last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {
    static MainMidlet midlet;

    @BeforeClass
    public static void startHost() {
        Headless.main(new String[] {"--appclassloader", "system", "app.main.MainMidlet"});
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Finds the loop thread by a GameLoop.run frame on its stack; null means no such loop is
     * running yet.
     */
    static Thread loopThread() {
        for(Thread t : Thread.getAllStackTraces().keySet()) {
            for(StackTraceElement e : t.getStackTrace()) {
                if(e.getClassName().equals(GameLoop.class.getName()) && e.getMethodName().equals("run")) return t;
            }
        }
        return null;
    }

    @Test
    public void test1RecordsAreAddedOverwrittenAndRead() {
        // The asserts below expect the write of {3, 4} to replace the bytes written under 5.
        midlet.writeRecord("scores", 5, new byte[] {9, 1, 2}, 1, 2);
        midlet.writeRecord("scores", 5, new byte[] {3, 4}, 0, 2);
        midlet.writeRecord("scores", 1, new byte[] {7, 8}, 0, 2);
        byte[] data = new byte[3];
        assertTrue(midlet.readRecord("scores", 1, data, 1));
        // Reading into offset 1 leaves data[0] at 0.
        assertArrayEquals(new byte[] {0, 7, 8}, data);
        assertTrue(midlet.readRecord("scores", 2, data, 0));
        // Only two bytes are copied, so the 8 left by the previous read stays in place.
        assertArrayEquals(new byte[] {3, 4, 8}, data);
        assertFalse(midlet.readRecord("scores", 3, data, 0));
    }

    static int readInt(int... b) {
        byte[] data = new byte[b.length];
        // The cast lets values above 127, such as 0xFE, become negative bytes.
        for(int i = 0; i < b.length; i++) data[i] = (byte) b[i];
        return midlet.readLittleEndianInt(new DataInputStream(new ByteArrayInputStream(data)));
    }

    @Test
    public void test1LittleEndianInt() {
        // 1 + 2 * 256 = 513.
        assertEquals(513, readInt(1, 2, 0, 0));
        // A top byte of 0x80 must give a negative int.
        assertEquals(0x80FFFFFE, readInt(0xFE, 0xFF, 0xFF, 0x80));
        // The stream ends after three bytes, and the test expects 0 instead of an exception.
        assertEquals(0, readInt(1, 2, 3));
    }

    // Runs after the game start, so the one-shot splash timer can no longer reset the state.
    @Test
    public void test2SplashPaint() {
        SplashCanvas splash = midlet.splash;
        SplashCanvas.setState(splash, 16);
        int w = splash.getWidth(), h = splash.getHeight();
        Image screen = Image.createImage(w, h);
        splash.paint(screen.getGraphics());
        int[] rgb = new int[w * h];
        screen.getRGB(rgb, 0, w, 0, 0, w, h);
        // The mask drops the alpha byte before colours are compared.
        assertEquals(0, rgb[0] & 0xFFFFFF);
        // The 100x40 placeholder: centred, its bottom row on the row above the midline.
        int left = (w - 100) / 2, top = h / 2 - 40;
        assertEquals(0xC8C8C8, rgb[top * w + left] & 0xFFFFFF);
        assertEquals(0xC8C8C8, rgb[(h / 2 - 1) * w + left + 99] & 0xFFFFFF);
        assertEquals(0, rgb[(top - 1) * w + left] & 0xFFFFFF);
        assertEquals(0, rgb[(h / 2) * w + left] & 0xFFFFFF);
        boolean white = false;
        // Looks for any white pixel from row h/2+40 down to the end of the screen.
        for(int i = (h / 2 + 40) * w; i < rgb.length; i++) white |= (rgb[i] & 0xFFFFFF) == 0xFFFFFF;
        assertTrue(white);
    }

    @Test
    public void test2GameStartsOnce() throws Exception {
        // Waits up to 20 × 50 ms = 1 s for the loop thread to appear.
        for(int i = 0; i < 20 && loopThread() == null; i++) Thread.sleep(50);
        assertSame(midlet.gameLoop, Display.getDisplay(midlet).getCurrent());
        assertEquals(6, loopThread().getPriority());
        GameLoop loop = midlet.gameLoop;
        // A second call must reuse the same GameLoop instead of starting another one.
        midlet.startGame();
        assertSame(loop, midlet.gameLoop);
    }

    @Test
    public void test3PauseAndResume() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertTrue(midlet.gameLoop.paused);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertFalse(midlet.gameLoop.paused);
    }

    @Test
    public void test4ExitEndsLoop() throws Exception {
        // The thread is captured first, because destroyApp is expected to clear gameLoop.
        Thread t = loopThread();
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        assertNull(midlet.gameLoop);
        t.join(1000);
        assertFalse(t.isAlive());
    }
}
