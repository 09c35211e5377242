/*
 * Shows a splash canvas as soon as the MIDlet is built, and later switches the display to the game
 * loop and runs it on its own thread. Lifecycle callbacks forward pause, resume and shutdown to
 * that loop only once it exists. The class also offers record-store read/write helpers and a
 * little-endian int reader.
 */
package app.main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.GameLoop;
import unnamed.SplashCanvas;

public class MainMidlet extends MIDlet {
    public GameLoop gameLoop;
    public SplashCanvas splash;
    /**
     * Guards startGame so repeated calls never create a second loop or thread.
     */
    private boolean started = false;

    public MainMidlet() {
        splash = new SplashCanvas(this);
        Display.getDisplay(this).setCurrent(splash);
    }

    public void startGame() {
        if(!started) {
            started = true;
            gameLoop = new GameLoop(this);
            Display.getDisplay(this).setCurrent(gameLoop);
            Thread t = new Thread(gameLoop);
            // Priority 6 is one above Thread.NORM_PRIORITY.
            t.setPriority(6);
            t.start();
        }
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if(gameLoop != null) {
            gameLoop.stop();
            gameLoop.release();
            // Clearing the field makes later startApp and pauseApp calls do nothing.
            gameLoop = null;
        }
    }

    public void startApp() throws MIDletStateChangeException {
        if(gameLoop != null) gameLoop.resume();
    }

    public void pauseApp() {
        if(gameLoop != null) gameLoop.pause();
    }

    public boolean readRecord(String storeName, int recordNum, byte[] data, int offset) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            // RMS record IDs start at 1, so any number up to the record count is read; anything
            // higher returns false.
            if(recordNum <= rs.getNumRecords()) {
                rs.getRecord(recordNum, data, offset);
                return true;
            } else {
                return false;
            }
        } catch(Exception e) {
            return false;
        } finally {
            if(rs != null) try { rs.closeRecordStore(); } catch(Exception e) {}
        }
    }

    public void writeRecord(String storeName, int recordNum, byte[] data, int offset, int len) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            // A number past the count appends with the store's next ID, e.g. with records 1 and 2
            // stored, writing record 5 adds record 3.
            if(rs.getNumRecords() < recordNum) {
                rs.addRecord(data, offset, len);
            } else {
                rs.setRecord(recordNum, data, offset, len);
            }
        } catch(Exception e) {
        } finally {
            if(rs != null) try { rs.closeRecordStore(); } catch(Exception e) {}
        }
    }

    public int readLittleEndianInt(DataInputStream in) {
        try {
            // Bytes come least significant first: 01 02 00 00 gives 1 + 2*256 = 513; a top byte of
            // 0x80 or more wraps to a negative int.
            return in.readUnsignedByte() + in.readUnsignedByte() * 0x100 + in.readUnsignedByte() * 0x10000 + in.readUnsignedByte() * 0x1000000;
        } catch(IOException e) {
            // End of stream or a read error yields 0, which looks the same as a stored zero.
            return 0;
        }
    }
}
