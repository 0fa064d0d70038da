/*
 * Persists string settings in a MIDP record store, one record per key, found by scanning every
 * record for a matching key before the first colon. put overwrites the found record in place or
 * appends a new one, and get returns the text after that colon.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Stores each setting as a "key:value" record.
public final class SettingsStore {

	private RecordStore recordStore;

	private SettingsStore(RecordStore recordStore) {
		this.recordStore = recordStore;
	}

	public static SettingsStore open(String name, boolean create) throws RecordStoreException {
		// Opens the named store, creating it if it does not exist.
		return new SettingsStore(RecordStore.openRecordStore(name, true));
	}

	public final void close() throws RecordStoreException {
		if(this.recordStore != null) {
			this.recordStore.closeRecordStore();
		}

	}

	public final boolean isEmpty() throws RecordStoreException {
		try {
			return this.recordStore.getNumRecords() == 0;
		} catch (RecordStoreException e) {
			throw e;
		}
	}

	public final void put(String key, String value) throws RecordStoreException {
		value = key + ":" + value;
		byte[] data = value.getBytes();
		int recordId;
		// An existing record for the key, matched case-insensitively, is rewritten in place, so
		// repeated puts of one key add no records.
		if((recordId = this.findRecordId(key)) != -1) {
			this.recordStore.setRecord(recordId, data, 0, data.length);
		} else {
			this.recordStore.addRecord(data, 0, data.length);
		}

	}

	public final void putInt(String key, int value) throws RecordStoreException {
		this.put(key, "" + value);
	}

	public final String get(String key) throws RecordStoreException {
		// Returns "" when no record matches. Only the first colon splits, so a value may itself
		// contain colons: "alarm:7:30" gives "7:30".
		String value = "";
		int recordId;
		if((recordId = this.findRecordId(key)) != -1) {
			String record = new String(this.recordStore.getRecord(recordId));
			String stored = null;
			int separator;
			if((separator = record.indexOf(":")) != -1) {
				stored = record.substring(separator + 1, record.length());
			}

			value = stored;
		}

		return value;
	}

	private int findRecordId(String key) throws RecordStoreException {
		RecordEnumeration records = this.recordStore.enumerateRecords(null, null, false);

		int recordId;
		String recordKey;
		// Records without a colon get a null key, which equalsIgnoreCase never matches; among
		// duplicates, the first in enumeration order wins.
		do {
			if(!records.hasNextElement()) {
				// The enumeration is destroyed on both exits to release it.
				records.destroy();
				return -1;
			}

			recordId = records.nextRecordId();
			String record = new String(this.recordStore.getRecord(recordId));
			recordKey = null;
			int separator;
			if((separator = record.indexOf(":")) != -1) {
				recordKey = record.substring(0, separator);
			}
		} while(!key.equalsIgnoreCase(recordKey));

		records.destroy();
		return recordId;
	}
}
