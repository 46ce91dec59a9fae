/*
 * Deletes the records of an existing record store by name, and swallows any error.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// Очищает RecordStore с заданным именем
public final class RecordStoreClearer {
    // Очищает RecordStore с заданным именем
    public static void clearRecordStore (String recordStoreName) {
        RecordStore recordStore;
        try {
            // Passing false means a missing store is not created. The resulting exception is
            // caught and nothing happens.
            recordStore = 
    			RecordStore.openRecordStore(recordStoreName, false);
            int[] ids = new int[recordStore.getNumRecords()];
    		
            RecordEnumeration re = recordStore.enumerateRecords(null,
				new ContactComparator(ContactComparator.TIME),
				false);
    		
            // Runs once per record counted beforehand. The enumeration is not kept updated, so it
            // returns ids from its initial snapshot, and an id that is already gone is skipped.
            for (int i = 0; i < ids.length; i++) {
                try 
                    { recordStore.deleteRecord(re.nextRecordId()); } 
                catch (InvalidRecordIDException e) 
                    { continue; }
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
    	// Ошибки игнорируются
        }
    }
}
