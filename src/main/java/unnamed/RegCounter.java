package unnamed;

//启动计数
public class RegCounter {
    private int count;

    /**
     * The count is kept in the record store, so it outlives the app, like the serial.
     */
    public RegCounter() {
        byte[] idata = new byte[4];
        if (RecordStoreUtil.read("MGB_REG_COUNT", 1, idata, 0)) {
            count = ((idata[3] & 0x000000FF) << 24) + ((idata[2] & 0x000000FF) << 16)
                    + ((idata[1] & 0x000000FF) << 8) + (idata[0] & 0x000000FF);
        }
    }

    public void increment() {
        count++;
        byte[] idata = new byte[4];
        idata[0] = (byte) (count & 0x000000FF);
        idata[1] = (byte) (count >>> 8 & 0x000000FF);
        idata[2] = (byte) (count >>> 16 & 0x000000FF);
        idata[3] = (byte) (count >>> 24 & 0x000000FF);
        RecordStoreUtil.write("MGB_REG_COUNT", 1, idata, 0, 4);
    }

    public int getCount() {
        return count;
    }
}
