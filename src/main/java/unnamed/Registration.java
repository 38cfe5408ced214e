/*
 * Keeps a per-install serial and the entered registration code in record stores, each as a 4-byte
 * little-endian int in record 1. The serial is built on the first construction that finds no
 * stored serial, and read back on later ones. setRegCode writes the code, and getRegCode reloads
 * it lazily while the in-memory value is 0. isRegistered returns RecordStoreUtil.read's result for
 * the store that RegState.markRegistered writes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

//注册
public class Registration {
    private int serial;
    private int regCode;

    public Registration() {
        byte[] idata = new byte[4];

        if (!RecordStoreUtil.read("MGB_REG_SERIAL", 1, idata, 0)) {
            Random r = new Random();
            r.setSeed(System.currentTimeMillis());

            // Built from three parts: the value of "/f" in the millions, a random 0-999 in the
            // thousands, and the first three bytes of "/r" (the resource configA comes from)
            // modulo 1000 at the end; for example, 12, 345 and 6789 give 12345789.
            serial = (readResourceInt("/f") * 1000000) + ((Math.abs(r.nextInt()) % 1000) * 1000) + (readResourceInt("/r") % 1000);


            // Written low byte first, matching the decode below and the one in getRegCode.
            idata[0] = (byte) (serial & 0x000000FF);
            idata[1] = (byte) (serial >>> 8 & 0x000000FF);
            idata[2] = (byte) (serial >>> 16 & 0x000000FF);
            idata[3] = (byte) (serial >>> 24 & 0x000000FF);

            RecordStoreUtil.write("MGB_REG_SERIAL", 1, idata, 0, 4);
        } else {
            serial = ((idata[3] & 0x000000FF) << 24) + ((idata[2] & 0x000000FF) << 16)
                    + ((idata[1] & 0x000000FF) << 8) + (idata[0] & 0x000000FF);
        }
    }

    private int readResourceInt(String n) {

        int r=0;
        DataInputStream di = new DataInputStream(getClass().getResourceAsStream(n));
        try {
            // Reads only three bytes, little-endian, so the value is at most 16777215; an
            // IOException gives 0.
            r = (di.readUnsignedByte()) + (di.readUnsignedByte() * 256) + (di.readUnsignedByte() * 65536);
            di.close();
        } catch (IOException e) {
            r = 0;
        }
        return r;
    }


    public boolean isRegistered() {
        byte[] idata = new byte[1];
        return RecordStoreUtil.read("MGB_REG_REG", 1, idata, 0);
    }

    public void setRegCode(String s) {
        // An empty entry stores 0, which getRegCode treats as not yet loaded and rereads from the
        // store.
        if (s != null && s.length() > 0) {
            regCode = Integer.valueOf(s);
        } else {
            regCode = 0;
        }

        byte[] idata = new byte[4];

        idata[0] = (byte) (regCode & 0x000000FF);
        idata[1] = (byte) (regCode >>> 8 & 0x000000FF);
        idata[2] = (byte) (regCode >>> 16 & 0x000000FF);
        idata[3] = (byte) (regCode >>> 24 & 0x000000FF);

        RecordStoreUtil.write("MGB_REG_REGISTER", 1, idata, 0, 4);
    }


    public int getRegCode() {
        // A value of 0 means not yet loaded; a stored value is decoded with the first byte lowest,
        // so 0x3F 0x42 0x0F 0x00 gives 999999.
        if (regCode == 0) {
            byte[] idata = new byte[4];

            if (RecordStoreUtil.read("MGB_REG_REGISTER", 1, idata, 0)) {
                regCode = ((idata[3] & 0x000000FF) << 24) + ((idata[2] & 0x000000FF) << 16) + ((idata[1] & 0x000000FF) << 8) + (idata[0] & 0x000000FF);
            }
        }
        return regCode;
    }


    public int getSerial() {
        return serial;
    }
}
