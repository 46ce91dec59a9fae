/*
 * Keeps application settings as string name/value pairs in a Hashtable and persists them to the
 * record store "Attributes", one "name|value" record per pair. The constructor loads every record.
 * getAttribute and setAttribute then work only in memory, and nothing reaches storage until save()
 * rewrites the whole store.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Хранит атрибуты приложения
public final class AttributeStore {
	/**
	 * Points to the most recently constructed store. It is null until the first construction, and
	 * each new construction replaces it.
	 */
	private static AttributeStore instance = null;
    private String storeName;
    private Hashtable attributes;
    
    // Конструктор
    public AttributeStore() throws RecordStoreException {
		// Assigned before load, so if load throws, instance still refers to this object.
		instance = this;
        storeName = "Attributes";
        attributes = new Hashtable();
        load();
    }
    
    // Возвращает экземпляр класса
    public static AttributeStore getInstance() {
	return instance;
    }

    // Возвращает значение атрибута по его имени
    public final String getAttribute(String name) {
        return (String) attributes.get(name);
    }
    
    // Задает значение атрибута
    public final void setAttribute(String name, String value) {
        // Hashtable rejects null values, so null is stored as "". The login form reads "" as "not
        // set".
        if (value == null) value = ""; 
        attributes.put(name, value);
    }
    
    // Загружает атрибуты из RecordStore
    private void load() throws RecordStoreException {
        RecordStore recordStore = null;
        RecordEnumeration enumeration = null;
        try {
            // Passing true creates the store if it is missing, so the first run loads nothing.
            recordStore = RecordStore.openRecordStore(storeName, true);
            enumeration = recordStore.enumerateRecords(null, null, false);
            while (enumeration.hasNextElement()) {
                byte[] rec = enumeration.nextRecord();
                String line = new String(rec);
                // Only the first '|' splits the record, so a value may contain '|' but a name may
                // not. For example, "SaveLogin|a|b" loads as name "SaveLogin" with value "a|b".
                int separatorIndex = line.indexOf('|');
                String name = line.substring(0, separatorIndex);
                String value = line.substring(separatorIndex + 1);
                // If a name appears in two records, the one read last wins.
                setAttribute(name, value);
            }
        } finally {
            if (enumeration != null) enumeration.destroy();
            if (recordStore != null) recordStore.closeRecordStore();
        }
    }
    
    // Сохраняет атрибуты в RecordStore
    public final void save() throws RecordStoreException {
        RecordStore recordStore = null;
        RecordEnumeration enumeration = null;
        int id = 0;
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            
            // Удаляем старые записи
            enumeration = recordStore.enumerateRecords(null, null, false);
            while (enumeration.hasNextElement()) {
                id = enumeration.nextRecordId();
                recordStore.deleteRecord(id);
            }
        
            // Сохраняем записи
            Enumeration keys = attributes.keys();
            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                String value = getAttribute(name);
                String record = name + '|' + value;
                byte[] recBytes = record.getBytes();
                recordStore.addRecord(recBytes, 0, recBytes.length);
            }
        } finally {
            if (enumeration != null) enumeration.destroy();
            if (recordStore != null) recordStore.closeRecordStore();
        }
    }
}
