/*
 * Integration tests of the launch: the splash then the menu, the app ending when the manifest's
 * vendor or MIDlet list is changed, and the app's little-endian reader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import mgb.emulator.j2me.comm.n7610.v0.MGBMIDlet;

public class StartIT {

    @Test
    public void startShowsSplashThenMenu() throws Exception {
        launch(JAR);
        assertTrue(running());
        // The splash colour shows at the centre before item 0 of the menu is highlighted.
        waitFor(() -> pixel(5, 5) == 0 && pixel(88, 100) == SPLASH);
        waitFor(() -> highlighted() == 0);
    }

    @Test
    public void manifestThatFailsTheCheckEndsTheApp() throws Exception {
        launch(jarWith("MIDlet-Vendor", "OTHERVENDOR"));
        assertFalse(running());
        // A second MIDlet entry in the manifest fails the check as well.
        launch(jarWith("MIDlet-2", "Other,,mgb.emulator.j2me.comm.n7610.v0.MGBMIDlet"));
        assertFalse(running());
    }

    @Test
    public void readLeIntIsLittleEndianAndZeroOnShortStream() {
        // Bytes 1, 2, 0, 0 read low byte first give 1 + 2 × 256 = 513; two bytes alone give 0.
        assertEquals(513, MGBMIDlet.readLeInt(new DataInputStream(new ByteArrayInputStream(new byte[] {1, 2, 0, 0}))));
        assertEquals(0, MGBMIDlet.readLeInt(new DataInputStream(new ByteArrayInputStream(new byte[] {1, 2}))));
    }
}
