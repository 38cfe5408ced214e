/*
 * Integration tests of the menu, the trial count, the serial and the register page, each starting
 * on an empty record store and checking the screen and the stored records through Phone.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class RegistrationIT {

    @Test
    public void menuMovesStopsAtTheEndsOpensRegisterAndExits() throws Exception {
        start();
        assertEquals(0, highlighted());
        key(UP);
        assertEquals(0, highlighted());
        // Three downs from item 0 stop at the last item, 2.
        key(DOWN, DOWN, DOWN);
        assertEquals(2, highlighted());
        key(UP, SELECT);
        assertTrue(registerPage());
        // SOFT_RIGHT leaves the page with item 1 highlighted, so one DOWN reaches item 2, which
        // ends the app.
        key(SOFT_RIGHT, DOWN, SELECT);
        assertFalse(running());
    }

    @Test
    public void trialEndsAtTheThirdLaunch() throws Exception {
        start();
        key(SELECT);
        waitFor(() -> gameStarted());
        relaunch();
        // The second launch still starts on item 0, drawn brighter than the grey level.
        assertEquals(0, highlighted());
        assertTrue(textLevel(0) > 0x88);
        relaunch();
        // At the third launch the count is 3, item 0 is greyed out, the menu starts on item 1, and
        // UP can't reach item 0.
        assertEquals(3, (int) stored("MGB_REG_COUNT"));
        assertEquals(1, highlighted());
        assertTrue(textLevel(0) <= 0x88);
        key(UP);
        assertEquals(1, highlighted());
    }

    @Test
    public void serialIsMadeOnceFromTheResourcesAndShown() throws Exception {
        start();
        int serial = stored("MGB_REG_SERIAL");
        // /f holds 5 and /r starts with 456: 5,xxx,456
        assertEquals(5, serial / 1000000);
        assertEquals(456, serial % 1000);
        key(DOWN, SELECT);
        // The serial as the register page draws it, compared after a relaunch.
        int[] page = rows(50, 80);
        relaunch();
        key(DOWN, SELECT);
        assertEquals(serial, (int) stored("MGB_REG_SERIAL"));
        assertArrayEquals(page, rows(50, 80));
        // SOFT_LEFT on the register page starts the game with the stored serial.
        key(SOFT_LEFT);
        waitFor(() -> gameStarted());
        assertEquals(serial, regState("serial"));
    }

    @Test
    public void registerPageTakesSixDigitsAndStoresTheCode() throws Exception {
        start();
        key(DOWN, SELECT);
        int[] empty = rows(80, 120);
        key(LEFT);
        // LEFT on an empty field changes nothing drawn.
        assertArrayEquals(empty, rows(80, 120));
        key('1', '2', '3', '4', '5', '6');
        int[] six = rows(80, 120);
        key('7');
        assertArrayEquals(six, rows(80, 120));
        // From 123456, LEFT, CLEAR and 9 give 12349; SOFT_RIGHT leaves without storing it.
        key(LEFT, CLEAR, '9', SOFT_RIGHT);
        assertEquals(1, highlighted());
        assertNull(stored("MGB_REG_REGISTER"));
        key(SELECT, SOFT_LEFT);
        assertEquals(12349, (int) stored("MGB_REG_REGISTER"));
        assertEquals(3, (int) stored("MGB_REG_COUNT"));
        waitFor(() -> gameStarted());
        assertEquals(12349, regState("regCode"));

        start();
        // Confirming an empty field stores 0.
        key(DOWN, SELECT, SELECT);
        assertEquals(0, (int) stored("MGB_REG_REGISTER"));
        waitFor(() -> gameStarted());
    }

    @Test
    public void registeredLaunchPastTheTrialStartsTheGameAtOnce() throws Exception {
        start();
        regState().getMethod("markRegistered").invoke(null);
        relaunch();
        // After markRegistered the second launch still shows the menu, and the third starts the
        // game with no menu drawn.
        assertEquals(0, highlighted());
        relaunch();
        waitFor(() -> gameStarted());
        assertEquals(-1, highlighted());
    }
}
