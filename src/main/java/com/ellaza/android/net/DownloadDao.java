/*
 * Reads and writes download records in the DOWNLOAD_INFO table through the shared handle from
 * DatabaseManager2. Each public method calls checkDatabase first, and that asks the manager for
 * the handle again when it is closed or read-only. Failures inside the methods are logged and
 * turned into false, null or no action rather than thrown. save keeps one row per ID by querying
 * before it updates or inserts. select drops records whose file is no longer on disk.
 */
package com.ellaza.android.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载数据操作
 */
public final class DownloadDao extends BaseDao {
	/** 数据操作句柄 */
	public SQLiteDatabase database;

	public DownloadDao(Context pContext) {
		super(pContext);
		if (NetLog.isEnabled()) { NetLog.logError("DownloadDao", "DownloadDao--初始化"); }
		// Opening here adds one to the manager's open count. If DatabaseManager2 was never
		// initialized, getInstance throws out of this constructor.
		database = DatabaseManager2.getInstance().openDatabase();
	}

	/**
	 * 保存
	 * 
	 * @param pDownloadFile
	 * @return true:成功<br>
	 *         false:失败
	 */
	public final boolean save(FileInfo pDownloadFile) {
		try {
			if (NetLog.isEnabled()) { NetLog.logError("DownloadDao", "save-downloadFile=" + pDownloadFile); }
			if (pDownloadFile == null) {
				return false;
			}
			checkDatabase();
			ContentValues values = new ContentValues();
			values.put("ID", pDownloadFile.id);
			values.put("DOWNLOAD_URL", pDownloadFile.downloadUrl);
			values.put("FILE_PATH", pDownloadFile.filePath);
			values.put("FILE_SIZE", pDownloadFile.size);
			values.put("DOWNLOAD_LOCATION", pDownloadFile.downloadLocation);
			values.put("DOWNLOAD_STATUS", pDownloadFile.downloadStatus);

			// If the existence query fails, exists2 logs the error and returns false, so the
			// record is inserted.
			if (exists2(pDownloadFile.id)) { // 记录存在为更新
				database.update("DOWNLOAD_INFO", values, "ID = ?", new String[] { pDownloadFile.id });
			} else { // 记录不存在为添加
				database.insert("DOWNLOAD_INFO", null, values);
			}
		} catch (Exception e) {
			if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("DownloadDao", "save-err:", e); }
			return false;
		}
		// True only means no exception escaped; the row count from update and the row id from
		// insert are not checked.
		return true;
	}
	/**
	 * 更新下载状态
	 * 
	 * @param pId
	 * @param pState
	 */
	public final void updateState(String pId, int pState) {
		try {
			// The given state is logged and written.
			if (NetLog.isEnabled()) { NetLog.logError("DownloadDao", "updateState-id=" + pId + ",state=" + pState); }
			if (TextUtils.isEmpty(pId)) {
				return;
			}
			checkDatabase();
			ContentValues cv = new ContentValues();
			cv.put("DOWNLOAD_STATUS", pState);
			// Rows with no matching ID are left alone and no error is reported; only the status
			// column changes.
			database.update("DOWNLOAD_INFO", cv, "ID = ?", new String[] { pId });
		} catch (Exception e) {
			if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("DownloadDao", "updateState-err:", e); }
		}
	}
	/**
	 * 查找
	 * 
	 * @param pId 业务ID
	 * @return 下载文件对象 null:无对象
	 */
	public final FileInfo select(String pId) {
		try {
			if (NetLog.isEnabled()) { NetLog.logError("DownloadDao", "select-id=" + pId); }
			checkDatabase();
			Cursor cursor = database.query("DOWNLOAD_INFO", null, " ID = ? ", new String[] { pId }, null, null, null);

			List<FileInfo> list = new ArrayList<FileInfo>();
			FileInfo downloadFile = null;
			// Several rows can share an ID because the table does not enforce uniqueness, and each
			// one is read into the list.
			while (cursor.moveToNext()) {
				downloadFile = new FileInfo();
				downloadFile.id = cursor.getString(cursor.getColumnIndex("ID"));
				downloadFile.downloadUrl = cursor.getString(cursor.getColumnIndex("DOWNLOAD_URL"));
				downloadFile.filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
				downloadFile.size = cursor.getLong(cursor.getColumnIndex("FILE_SIZE"));
				downloadFile.downloadLocation = cursor.getLong(cursor.getColumnIndex("DOWNLOAD_LOCATION"));
				downloadFile.downloadStatus = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_STATUS"));
				list.add(downloadFile);
			}
			cursor.close();
			if (!list.isEmpty()) {
				// A null FILE_PATH makes the File constructor throw a NullPointerException, which
				// the catch below turns into a null result.
				for (FileInfo fileInfo : list) {
					// Rows whose file is gone are removed by id, which deletes every row with that
					// id, not just this one. Once a missing file is found, null is returned.
					if (!new File(fileInfo.filePath).exists()) {
						delete(pId);
						return null;
					}
					downloadFile = fileInfo;
				}
			}
			// When every file exists, the last row read is returned; when no rows match, the
			// result is null.
			return downloadFile;
		} catch (Exception e) {
			if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("DownloadDao", "select-err:", e); }
			return null;
		}
	}

	/**
	 * 删除指定ID 下载信息
	 * 
	 * @param pId
	 *            业务ID
	 */
	public final void delete(final String pId) {
		try {
			if (NetLog.isEnabled()) { NetLog.logError("DownloadDao", "delete--id=" + pId); }
			checkDatabase();
			database.delete("DOWNLOAD_INFO", "ID = ?", new String[] { pId });
		} catch (Exception e) {
			if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("DownloadDao", "delete-err:", e); }
		}
	}

	/**
	 * 检查是否存在记录
	 * 
	 * @param pId
	 * @return 是否存在
	 */
	private boolean exists2(String pId) {
		try {
			if (NetLog.isEnabled()) { NetLog.logError("DownloadDao", "has--id=" + pId); }
			checkDatabase();
			Cursor cursor = database.query("DOWNLOAD_INFO", null, " ID = ? ", new String[] { pId }, null, null, null);

			// moveToNext is true when at least one row matches, so existence is known without
			// reading any columns.
			boolean b = cursor.moveToNext();
			cursor.close();
			return b;
		} catch (Exception e) {
			if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable("DownloadDao", "has-err:", e); }
		}
		// Any error reports the record as absent.
		return false;
	}

	private void checkDatabase() {
		if (NetLog.isEnabled()) {
			NetLog.logError("DownloadDao", "checkDB--(sqLiteDatabase==null)=" + (database == null) + ",sqLiteDatabase.isOpen()=" + database.isOpen() + ",sqLiteDatabase.isReadOnly()="
					+ database.isReadOnly());
		}
		// Reopening adds to the manager's open count again.
		if (!database.isOpen() || database.isReadOnly()) { // 已关闭或只读时重新获取可写连接
			database = DatabaseManager2.getInstance().openDatabase();
		}
	}

}
