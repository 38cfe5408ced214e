package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//记录存储
public class RecordStoreUtil {

    /**
     * Copies the record into buf from offset on; false where the store or the record isn't there.
     */
    public static boolean read(String store, int recordId, byte[] buf, int offset) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                rs.getRecord(recordId, buf, offset);
                return true;
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            return false;
        }
    }

    /**
     * Stores len bytes of data from offset on as the record, creating the store and the records up
     * to recordId where they are missing.
     */
    public static void write(String store, int recordId, byte[] data, int offset, int len) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            try {
                while (rs.getNextRecordID() <= recordId) {
                    rs.addRecord(null, 0, 0);
                }
                rs.setRecord(recordId, data, offset, len);
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
