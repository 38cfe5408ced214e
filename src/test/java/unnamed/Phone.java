package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/** Drives the built MIDlet suite in MicroEmulator, in-process, through the emulator's own calls. */
class Phone {
    static final String JAR = System.getProperty("midlet.jar");
    static final int UP = -1, DOWN = -2, LEFT = -3, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
    // colours of the placeholder images
    static final int HIGHLIGHT = 0xC04000, SPLASH = 0x404040, REGISTER = 0x305070;

    /** Starts a suite on a new, empty record store. */
    static void launch(String jar) {
        blank();
        Headless.main(new String[] {"--quiet", jar});
        sync();
    }

    /** Starts the suite on a new, empty record store, and waits for its menu or game. */
    static void start() throws Exception {
        launch(JAR);
        settle();
    }

    /** Starts the suite again on the same record store, as the user restarts the app. */
    static void relaunch() throws Exception {
        blank();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        settle();
    }

    /** Waits until the app, after its splash, shows the menu or has started the game. */
    static void settle() throws Exception {
        waitFor(() -> highlighted() >= 0 || gameStarted());
        sync();
    }

    /** Clears the screen, so that what the last app showed is not taken for the next. */
    static void blank() {
        try {
            screen().getGraphics().fillRect(0, 0, screen().getWidth(), screen().getHeight());
        } catch (NullPointerException noScreenYet) {
        }
    }

    static void key(int... codes) {
        for (int code : codes) {
            display().keyPressed(code);
        }
        sync();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the events queued on the display so far are handled, if the app still runs. */
    static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        try {
            display().getDisplay().callSerially(done::countDown);
        } catch (NullPointerException appEnded) {
            return;
        }
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static BufferedImage screen() {
        J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        return (BufferedImage) ((J2SEMutableImage) d.getDisplayImage()).getImage();
    }

    static int pixel(int x, int y) {
        return screen().getRGB(x, y) & 0xFFFFFF;
    }

    static int[] rows(int from, int to) {
        return screen().getRGB(0, from, screen().getWidth(), to - from, null, 0, screen().getWidth());
    }

    /** The menu item drawn highlighted, or -1: items are 30 apart from y 32 on the 176x220 screen. */
    static int highlighted() {
        for (int i = 0; i < 3; i++) {
            if (pixel(50, 34 + 30 * i) == HIGHLIGHT) {
                return i;
            }
        }
        return -1;
    }

    /** The brightest blue in a menu item: its text is white, or 0x888888 where it is greyed out. */
    static int textLevel(int item) {
        int level = 0;
        for (int x = 48; x < 128; x++) {
            for (int y = 32 + 30 * item; y < 52 + 30 * item; y++) {
                level = Math.max(level, pixel(x, y) & 0xFF);
            }
        }
        return level;
    }

    static boolean registerPage() {
        return pixel(10, 140) == REGISTER;
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet().getClass().getName().endsWith(".MGBMIDlet");
    }

    /** RegState as the running app holds it. */
    static Class<?> regState() throws Exception {
        return Class.forName("unnamed.RegState", true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
    }

    static int regState(String field) throws Exception {
        return regState().getField(field).getInt(null);
    }

    /** launchEngine sets RegState.serial just before it runs the engine. */
    static boolean gameStarted() throws Exception {
        return regState("serial") != 0;
    }

    static boolean engineThread() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("unnamed.GameEngine") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Record 1 of a store, read as the app writes it (little-endian int), or null if missing. */
    static Integer stored(String store) throws Exception {
        RecordStore rs;
        try {
            rs = MIDletBridge.getRecordStoreManager().openRecordStore(store, false);
        } catch (RecordStoreNotFoundException e) {
            return null;
        }
        byte[] b = rs.getRecord(1);
        rs.closeRecordStore();
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                if (check.holds()) {
                    return;
                }
            } catch (RuntimeException notYet) {
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A copy of the suite whose manifest has the given main attribute set. */
    static String jarWith(String name, String value) throws Exception {
        File copy = File.createTempFile("suite", ".jar");
        copy.deleteOnExit();
        try (JarFile jar = new JarFile(JAR)) {
            Manifest manifest = new Manifest(jar.getManifest());
            manifest.getMainAttributes().putValue(name, value);
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(copy), manifest)) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                    JarEntry entry = e.nextElement();
                    if (entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    out.putNextEntry(new JarEntry(entry.getName()));
                    try (InputStream in = jar.getInputStream(entry)) {
                        in.transferTo(out);
                    }
                }
            }
        }
        return copy.getPath();
    }
}
