package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class GameIT {

    // The GameEngine stand-in writes the frame count from y 5 and the last key from y 25.
    static boolean framesGoOn() throws Exception {
        // The engine redraws every 100 ms, so 400 ms with no change in these rows means no frame
        // was drawn.
        int[] before = rows(5, 20);
        Thread.sleep(400);
        return !Arrays.equals(before, rows(5, 20));
    }

    static void startGame() throws Exception {
        start();
        // Item 0 is highlighted after start, so SELECT starts the game, and the splash shows
        // before the engine runs.
        key(SELECT);
        waitFor(() -> pixel(88, 100) == SPLASH);
        waitFor(() -> engineThread() && framesGoOn());
    }

    @Test
    public void gameStartsAfterTheSplashAndTakesTheKeys() throws Exception {
        startGame();
        int[] keyLine = rows(25, 40);
        key(DOWN);
        waitFor(() -> !Arrays.equals(keyLine, rows(25, 40)));
        // -1 means no menu item is drawn highlighted any more, while the app keeps running.
        assertTrue(highlighted() == -1 && running());
    }

    @Test
    public void lifecycleReachesTheEngine() throws Exception {
        start();
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        midlet.startApp();
        key(SELECT);
        waitFor(() -> engineThread() && framesGoOn());
        midlet.pauseApp();
        // Gives the engine loop time to see the pause before frames are compared.
        Thread.sleep(200);
        assertFalse(framesGoOn());
        midlet.startApp();
        assertTrue(framesGoOn());
        midlet.destroyApp(true);
        waitFor(() -> !engineThread());
    }

    @Test
    public void rightSoftKeyQuitsTheGame() throws Exception {
        startGame();
        key(SOFT_RIGHT);
        waitFor(() -> !running() && !engineThread());
    }
}
