/*
 * Holds static registration values shared between classes; markRegistered writes one byte to the
 * store that Registration.isRegistered reads, then sets the flag.
 */
package unnamed;

//状态
public class RegState {
    public static int serial, regCode;
    public static boolean registered;

    public static void markRegistered(){
        byte[] idata=new byte[1];
        idata[0]=1;
        RecordStoreUtil.write("MGB_REG_REG", 1, idata, 0, 1);
        registered=true;

    }
}
