/*
 * Wraps one RecordStore, opened or created by name in the constructor. Reads and writes address
 * record 1 whatever index they are given. Each method swallows RecordStoreException, so a failed
 * call shows up as a zero count, a null array, a zero id or no write.
 */
package core;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class SaveStore {

	private String name;// 存储文件名
	private RecordStore store;

	// 打开或创建记录存储
	public SaveStore(String s) {
		try {
			name = s;
			store = RecordStore.openRecordStore(name, true);

		} catch (RecordStoreFullException recordstorefullexception) {
		} catch (RecordStoreException recordstoreexception) {
		}
	}

	// 返回当前记录数
	public final int recordCount() {
		int i = 0;
		try { // 当前记录数

			i = store.getNumRecords();
		} catch (RecordStoreException _ex) {
		}
		return i;
	}

	// 读取第一条记录
	public final byte[] readRecord(int i) {
		byte[] abyte = null;
		try {
			// Record 1 is read whatever i is; GameMIDlet.initRMS creates it in an empty store.
			abyte = store.getRecord(1); // 读取第一条记录
		} catch (RecordStoreFullException _ex) {
		} catch (RecordStoreException _ex) {
		}
		return abyte;
	}

	// 将一段数据写入第一条记录
	public final void writeRecord(int i, byte abyte0[], int j, int k) {
		try {
			// k bytes from index 0 of abyte0 replace record 1; i and j change neither the target
			// nor the offset.
			store.setRecord(1, abyte0, 0, k); // 覆盖第一条记录
		} catch (RecordStoreFullException _ex) {
		} catch (RecordStoreException _ex) {
		}
	}

	// 将一段数据添加到最后
	public final int appendRecord(byte abyte0[], int i, int j) {
		int k = 0;
		try {
			// This returns the new record id, or 0 if the store rejects the data; the bytes are
			// taken from index 0 regardless of i.
			k = store.addRecord(abyte0, 0, j);
		} catch (RecordStoreFullException _ex) {
		} catch (RecordStoreException _ex) {
		}
		return k;
	}
}
