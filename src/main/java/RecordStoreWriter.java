/*
 * Writes flat field arrays into an RMS store as one record per group: five fields per group for
 * "Contacts" and four for any other store name. replaceRecords drops the store and rebuilds it,
 * while appendRecords adds to it. Both encode each group through RecordCodec, stop at the first
 * failed add, close the store and report success as a boolean.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Methods for replacing and appending multiple records in RecordStores.
final class RecordStoreWriter {

    // Deletes existing record store and creates a new one from flattened string array.
    static boolean replaceRecords(String rsName, String[] fields) {
        try {
            // Fails harmlessly when the store does not exist yet, so the first save still
            // proceeds.
            RecordStore.deleteRecordStore(rsName);
        } catch (Exception ex) {
        }

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(rsName, true);
        } catch (RecordStoreException ex) {
            return false;
        }

        boolean writefailed = false;

        // fields.length must be a multiple of this group size, or a partial last group indexes
        // past the array end. Example: 10 contact fields give two records.
        int fieldstogether = 0;
        if (rsName.equals("Contacts")) {
            fieldstogether = 5;
        } else {
            fieldstogether = 4;
        }
        for (int i = 0; i < fields.length; i += fieldstogether) {
            byte[] record = new byte[0];
            if (rsName.equals("Contacts")) {
                record = RecordCodec.encodeContact(
                fields[i], fields[i + 1], fields[i + 2], fields[i + 3], fields[i + 4]);
            } else if (rsName.equals("Messages")) {
                record = RecordCodec.encodeMessage(
                fields[i], fields[i + 1], fields[i + 2], fields[i + 3]);
            }
            // For a store name other than "Contacts" or "Messages", the empty record is still
            // added.
            try {
                rs.addRecord(record, 0, record.length);
            } catch (RecordStoreException ex) {
                // Records added before the failure stay; the old contents were already deleted at
                // the start.
                writefailed = true;
                break;
            }
        }

        try {
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }

        if (writefailed) {
            return false;
        }
        return true;
    }

    // Appends new records to a record store, creating it if needed. One caller at a time:
    // the sending and the receiving threads may write at once.
    static synchronized boolean appendRecords(String rsName, String[] fields) {

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(rsName, true);
        } catch (RecordStoreException ex) {
            return false;
        }

        boolean writefailed = false;

        int fieldstogether = 0;
        if (rsName.equals("Contacts")) {
            fieldstogether = 5;
        } else {
            fieldstogether = 4;
        }
        for (int i = 0; i < fields.length; i += fieldstogether) {
            byte[] record = new byte[0];
            if (rsName.equals("Contacts")) {
                record = RecordCodec.encodeContact(
                fields[i], fields[i + 1], fields[i + 2], fields[i + 3], fields[i + 4]);
            } else if (rsName.equals("Messages")) {
                record = RecordCodec.encodeMessage(
                fields[i], fields[i + 1], fields[i + 2], fields[i + 3]);
            }
            try {
                rs.addRecord(record, 0, record.length);
            } catch (RecordStoreException ex) {
                // Records added before the failure remain appended to the store.
                writefailed = true;
                break;
            }
        }

        try {
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }

        if (writefailed) {
            return false;
        }
        return true;
    }
}
