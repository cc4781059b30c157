/*
 * Serves a fixed set of SQLite tables through a ContentProvider, where the first URI path segment
 * names the table and must match an entry of TABLES. The column definitions live in TABLES as SQL
 * text, so DatabaseHelper creates every table from that array and, on a version change, drops and
 * recreates all of them. Query, insert, update and delete pass the caller's projection, selection,
 * arguments and sort order straight to SQLiteDatabase after the table name check.
 */
package com.norneno.tiny.wonhot.tools;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 本地数据库: 每个 URI 对应一张表(表名即 URI 的路径), 查询条件原样交给 SQLite.
 * 时间列为 INTEGER, 以字符串绑定的比较也按数值比较.
 */
public class WonhotProvider extends ContentProvider {
	public static final String AUTHORITY = "com.cnyoung.zyvideo.provider";

	/**
	 * Prefix shared by most tables to give them an autoincrement row id. splash declares its own
	 * key instead.
	 */
	private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
	/** 表名和列; splash 的 _id 是服务器给的 id(数字或文本) */
	private static final String[][] TABLES = {
			{ "read_calendar", ID + "read_calendar_id TEXT, read_calendar_subid TEXT, read_calendar_title TEXT,"
					+ " read_calendar_summary TEXT, read_calendar_type TEXT, create_at TEXT, create_millis INTEGER" },
			{ "checksms", ID + "ctid INTEGER, svid TEXT, chid TEXT, sbid TEXT, progid TEXT, progsetid TEXT, odfm INTEGER,"
					+ " tpe INTEGER, ftpe INTEGER, sftpe TEXT, retn INTEGER, ssfg INTEGER, ssrfg INTEGER, sconmt TEXT,"
					+ " sptmt TEXT, ac_sf TEXT, sconmo TEXT, sptmo TEXT" },
			{ "splash", "_id NUMERIC PRIMARY KEY, pic TEXT, bgcolor TEXT, lockstarttime INTEGER, lockendtime INTEGER" },
			{ "history", ID + "progID TEXT, hdVideo TEXT, videodate TEXT, videoTitle TEXT, imageurl TEXT, videoplevel TEXT,"
					+ " videotype TEXT, videodesc TEXT, oneKeyPlay TEXT, progBytes BLOB" },
			{ "favorite", ID + "progID TEXT, progBytes BLOB" },
			{ "subscribe", ID + "itemid TEXT, name TEXT, date TEXT, subid TEXT, message TEXT, type TEXT, seqNumber TEXT,"
					+ " url TEXT, updateimage TEXT, plevel TEXT, picIconUrl TEXT, freeTime INTEGER" },
			{ "download", ID + "videoId TEXT, videoTitle TEXT, downUrl TEXT, processValue TEXT, isAlreadyDown TEXT, path TEXT,"
					+ " videoString TEXT, \"desc\" TEXT, pos TEXT, tpye TEXT, proId TEXT, filesumsize INTEGER, picUrl TEXT" },
			{ "permisson", ID + "name TEXT" },
			{ "smsid", ID + "address TEXT, date TEXT" },
			{ "appinfo", ID + "appId TEXT, appName TEXT, downUrl TEXT, processValue TEXT, isAlreadyDown TEXT, path TEXT,"
					+ " appString TEXT, \"desc\" TEXT, appSize TEXT, downloadNum TEXT" },
			{ "alarmlist", ID + "progID TEXT, progName TEXT, hdVideo TEXT, iphoneHdVideo TEXT, sTime INTEGER, eTime INTEGER,"
					+ " progType TEXT, channelID TEXT, subChannleID TEXT, progUrl TEXT" } };

	/**
	 * Each index refers to a row of TABLES, so reordering that array changes which table each
	 * constant points to.
	 */
	public static final Uri READ_CALENDAR_CONTENT_URI = tableUri(0);
	public static final Uri CHECKSMS_CONTENT_URI = tableUri(1);
	public static final Uri SPLASH_TAB_URI = tableUri(2);
	public static final Uri HISTORY_TAB_URI = tableUri(3);
	public static final Uri FAVORITE_TAB_URI = tableUri(4);
	public static final Uri SUBSCRIBE_TAB_URI = tableUri(5);
	public static final Uri DOWNLOAD_TAB_URI = tableUri(6);
	public static final Uri PERMISSON_TAB_URI = tableUri(7);
	public static final Uri SMSID_TAB_URI = tableUri(8);
	public static final Uri APPINFO_TAB_URI = tableUri(9);
	public static final Uri ALARMLIST_TAB_URI = tableUri(10);

	private SQLiteOpenHelper mHelper;

	private static Uri tableUri(int i) {
		return Uri.parse("content://" + AUTHORITY + "/" + TABLES[i][0]);
	}

	private static String getTable(Uri uri) {
		// Only the first path segment is used, so an id appended by insert is ignored here.
		// Filtering a single row must go through the selection.
		String name = uri.getPathSegments().get(0);
		for (String[] table : TABLES) {
			if (table[0].equals(name)) {
				return name;
			}
		}
		// Any path whose first segment is not a table name in TABLES fails with an
		// IllegalArgumentException instead of reaching SQLite.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No GROUP BY or HAVING is offered. The returned cursor must be closed by the caller.
		return mHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, so a failed insert yields null instead of a
		// URI.
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Every table reports a directory MIME type. No single-row type exists because row ids in
		// the path are not parsed.
		return "vnd.android.cursor.dir/vnd.wonhot." + getTable(uri);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Database file wonhot.db at version 1. Raising the version runs onUpgrade.
			super(context, "wonhot.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String[] table : TABLES) {
				// Table names and column text are concatenated into SQL as they appear in TABLES;
				// the quoted "desc" columns need their quotes because desc is an SQL keyword.
				db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every table, so all stored history, favorites, downloads and other
			// rows are lost before onCreate rebuilds empty tables.
			for (String[] table : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + table[0]);
			}
			onCreate(db);
		}
	}
}
