/*
 * Keeps a one-table SQLite cache of HTTP response bodies keyed by request URL, each row holding
 * the body, an expiry time in epoch milliseconds and an ETag. LoadData is the entry point: it
 * reads the row through GetByKey, decides whether to serve it or fetch through ApiClient.http_get,
 * and writes the outcome back through UpdateCache. GetByKey, UpdateCache and ClearData each open
 * the database themselves and close it at the end of their normal path, so no connection is shared
 * between calls. The type parameter only flows into the APIResult objects that LoadData builds and
 * UpdateCache reads.
 */
package com.belnovik.gatewangmobile.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HttpResult;
import com.belnovik.gatewangmobile.app.bean.TbCache;

import java.util.Date;

public class EShopDBHelper<T> extends SQLiteOpenHelper {
	public static final String DEFAULTDBNAME = "CacheData.db";

	public static final int VERSION = 1;

	public static final String TableName = "TbCache";

	public static final String ColumnId = "Id";

	public static final String ColumnKey = "MKey";

	public static final String ColumnValue = "MValue";

	/**
	 * Declared as text in onCreate, but UpdateCache writes epoch milliseconds as a long and
	 * GetByKey reads it back with getLong, which converts the stored text to a number.
	 */
	public static final String ColumnTime = "ExpDate";// 过期时间string

	public static final String ColumnETag = "ETag";// 扩展字段

	public EShopDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	public EShopDBHelper(Context context) {
		this(context, DEFAULTDBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		// MKey has no unique constraint, so one row per key holds only because LoadData looks the
		// key up first and UpdateCache then inserts only when that lookup found nothing.
		sb.append("create table if not exists ").append(TableName)
				.append(" ( ").append(ColumnId)
				.append(" INTEGER primary key autoincrement,").append(ColumnKey)
				.append(" text,").append(ColumnValue).append(" text,")
				.append(ColumnTime).append(" text,").append(ColumnETag)
				.append(" text)");
		String sql = sb.toString();
		db.execSQL(sql);
		Log.w("EShopDBHelper", "创建数据库");
	}

	public boolean ClearData() {
		boolean flag = true;
		try {
			// getReadableDatabase normally hands back the same writable database as
			// getWritableDatabase, so the delete goes through it; the table stays, only its rows
			// go.
			SQLiteDatabase db = this.getReadableDatabase();
			StringBuilder sb = new StringBuilder();
			sb.append("delete from ").append(TableName);
			String sqlUpdate = sb.toString();
			db.execSQL(sqlUpdate);
			db.close();
		} catch (Exception e) {
			// Any failure is reported to the caller as false rather than thrown.
			Log.e("ClearData", e.toString());
			flag = false;
		}
		return flag;
	}

	/**
	 * 根据KEY获取缓存
	 * 
	 * @param keyUrl
	 * @return
	 */
	public TbCache GetByKey(String keyUrl) {
		SQLiteDatabase db = this.getReadableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append("select ").append(ColumnId).append(",").append(ColumnKey)
				.append(",").append(ColumnValue).append(",")
				.append(ColumnTime).append(",").append(ColumnETag)
				.append(" from ").append(TableName).append(" where ")
				.append(ColumnKey).append("=?");
		String sqlQuery = sb.toString();
		Cursor cursor = db.rawQuery(sqlQuery, new String[] { keyUrl });
		TbCache tbCache = null;
		// Only the first matching row is read; with no match the method returns null, which
		// LoadData treats as "never cached".
		if (cursor.moveToNext()) {
			tbCache = new TbCache();
			tbCache.setId(cursor.getInt(0));
			tbCache.setMKey(cursor.getString(1));
			tbCache.setMValue(cursor.getString(2));
			tbCache.setExpDate(cursor.getLong(3));
			tbCache.setETag(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return tbCache;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void UpdateCache(TbCache cacheOld, APIResult<T> result,
			String key) {
		// A timeout of zero or less stores nothing, so an existing row keeps its old body and
		// expiry.
		if (result.getCacheTimeOut() > 0) {
			SQLiteDatabase db = this.getReadableDatabase();

			Date date = new Date();
			// Timeout is in seconds; the 1000L literal forces long arithmetic. Example: 300 s at
			// now = 1,000,000 ms gives an expiry of 1,300,000.
			long exptime = date.getTime()
					+ (result.getCacheTimeOut() * 1000L);
			if (cacheOld == null) {
				ContentValues values = new ContentValues();
				values.put(ColumnKey, key);
				values.put(ColumnValue, result.getJsonData());
				values.put(ColumnTime, exptime);
				values.put(ColumnETag, result.getETag());
				db.insert(TableName, null, values);
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("update ").append(TableName).append(" set ")
						.append(ColumnTime).append("=?,").append(ColumnValue)
						.append("=?,").append(ColumnETag).append("=? where ")
						.append(ColumnKey).append("=?");
				String sqlUpdate = sb.toString();
				// Updates every row with this key, rewriting expiry, body and ETag together.
				db.execSQL(sqlUpdate, new Object[] { exptime,
						result.getJsonData(), result.getETag(), key });
			}
			db.close();
		}
	}

	/**
	 * 获取缓存数据，包括缓存
	 * 
	 * @param url
	 * @return
	 */
	public APIResult<T> LoadData(AppContext appContext, String url) {
		return LoadData(appContext, url, false);
	}

	/**
	 * 获取缓存数据，包括缓存
	 * 
	 * @param url
	 * @param forceFlush
	 *            是否强制刷新
	 * @return
	 */
	public APIResult<T> LoadData(AppContext appContext, String url,
			boolean forceFlush) {
		TbCache cacheTable = this.GetByKey(url);

		APIResult<T> baseResult = new APIResult<T>();
		// Goes to the network when forced, when nothing is cached, or when the row has expired and
		// the network is up. Example: row expires at 1,300,000; at now 1,200,000 the cache is
		// served; at 1,400,000 online it fetches; at 1,400,000 offline the expired body is still
		// served.
		if (forceFlush == true
				|| cacheTable == null
				|| (cacheTable.getExpDate() <= (new Date().getTime()) && appContext
						.isNetworkConnected())) {
			try {
				// With no cached row an empty ETag is sent, so the server has nothing to match
				// against.
				String etag = "";
				if (cacheTable != null) {
					etag = cacheTable.getETag();
				}
				HttpResult result = ApiClient.http_get(appContext, url, null,
						etag);
				baseResult.parse(result);
				baseResult.setIsCache(false);

				// When the server answers with the ETag of the cached row, the content is
				// unchanged: the cached body is used and the result is marked not modified.
				if (cacheTable != null && baseResult.getETag() != null
						&& baseResult.getETag().equals(cacheTable.getETag())) {
					baseResult.setJsonData(cacheTable.getMValue());
					baseResult.setModified(false);
				}

				// Runs even when the content is unchanged, so the expiry is pushed forward and the
				// same body is written again.
				this.UpdateCache(cacheTable, baseResult, url);
			} catch (Exception ex) {
				// A failed fetch falls back to the cached body even if expired; with no row the
				// empty, unparsed APIResult is returned.
				if (cacheTable != null) {
					baseResult.setJsonData(cacheTable.getMValue());
					baseResult.setIsCache(true);
				}
			}
		} else {
			// This branch is reached only when cacheTable is non-null, since a null row forces the
			// network path.
			baseResult.setJsonData(cacheTable.getMValue());
			baseResult.setIsCache(true);
		}
		return baseResult;

	}
}
