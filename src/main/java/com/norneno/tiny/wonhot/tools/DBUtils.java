/*
 * Reads and writes the app's local tables through a ContentResolver, one static method per
 * operation, covering the read calendar, SMS order checks, splash pictures, play history,
 * favorites, subscriptions, video downloads, free-play ids, SMS ids, app downloads and
 * appointments. Most methods accept a null Context and fall back to App.getInstance_2(). Each
 * method builds a selection with ? placeholders against a WonhotProvider URI and maps between
 * ContentValues or Cursor columns and model objects. Some writes are built from other methods
 * here: addVideo and addApp look a row up and then insert or update it, insertPlayHistory deletes
 * an existing progID row before inserting, and getVideoList deletes stale download rows while
 * reading. The class has no fields; the only shared state it touches is the App.updataCount
 * counter, which insertSubscribe increments.
 */
package com.norneno.tiny.wonhot.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.norneno.tiny.App;
import com.norneno.tiny.Logic;
import com.norneno.tiny.utils.Coding;
import com.norneno.tiny.utils.Common;
import com.norneno.tiny.utils.download.AppBean;
import com.norneno.tiny.utils.download.VideoBean;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.ReadCalendarDao;
import com.norneno.tiny.wonhot.model.SplashpicItem;
import com.norneno.tiny.wonhot.model.Subscription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类
 * 
 */
public class DBUtils {
	/**
	 * 删除 READ_CALENDAR_CONTENT_URI所有数据
	 * 
	 * @param context
	 */
	public static void clearReadCalendar(Context context) {
		// There is no null fallback for context in this method, so the caller must pass a real
		// Context. A null selection with null args matches every row, so the whole read-calendar
		// table is emptied.
		ContentResolver contentresolver = context.getContentResolver();
		contentresolver.delete(WonhotProvider.READ_CALENDAR_CONTENT_URI, null, null);
	}

	/**
	 * 根据 date来查询指定到的阅读日历列表
	 * 
	 * @param context
	 * @param date
	 * @return
	 */
	public static ArrayList<ReadCalendarDao> queryReadCalendarList(Context context, String date) {
		// A null context is replaced by App.getInstance_2(), so callers without a Context can
		// still reach the resolver.
		if (null == context) {
			context = App.getInstance_2();
		}
		// This is an exact match on the create_at string. Sorting by "_id DESC" puts the rows with
		// the largest _id first in the returned list.
		String selection = "create_at=?";
		String[] selectionArgs = { date };
		ArrayList<ReadCalendarDao> list = new ArrayList<ReadCalendarDao>();
		ContentResolver contentresolver = context.getContentResolver();
		Cursor cursor = contentresolver.query(WonhotProvider.READ_CALENDAR_CONTENT_URI, null, selection, selectionArgs,
				"_id DESC");
		if (cursor != null) {
			// The projection is null, so every column is returned. Each index is looked up once,
			// before the loop, and then reused for every row.
			int idIndex = cursor.getColumnIndex("_id");
			int readIdIndex = cursor.getColumnIndex("read_calendar_id");
			int subidIndex = cursor.getColumnIndex("read_calendar_subid");
			int titleIndex = cursor.getColumnIndex("read_calendar_title");
			int summaryIndex = cursor.getColumnIndex("read_calendar_summary");
			int typeIndex = cursor.getColumnIndex("read_calendar_type");
			int createAtIndex = cursor.getColumnIndex("create_at");
			int createMillisIndex = cursor.getColumnIndex("create_millis");
			// Each row becomes a new ReadCalendarDao. A cursor with no rows, or a null cursor,
			// gives an empty list and never null.
			while (cursor.moveToNext()) {
				ReadCalendarDao readCalendarDao = new ReadCalendarDao();
				readCalendarDao._id = cursor.getInt(idIndex);
				readCalendarDao.readId = cursor.getString(readIdIndex);
				readCalendarDao.subId = cursor.getString(subidIndex);
				readCalendarDao.readTitle = cursor.getString(titleIndex);
				readCalendarDao.readSummary = cursor.getString(summaryIndex);
				readCalendarDao.readType = cursor.getString(typeIndex);
				readCalendarDao.createAT = cursor.getString(createAtIndex);
				readCalendarDao.createMillis = cursor.getLong(createMillisIndex);
				list.add(readCalendarDao);
			}
			// The cursor is closed only after the loop finishes; nothing here catches an exception
			// thrown inside the loop.
			cursor.close();
		}
		return list;
	}

	public static Uri insertReadCalendar(Context context, ReadCalendarDao dao) {
		ContentValues values = new ContentValues();
		// The column mapping is delegated to ReadCalendarDao.onAddToDatabase, which fills values.
		// dao must therefore be non-null, and this call runs before the context fallback.
		dao.onAddToDatabase(values);
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver conResolver = context.getContentResolver();
		// The result is the Uri the provider returns for the new row, passed through unchanged; it
		// may be null if the insert does not happen.
		return conResolver.insert(WonhotProvider.READ_CALENDAR_CONTENT_URI, values);
	}

	public static int deleteReadCalendar(Context context, String date) {
		if (null == context) {
			context = App.getInstance_2();
		}

		// The "!=" comparison deletes every row whose create_at differs from date, so only that
		// date's entries remain. For example, with rows for date A and date B and date = B, the A
		// rows go. Under SQL rules, a row with a NULL create_at does not satisfy "!=" and is kept.
		String selection = "create_at!=?";
		String[] selectionArgs = { date };

		ContentResolver contentResolver = context.getContentResolver();

		// The return value is the number of rows the provider reports as deleted.
		return contentResolver.delete(WonhotProvider.READ_CALENDAR_CONTENT_URI, selection, selectionArgs);
	}

	public static Uri insertCheckSms(Context context, CheckSms dao) {
		ContentValues values = new ContentValues();
		// The CheckSms fields are stored under short column names. queryCheckSmsList reads the
		// same names back, so any rename must be made in both places.
		values.put("ctid", dao.clientTransactionID);
		values.put("svid", dao.serviceID);
		values.put("chid", dao.channelID);
		values.put("sbid", dao.subChannelID);
		values.put("progid", dao.progID);
		values.put("progsetid", dao.progSetID);
		values.put("odfm", dao.orderFrom);
		values.put("tpe", dao.type);
		values.put("ftpe", dao.feeType);
		values.put("sftpe", dao.secondFeeType);
		values.put("retn", dao.repnum);
		values.put("ssfg", dao.smsSendFlag);
		values.put("ssrfg", dao.smsReceiveFlag);
		// These defaults fill the message columns that the given type does not use: empty content
		// and port, and an action of "0". A row of any type therefore has a value in all five
		// message columns.
		String contentForMt = "";
		String portForMt = "";
		String actionSfinish = "0";
		String contentForMo = "";
		String portForMo = "";

		// The type decides which message goes into the MT columns (sconmt, sptmt, ac_sf) and which
		// into the MO columns (sconmo, sptmo). Types 2, 10 and 11 fill only MO. Type 3 fills both,
		// taking the action from mtAction_second. Type 4 fills only MT, taking the action from
		// mtAction_finish. Any other type keeps the defaults. For example, type 4 stores "" in
		// sconmo and sptmo and the encoded smsReceivemtMtContent in sconmt.
		if (dao.type == 2) {
			// mo
			contentForMo = dao.smsFirstContent;
			portForMo = dao.smsFirstPort;
		} else if (dao.type == 3) {
			// 第一重mt
			contentForMt = dao.smsSecondContentForUpload;
			portForMt = dao.smsSecondPortForUpload;
			actionSfinish = dao.mtAction_second;
			// 第二重mo
			contentForMo = dao.smsSendMoContent;
			portForMo = dao.smsSendMoPort;
		} else if (dao.type == 4) {
			// 第二重mt
			contentForMt = dao.smsReceivemtMtContent;
			portForMt = dao.smsReceivemtMtPort;
			actionSfinish = dao.mtAction_finish;
		} else if (dao.type == 10) {
			// 12114的mo
			contentForMo = dao.sms12114MoContent;
			portForMo = dao.sms12114MoPort;
		} else if (dao.type == 11) {
			// 统一订购的mo
			contentForMo = dao.uniContent;
			portForMo = dao.uniPort;
		}

		// Only the MT content and port go through Coding.bin2hex; the MO values are stored as they
		// are. queryCheckSmsList applies Coding.hex2bin to exactly these two columns, so the
		// encode and decode sides must stay paired.
		values.put("sconmt", Coding.bin2hex(contentForMt));
		values.put("sptmt", Coding.bin2hex(portForMt));
		values.put("ac_sf", actionSfinish);

		values.put("sconmo", contentForMo);
		values.put("sptmo", portForMo);
		// The context fallback runs only after the values are built, so a null dao still fails
		// before the resolver is reached.
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver conResolver = context.getContentResolver();
		return conResolver.insert(WonhotProvider.CHECKSMS_CONTENT_URI, values);
	}

	/**
	 * Returns every check row, largest _id first, with no filter. Each row is rebuilt into a
	 * CheckSms, with its message fields chosen by the stored type.
	 */
	public static ArrayList<CheckSms> queryCheckSmsList(Context context) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ArrayList<CheckSms> list = new ArrayList<CheckSms>();

		ContentResolver ContentResolver = context.getContentResolver();
		Cursor cursor = ContentResolver.query(WonhotProvider.CHECKSMS_CONTENT_URI, null, null, null, "_id DESC");
		if (cursor != null) {
			// The projection is null, so all columns are available. The indexes are resolved once
			// and reused for every row.
			int idIndex = cursor.getColumnIndex("_id");
			int ctidIndex = cursor.getColumnIndex("ctid");
			int svidIndex = cursor.getColumnIndex("svid");
			int chidIndex = cursor.getColumnIndex("chid");
			int sbidIndex = cursor.getColumnIndex("sbid");
			int progidIndex = cursor.getColumnIndex("progid");
			int progsetidIndex = cursor.getColumnIndex("progsetid");
			int odfmIndex = cursor.getColumnIndex("odfm");
			int tpeIndex = cursor.getColumnIndex("tpe");
			int ftpeIndex = cursor.getColumnIndex("ftpe");
			int sftpeIndex = cursor.getColumnIndex("sftpe");
			int retnIndex = cursor.getColumnIndex("retn");
			int ssfgIndex = cursor.getColumnIndex("ssfg");
			int ssrfgIndex = cursor.getColumnIndex("ssrfg");
			int sconmtIndex = cursor.getColumnIndex("sconmt");
			int sptmtIndex = cursor.getColumnIndex("sptmt");
			int ac_sfIndex = cursor.getColumnIndex("ac_sf");
			int sconmoIndex = cursor.getColumnIndex("sconmo");
			int sptmoIndex = cursor.getColumnIndex("sptmo");
			while (cursor.moveToNext()) {
				CheckSms dao = new CheckSms();
				cursor.getInt(idIndex);
				dao.clientTransactionID = cursor.getLong(ctidIndex);
				dao.serviceID = cursor.getString(svidIndex);
				dao.channelID = cursor.getString(chidIndex);
				dao.subChannelID = cursor.getString(sbidIndex);
				dao.progID = cursor.getString(progidIndex);
				dao.progSetID = cursor.getString(progsetidIndex);
				dao.orderFrom = cursor.getInt(odfmIndex);
				dao.type = cursor.getInt(tpeIndex);
				dao.feeType = cursor.getInt(ftpeIndex);
				dao.secondFeeType = cursor.getString(sftpeIndex);
				dao.repnum = cursor.getInt(retnIndex);
				dao.smsSendFlag = cursor.getInt(ssfgIndex);
				dao.smsReceiveFlag = cursor.getInt(ssrfgIndex);
				// These two columns were written through Coding.bin2hex, so they are decoded here.
				// The MO columns were stored raw and are read without decoding.
				String contentForMt = Coding.hex2bin(cursor.getString(sconmtIndex));
				String portForMt = Coding.hex2bin(cursor.getString(sptmtIndex));
				String action = cursor.getString(ac_sfIndex);
				String contentForMo = cursor.getString(sconmoIndex);
				String portForMo = cursor.getString(sptmoIndex);

				// This branch mirrors the one in insertCheckSms, so a row written for a given type
				// fills the same fields again when read. For a type outside 2, 3, 4, 10 and 11,
				// none of the message fields are set, and the decoded values are discarded.
				if (dao.type == 2) {
					// mo
					dao.smsFirstContent = contentForMo;
					dao.smsFirstPort = portForMo;
				} else if (dao.type == 3) {
					// 第一重mt
					dao.smsSecondContentForUpload = contentForMt;
					dao.smsSecondPortForUpload = portForMt;
					dao.mtAction_second = action;
					// 第二重mo
					dao.smsSendMoContent = contentForMo;
					dao.smsSendMoPort = portForMo;
				} else if (dao.type == 4) {
					// 第二重mt
					dao.smsReceivemtMtContent = contentForMt;
					dao.smsReceivemtMtPort = portForMt;
					dao.mtAction_finish = action;
				} else if (dao.type == 10) {
					// 12114的mo
					dao.sms12114MoContent = contentForMo;
					dao.sms12114MoPort = portForMo;
				} else if (dao.type == 11) {
					// 统一订购的mo
					dao.uniContent = contentForMo;
					dao.uniPort = portForMo;
				}
				list.add(dao);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Deletes by client transaction id. The long is turned into its decimal string for the
	 * placeholder; for example, 1234 becomes "1234".
	 */
	public static int deleteCheakSms(Context mContext, long ctid) {
		if (null == mContext) {
			mContext = App.getInstance_2();
		}

		String selection = "ctid=?";
		String[] selectionArgs = { String.valueOf(ctid) };

		ContentResolver contentResolver = mContext.getContentResolver();

		return contentResolver.delete(WonhotProvider.CHECKSMS_CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * Only the retn column is rewritten, from dao.repnum. Every other column of the matching rows
	 * keeps its stored value, and the method returns how many rows matched
	 * dao.clientTransactionID.
	 */
	public static int updateCheakSms(Context mContext, CheckSms dao) {
		if (null == mContext) {
			mContext = App.getInstance_2();
		}

		String whereClause = "ctid=?";
		String[] whereArgs = { String.valueOf(dao.clientTransactionID) };
		ContentValues values = new ContentValues();
		values.put("retn", dao.repnum);

		ContentResolver contentResolver = mContext.getContentResolver();

		return contentResolver.update(WonhotProvider.CHECKSMS_CONTENT_URI, values, whereClause, whereArgs);
	}

	/**
	 * 判断指定id表中是否存在
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean querySplashById(Context context, String id) {
		// Answers whether a splash row with this _id exists. addSplashToDB calls it before each
		// insert.
		boolean flag = false;
		if (null == context) {
			context = App.getInstance_2();
		}
		String selection = "_id=?";
		String[] selectionArgs = { id };
		Cursor cursor = null;
		ContentResolver contentResolver = context.getContentResolver();
		// Only _id is projected, since the query just tests for presence. moveToNext returns true
		// when at least one row matches.
		cursor = contentResolver.query(WonhotProvider.SPLASH_TAB_URI, new String[] { "_id" }, selection,
				selectionArgs, null);
		if (cursor != null) {
			flag = cursor.moveToNext();
			// The flag is read before the close, so closing does not change the result.
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * 插入splash table
	 * 
	 * @param context
	 * @param item
	 * @return
	 */
	public static Uri insertSplash(Context context, SplashpicItem item) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentValues values = new ContentValues();
		// The splash's own Tid becomes the row's _id. A second insert with the same Tid therefore
		// collides on _id, which is why addSplashToDB checks querySplashById first.
		values.put("_id", item.Tid);
		values.put("pic", item.Tpic);
		values.put("bgcolor", item.Tcolor);
		values.put("lockstarttime", item.Tstart);
		values.put("lockendtime", item.Tend);
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.insert(WonhotProvider.SPLASH_TAB_URI, values);
	}

	/**
	 * Always uses App.getInstance_2() and takes no Context. listSplash must be non-null; an empty
	 * list does nothing.
	 */
	public static void addSplashToDB(ArrayList<SplashpicItem> listSplash) {
		Context context = App.getInstance_2();
		int size = listSplash.size();
		for (int i = 0; i < size; i++) {
			SplashpicItem item = listSplash.get(i);
			// The existence check runs once per item. If a Tid appears twice in the list and the
			// first insert succeeds, the second is found by this query and skipped.
			boolean isExist = querySplashById(context, item.Tid);
			if (!isExist) {
				insertSplash(context, item);
			}
		}
	}

	/**
	 * 删除已过期的splash记录
	 * 
	 * @param context
	 * @return
	 */
	public static int delSplashByTime(Context context) {
		if (null == context) {
			context = App.getInstance_2();
		}
		// 获取当前时间秒
		long todayDateS = TimeTool.getTodayDateS();
		String date = String.valueOf(todayDateS);
		String whereClause = "lockendtime<? ";
		String[] whereArgs = { date };
		ContentResolver contentResolver = context.getContentResolver();
		return contentResolver.delete(WonhotProvider.SPLASH_TAB_URI, whereClause, whereArgs);
	}

	/**
	 * 查询今天可以显示的splash pic
	 * 
	 * @return
	 */
	public static String getTodaySplash(Context context) {
		if (null == context) {
			context = App.getInstance_2();
		}
		// 获取当前时间秒
		long todayDateS = TimeTool.getTodayDateS();
		String date = String.valueOf(todayDateS);
		// Both bounds are strict, so a splash whose lockstarttime equals the current value is not
		// chosen yet. Sorting by "_id desc" and taking the first row picks the matching splash
		// with the largest _id.
		String selection = "lockstarttime<? AND lockendtime>?";
		String[] selectionArgs = { date, date };
		Cursor cursor = null;
		String pic = null;
		ContentResolver contentResolver = context.getContentResolver();
		cursor = contentResolver.query(WonhotProvider.SPLASH_TAB_URI, new String[] { "pic" }, selection,
				selectionArgs, "_id desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column 0 is pic, the only projected column. pic stays null when no row matches
				// or the cursor is null.
				pic = cursor.getString(0);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return pic;
	}

	public static String getEndTimeAfterTodaySplash(Context context) {
		if (null == context) {
			context = App.getInstance_2();
		}
		// 获取当前时间秒
		long todayDateS = TimeTool.getTodayDateS();
		String date = String.valueOf(todayDateS);
		// Unlike getTodaySplash, there is no lower bound on lockstarttime. Any splash whose end
		// lies after the current value qualifies, including one that has not started, and the one
		// with the largest _id wins.
		String selection = "lockendtime>?";
		String[] selectionArgs = { date };
		Cursor cursor = null;
		String pic = null;
		ContentResolver contentResolver = context.getContentResolver();
		cursor = contentResolver.query(WonhotProvider.SPLASH_TAB_URI, new String[] { "pic" }, selection,
				selectionArgs, "_id desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				pic = cursor.getString(0);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return pic;
	}

	/****************************************************************************************************
	 * 数据库操作插入到播放历史记录表
	 * 
	 * @param mContext
	 * @param tabNewProg
	 *            存入数据库的节目实例
	 * @return 插入信息在表中的位置
	 */
	public static long insertPlayHistory(Context mContext, NewProg tabNewProg) {
		if (null == mContext)
			mContext = App.getInstance_2();

		// All edits below go to the object returned by copyObject, and that object is what gets
		// stored.
		tabNewProg = tabNewProg.copyObject();
		final String postimage = tabNewProg.picPostUrl;
		final String icon = tabNewProg.picIconUrl;
		final String view = tabNewProg.picViewUrl;
		// The image is chosen in the order icon, then view, then poster, taking the first
		// non-empty one. For example, an empty icon, view "v" and poster "p" give "v". If all
		// three are empty, image becomes "".
		String image = "";
		if (!TextUtils.isEmpty(icon)) {
			image = icon;
		} else if (!TextUtils.isEmpty(view)) {
			image = view;
		} else if (!TextUtils.isEmpty(postimage)) {
			image = postimage;
		}
		tabNewProg.picIconUrl = image;
		// The stored date comes from Common.showTime(), not from the date the caller set.
		tabNewProg.date = Common.showTime();

		ContentValues values = new ContentValues();
		values.put("progID", tabNewProg.id);
		values.put("hdVideo", tabNewProg.definition_m3u8);
		values.put("videodate", tabNewProg.date);
		values.put("videoTitle", tabNewProg.name);
		values.put("imageurl", tabNewProg.picIconUrl);
		values.put("videoplevel", tabNewProg.plevel);
		values.put("videotype", tabNewProg.progType);
		values.put("videodesc", tabNewProg.desc);
		values.put("oneKeyPlay", tabNewProg.oneKeyPlay);
		// progBytes holds the whole object serialized by toByteArray. queryPlayHistoryForPage
		// rebuilds entries only from this blob, so the separate columns above are not read back by
		// this class.
		values.put("progBytes", tabNewProg.toByteArray());
		// An existing row for the same progID is deleted before the insert, which keeps one
		// history row per program. The re-inserted row gets whatever _id the provider assigns, and
		// queryPlayHistoryForPage sorts on that _id.
		boolean have_history = havePlayHistoryById(mContext, tabNewProg.id);
		if (have_history) {
			deletePlayHistoryByProgId(mContext, tabNewProg.id);
		}
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = resolver.insert(WonhotProvider.HISTORY_TAB_URI, values);
		// Returns 0 when the provider returns no Uri; otherwise it returns the id at the end of
		// the Uri, parsed by ContentUris.parseId.
		long line = 0;
		if (uri != null) {
			line = ContentUris.parseId(uri);
		}
		return line;
	}

	/***************************************************************************************************************
	 * 判断观看历史记录是否存在
	 * 
	 * @param mContext
	 * @param progID
	 *            对应数据库中progID
	 * @return
	 */
	public static boolean havePlayHistoryById(Context mContext, String progID) {
		if (null == mContext)
			mContext = App.getInstance_2();
		// The result is true as soon as the progID matches at least one row. Only _id is
		// projected, because the count is all that matters.
		boolean ishave = false;
		ContentResolver resolver = mContext.getContentResolver();
		String selection = "progID=?";
		String[] selectionArgs = { progID };
		Cursor cursor = resolver.query(WonhotProvider.HISTORY_TAB_URI,
				new String[] { "_id" }, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				ishave = true;
			}
			cursor.close();
		}
		return ishave;
	}

	/************************************************************************************************************
	 * 删除播放历史记录中，指定progID的一条信息
	 * 
	 * @param mContext
	 * @param progID
	 *            对应数据库中progID
	 * @return
	 */
	public static int deletePlayHistoryByProgId(Context mContext, String progID) {
		if (null == mContext) {
			mContext = App.getInstance_2();
		}
		ContentResolver resolver = mContext.getContentResolver();
		String whereClause = "progID=?";
		String[] whereArgs = { progID };
		// Deletes every history row with this progID and returns how many were removed; 0 means
		// none existed.
		return resolver.delete(WonhotProvider.HISTORY_TAB_URI, whereClause, whereArgs);
	}

	/*****************************************************************************************************
	 * 数据库操作插入到收藏夹表
	 * 
	 * @param mContext
	 * @param tabNewProg
	 *            要存入数据库的节目实例
	 * @return 插入信息在表中的位置
	 */
	public static long insertFavorite(Context mContext, NewProg tabNewProg) {
		// Returns -1 without touching the database when the program, its name or its url is null.
		// The url is checked on the caller's object, before the copy's url is replaced below.
		if (tabNewProg == null || tabNewProg.name == null || tabNewProg.url == null) {
			return -1;
		}

		if (null == mContext)
			mContext = App.getInstance_2();

		ContentResolver resolver = mContext.getContentResolver();
		// No duplicate check is made here. Callers that need one entry per progID can test
		// haveFavoriteById first.
		NewProg progCopy = tabNewProg.copyObject();

		ContentValues values = new ContentValues();
		values.put("progID", progCopy.id);

		progCopy.date = Common.showTime();
		// The copy is given srcType "7" and a url rebuilt by Logic.makeupEpgUrl with the same "7".
		// These changes live only inside the progBytes blob, because only progID and progBytes are
		// written as columns.
		progCopy.srcType = "7";
		progCopy.url = Logic.makeupEpgUrl(progCopy, "7");

		values.put("progBytes", progCopy.toByteArray());

		Uri uri = resolver.insert(WonhotProvider.FAVORITE_TAB_URI, values);

		// As in insertPlayHistory, a null Uri gives 0 and otherwise the parsed row id is returned.
		long line = 0;
		if (uri != null) {
			line = ContentUris.parseId(uri);
		}
		return line;
	}

	/**************************************************************************************
	 * 判断指定的program是否在收藏夹中
	 * 
	 * @param context
	 * @param progID
	 *            对应数据库中progID
	 * @return
	 */
	public static boolean haveFavoriteById(Context context, String progID) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver resolver = context.getContentResolver();
		String selection = "progID=?";
		String[] selectionArgs = { progID };
		// Only _id is projected. Any count above zero means the program is in favorites.
		Cursor cursor = resolver.query(WonhotProvider.FAVORITE_TAB_URI, new String[] { "_id" }, selection,
				selectionArgs, null);
		boolean haveF = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				haveF = true;
			}
			cursor.close();
		}
		return haveF;
	}

	/*******************************************************************************************
	 * 删除收藏列表中，根据progID删除的1条信息
	 * 
	 * @param context
	 * @param progID
	 *            对应数据库中progID
	 * @return 删除的条数，0，已被删除或没有
	 */
	public static int deleteFavoriteByProgId(Context context, String progID) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver resolver = context.getContentResolver();
		String whereClause = "progID=?";
		String[] whereArgs = { progID };
		// The return value is the number of favorite rows with this progID that were deleted, so 0
		// means it was already absent.
		return resolver.delete(WonhotProvider.FAVORITE_TAB_URI, whereClause, whereArgs);
	}

	/**
	 * 插入一条记录到订阅频道表
	 * 
	 * @param context
	 * @param sub
	 * @return
	 */
	public static long insertSubscribe(Context context, Subscription sub) {

		// sub must be non-null. Each field is copied into its own column, and getSubscriptionList
		// reads those same column names back.
		if (null == context)
			context = App.getInstance_2();

		ContentResolver conResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("itemid", sub.itemid);
		values.put("name", sub.name);
		values.put("date", sub.date);
		values.put("subid", sub.sub_id);
		values.put("message", sub.message);
		values.put("type", sub.type);
		values.put("seqNumber", sub.seqNumber);
		values.put("url", sub.url);
		values.put("updateimage", sub.update);
		values.put("plevel", sub.plevel);
		values.put("picIconUrl", sub.picIconUrl);
		values.put("freeTime", sub.freeTime);
		Uri uri = conResolver.insert(WonhotProvider.SUBSCRIBE_TAB_URI, values);

		long line = 0;
		if (uri != null) {
			line = ContentUris.parseId(uri);
		}
		// App.updataCount is incremented only when the insert produced a positive row id. A null
		// Uri, which gives 0, leaves the counter unchanged.
		if (line > 0) {
			App.updataCount++;// 每次加入 + 1
		}
		return line;
	}

	/**
	 * 根据itemid删除1条record
	 * 
	 * @param context
	 * @param itemid
	 * @return 1操作成功，0数据表中不存在
	 */
	public static int deleteSubscribeByItemId(Context context, String itemid) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver resolver = context.getContentResolver();
		String whereClause = "itemid=?";
		String[] whereArgs = { itemid };
		// Deletes by itemid and returns the count of removed rows, so 0 means no subscription had
		// that itemid.
		return resolver.delete(WonhotProvider.SUBSCRIBE_TAB_URI, whereClause, whereArgs);
	}

	/**
	 * 根据 itemid查找是否有 1条数据
	 * 
	 * @param context
	 * @param itemid
	 * @return
	 */
	public static boolean haveSubscribeByItemId(Context context, String itemid) {
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver resolver = context.getContentResolver();
		String selection = "itemid=?";
		String[] selectionArgs = { itemid };
		// Only _id is projected. A count above zero means at least one subscription carries this
		// itemid.
		Cursor cursor = resolver.query(WonhotProvider.SUBSCRIBE_TAB_URI, new String[] { "_id" }, selection,
				selectionArgs, null);
		boolean haveF = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				haveF = true;
			}
			cursor.close();
		}
		return haveF;
	}

	/****************************************************************************************************
	 * 返回播放历史记录表的全部记录，按_id从新到旧排列
	 * 
	 * @param context
	 * @param page
	 *            未使用
	 * @return 历史记录列表
	 */
	public static List<NewProg> queryPlayHistoryForPage(Context context, int page) {
		// page is not used in the query; every history row is returned, largest _id first.
		if (null == context) {
			context = App.getInstance_2();
		}

		List<NewProg> list = new ArrayList<NewProg>();
		Cursor cursor = null;

		ContentResolver contentResolver = context.getContentResolver();

		cursor = contentResolver.query(WonhotProvider.HISTORY_TAB_URI,
				new String[] { "progID", "progBytes" }, null, null, "_id DESC");

		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					cursor.getString(cursor.getColumnIndex("progID"));
					// A row with a null blob, or one that NewProg.fromByteArray turns into null,
					// is skipped rather than added.
					byte[] bProg = cursor.getBlob(cursor.getColumnIndex("progBytes"));
					if (bProg != null) {
						NewProg mProg = NewProg.fromByteArray(bProg);
						if (null != mProg) {
							list.add(mProg);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 读取所有订阅频道的信息列表
	 * 
	 * @param context
	 * @param page
	 *            未使用
	 * @return 订阅频道列表
	 */
	public static List<Subscription> getSubscriptionList(Context context, int page) {

		if (null == context) {
			context = App.getInstance_2();
		}

		List<Subscription> list = new ArrayList<Subscription>();
		Cursor cursor = null;

		ContentResolver contentResolver = context.getContentResolver();

		// The projection is null, so every subscription column is available to the getColumnIndex
		// calls in the loop.
		cursor = contentResolver.query(WonhotProvider.SUBSCRIBE_TAB_URI, null, null, null, "_id DESC");

		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Subscription mSubscription = new Subscription();
					// Column indexes are looked up again on every row. Each field reads the column
					// written under the same name by insertSubscribe, for example sub_id from
					// "subid" and update from "updateimage".
					mSubscription.itemid = cursor.getString(cursor.getColumnIndex("itemid"));
					mSubscription.name = cursor.getString(cursor.getColumnIndex("name"));
					mSubscription.type = cursor.getString(cursor.getColumnIndex("type"));
					mSubscription.date = cursor.getString(cursor.getColumnIndex("date"));
					mSubscription.url = cursor.getString(cursor.getColumnIndex("url"));
					mSubscription.id = cursor.getInt(cursor.getColumnIndex("_id"));
					mSubscription.message = cursor.getString(cursor.getColumnIndex("message"));
					mSubscription.seqNumber = cursor.getString(cursor.getColumnIndex("seqNumber"));
					mSubscription.sub_id = cursor.getString(cursor.getColumnIndex("subid"));
					mSubscription.update = cursor.getString(cursor.getColumnIndex("updateimage"));
					mSubscription.plevel = cursor.getString(cursor.getColumnIndex("plevel"));
					mSubscription.picIconUrl = cursor.getString(cursor.getColumnIndex("picIconUrl"));
					mSubscription.freeTime = cursor.getInt(cursor.getColumnIndex("freeTime"));
					list.add(mSubscription);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/*********************************************************************************************
	 * 返回收藏夹的全部节目，按_id从新到旧排列
	 * 
	 * @param context
	 * @param page
	 *            未使用
	 * @return 收藏夹包含的节目列表
	 */
	public static List<NewProg> getFavoriteForPage(Context context, int page) {
		if (null == context) {
			context = App.getInstance_2();
		}

		List<NewProg> list = new ArrayList<NewProg>();
		Cursor cursor = null;

		ContentResolver contentResolver = context.getContentResolver();

		// This works like queryPlayHistoryForPage but on the favorites table. Each entry is
		// rebuilt from the progBytes blob that insertFavorite wrote, including its srcType "7" and
		// rebuilt url.
		cursor = contentResolver.query(WonhotProvider.FAVORITE_TAB_URI, new String[] { "progID",
				"progBytes" }, null, null, "_id DESC");

		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					cursor.getString(cursor.getColumnIndex("progID"));
					byte[] bProg = cursor.getBlob(cursor.getColumnIndex("progBytes"));
					if (bProg != null) {
						NewProg mProg = NewProg.fromByteArray(bProg);
						if (null != mProg) {
							list.add(mProg);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/*************************************************************************************************
	 * 更改订阅频道中，指定一条位置信息
	 * 
	 * @param values
	 *            ，与数据库TAB字段对应的 key --- value 对
	 * @return 被更改的行数
	 */
	public static int updateSubs(ContentValues values) {
		// The context always comes from App.getInstance_2(), and the method returns 0 when that is
		// null.
		Context context = App.getInstance_2();
		if (null == context) {
			return 0;
		}

		int line = 0;
		ContentResolver resolver = context.getContentResolver();
		String whereClause = "itemid=?";
		// values must carry "itemid" as a String. It is cast for the where clause and is also part
		// of the update itself, so that column is written back with the same value.
		String[] whereArgs = { (String) values.get("itemid") };
		line = resolver.update(WonhotProvider.SUBSCRIBE_TAB_URI, values, whereClause, whereArgs);
		return line;
	}

	/**
	 * 获取下载列表
	 * 
	 * @param page
	 *            未使用
	 * @return VideoBean 列表
	 */
	public static List<VideoBean> getVideoList(Context context, int page) {
		// page is not used, and no sort order is given, so rows come back in whatever order the
		// provider returns them.
		if (null == context) {
			context = App.getInstance_2();
		}
		List<VideoBean> list = new ArrayList<VideoBean>();

		Cursor cursor = null;
		ContentResolver contentResolver = context.getContentResolver();
		// These are the same thirteen columns that getOneVideo projects, and addVideo and
		// updateVideo write the same names.
		String[] columns = { "videoId", "videoTitle", "downUrl",
				"processValue", "isAlreadyDown", "path",
				"videoString", "desc", "pos", "tpye",
				"proId", "filesumsize", "picUrl" };
		cursor = contentResolver.query(WonhotProvider.DOWNLOAD_TAB_URI, columns, null, null, null);
		try {
			if (cursor != null) {
				int idIndex = cursor.getColumnIndex("videoId");
				int titleIndex = cursor.getColumnIndex("videoTitle");
				int downurlIndex = cursor.getColumnIndex("downUrl");
				int processvalIndex = cursor.getColumnIndex("processValue");
				int isalreadydownIndex = cursor.getColumnIndex("isAlreadyDown");
				int pathIndex = cursor.getColumnIndex("path");
				int stringIndex = cursor.getColumnIndex("videoString");
				int descIndex = cursor.getColumnIndex("desc");
				int posIndex = cursor.getColumnIndex("pos");
				int tpyeIndex = cursor.getColumnIndex("tpye");
				int proIdIndex = cursor.getColumnIndex("proId");
				int filesumsizeIndex = cursor.getColumnIndex("filesumsize");
				int picUrlIndex = cursor.getColumnIndex("picUrl");

				while (cursor.moveToNext()) {
					String videoId = cursor.getString(idIndex);// ID
					String videoTitle = cursor.getString(titleIndex);// 视频标题
					String downUrl = cursor.getString(downurlIndex);// 下载地址
					String processValue = cursor.getString(processvalIndex);// 下载进度
					String isAlreadyDown = cursor.getString(isalreadydownIndex);// 是否下载完成
					String path = cursor.getString(pathIndex);// 下载完成保存位置
					String videoString = cursor.getString(stringIndex);
					String desc = cursor.getString(descIndex);// 详细信息
					String pos = cursor.getString(posIndex);
					String tpye = cursor.getString(tpyeIndex);
					String proId = cursor.getString(proIdIndex);
					long filesumsize = cursor.getLong(filesumsizeIndex); // 文件总大小
					String picUrl = cursor.getString(picUrlIndex);// 图片地址

					VideoBean videoBean = new VideoBean();
					videoBean.videoId = videoId;
					videoBean.videoTitle = videoTitle;
					videoBean.downUrl = downUrl;
					videoBean.processValue = processValue;
					videoBean.isAlreadyDown = isAlreadyDown;
					videoBean.path = path;
					videoBean.videoString = videoString;
					videoBean.desc = desc;
					videoBean.pos = pos;
					videoBean.tpye = tpye;
					videoBean.proId = proId;
					videoBean.fileSize = filesumsize;
					videoBean.picUrl = picUrl;
					File f = null;
					// f stays null when no path is stored, and the check below treats that the
					// same as a missing file.
					if (videoBean.path != null) {
						f = new File(videoBean.path);
					}
					// 如果查询到的是下载完成状态，但文件已不存在，删除数据库中的信息
					if ("alreadyDown".equals(videoBean.isAlreadyDown)
							&& (f == null || !f.exists())) {
						deleteVideo(context, videoBean.videoId);
						continue;
					}
					list.add(videoBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 删除下载列表中vid视频文件信息
	 * 
	 * @param vid
	 *            视频文件id
	 * @return 成功返回1，未删除成功返回0
	 */
	public static int deleteVideo(Context conext, String vid) {
		if (null == conext) {
			conext = App.getInstance_2();
		}
		ContentResolver conResolver = conext.getContentResolver();
		String whereClause = " videoId=? ";
		String[] whereArgs = { vid };
		// Returns the count of removed download rows with this videoId; the spaces around the
		// clause do not affect the match.
		return conResolver.delete(WonhotProvider.DOWNLOAD_TAB_URI, whereClause, whereArgs);
	}

	/**
	 * 添加一个视频信息到下载列表，已存在则更新
	 * 
	 * @param bean
	 *            VideoBean实例
	 * @return 插入信息在表中的位置，或被更新的行数
	 */
	public static int addVideo(Context context, VideoBean bean) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver conResolver = context.getContentResolver();
		// Every column except videoId is prepared first. The same values serve an update, which
		// matches rows on videoId and so must not rewrite it.
		ContentValues value = new ContentValues();
		value.put("videoTitle", bean.videoTitle);
		value.put("downUrl", bean.downUrl);
		value.put("processValue", bean.processValue);
		value.put("isAlreadyDown", bean.isAlreadyDown);
		value.put("path", bean.path);
		value.put("videoString", bean.videoString);
		value.put("desc", bean.desc);
		value.put("pos", bean.pos);
		value.put("tpye", bean.tpye);
		value.put("proId", bean.proId);
		value.put("filesumsize", bean.fileSize);
		value.put("picUrl", bean.picUrl);
		int rowIdOrCount = 0;
		// getOneVideo decides the path: when no row exists, videoId is added and the values are
		// inserted; otherwise updateVideo rewrites the existing row.
		VideoBean tempBean = getOneVideo(context, bean.videoId);
		if (null == tempBean) {
			value.put("videoId", bean.videoId);
			Uri uri = conResolver.insert(WonhotProvider.DOWNLOAD_TAB_URI, value);
			if (uri != null) {
				// The result is the new row id after an insert, or the updated-row count from
				// updateVideo. Callers cannot tell from the number alone which path ran.
				rowIdOrCount = (int) ContentUris.parseId(uri);
			}
		} else {
			rowIdOrCount = updateVideo(context, bean);
		}
		return rowIdOrCount;
	}

	/**
	 * 修改一条视频下载的信息
	 * 
	 * @param bean
	 *            VideoBean实例
	 * @return 被修改的数据的行数
	 */
	public static int updateVideo(Context context, VideoBean bean) {
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver conResolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		// All descriptive columns are overwritten from bean, including nulls. A field the caller
		// left unset replaces the stored value.
		value.put("videoTitle", bean.videoTitle);
		value.put("downUrl", bean.downUrl);
		value.put("processValue", bean.processValue);
		value.put("isAlreadyDown", bean.isAlreadyDown);
		value.put("path", bean.path);
		value.put("videoString", bean.videoString);
		value.put("desc", bean.desc);
		value.put("pos", bean.pos);
		value.put("tpye", bean.tpye);
		value.put("proId", bean.proId);
		value.put("filesumsize", bean.fileSize);
		value.put("picUrl", bean.picUrl);
		String whereClause = " videoId=? ";
		String[] whereArgs = { bean.videoId };
		// Returns the number of rows whose videoId matched bean.videoId.
		return conResolver.update(WonhotProvider.DOWNLOAD_TAB_URI, value, whereClause, whereArgs);
	}

	/**
	 * 得到一条用于视频下载的数据
	 * 
	 * @param videoId
	 *            视频ID
	 * @return 存在返回一个实体类，否则返回null
	 */
	public static VideoBean getOneVideo(Context context, String videoId) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver contentResolver = context.getContentResolver();
		String whereClause = " videoId=? ";
		String[] whereArgs = { videoId };
		Cursor cursor = null;
		VideoBean bean = null;
		String[] columns = { "videoId", "videoTitle", "downUrl",
				"processValue", "isAlreadyDown", "path",
				"videoString", "desc", "pos", "tpye",
				"proId", "filesumsize", "picUrl" };
		// Only the first matching row is turned into a bean. With no match, or a null cursor, the
		// result is null, which addVideo uses to choose an insert.
		cursor = contentResolver.query(WonhotProvider.DOWNLOAD_TAB_URI, columns, whereClause, whereArgs, null);
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex("videoId");
			int titleIndex = cursor.getColumnIndex("videoTitle");
			int downurlIndex = cursor.getColumnIndex("downUrl");
			int processvalIndex = cursor.getColumnIndex("processValue");
			int isalreadydownIndex = cursor.getColumnIndex("isAlreadyDown");
			int pathIndex = cursor.getColumnIndex("path");
			int stringIndex = cursor.getColumnIndex("videoString");
			int descIndex = cursor.getColumnIndex("desc");
			int posIndex = cursor.getColumnIndex("pos");
			int tpyeIndex = cursor.getColumnIndex("tpye");
			int proIdIndex = cursor.getColumnIndex("proId");
			int filesumsizeIndex = cursor.getColumnIndex("filesumsize");
			int picUrlIndex = cursor.getColumnIndex("picUrl");
			if (cursor.moveToFirst()) {
				cursor.getString(idIndex);// ID
				String videoTitle = cursor.getString(titleIndex);// 视频标题
				String downUrl = cursor.getString(downurlIndex);// 下载地址
				String processValue = cursor.getString(processvalIndex);// 下载进度
				String isAlreadyDown = cursor.getString(isalreadydownIndex);// 是否下载完成
				String path = cursor.getString(pathIndex);// 下载完成保存位置
				String videoString = cursor.getString(stringIndex);
				String desc = cursor.getString(descIndex);// 详细信息
				String pos = cursor.getString(posIndex);
				String tpye = cursor.getString(tpyeIndex);
				String proId = cursor.getString(proIdIndex);
				long filesumsize = cursor.getLong(filesumsizeIndex);// 文件总大小
				String picUrl = cursor.getString(picUrlIndex);// 图片地址
				bean = new VideoBean();
				// videoId is taken from the argument rather than from the cursor; the two are
				// equal, because the query matched on that value.
				bean.videoId = videoId;
				bean.videoTitle = videoTitle;
				bean.downUrl = downUrl;
				bean.processValue = processValue;
				bean.isAlreadyDown = isAlreadyDown;
				bean.path = path;
				bean.videoString = videoString;
				bean.desc = desc;
				bean.pos = pos;
				bean.tpye = tpye;
				bean.proId = proId;
				bean.fileSize = filesumsize;
				bean.picUrl = picUrl;
			}
			cursor.close();
		}
		return bean;
	}

	/**
	 * 存入免费播放的节目id 入库
	 * 
	 * @param context
	 * @param id
	 */
	public static long insertPermisson(Context context, String id) {
		// A null id returns -1 before any database access. Otherwise the id is stored in the
		// "name" column with no duplicate check, so the same id can be inserted more than once.
		if (null == id) {
			return -1;// 参数错误
		}
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver conResolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		value.put("name", id);
		Uri uri = conResolver.insert(WonhotProvider.PERMISSON_TAB_URI, value);
		long line = 0;
		if (uri != null) {
			line = ContentUris.parseId(uri);
		}
		// Returns 0 when no Uri comes back; otherwise it returns the parsed row id.
		return line;
	}

	/**
	 * 从数据库获取 免费播放的节目
	 * 
	 * @param mContext
	 * @return
	 */
	public static ArrayList<String> getPermissonIds(Context mContext) {
		if (null == mContext) {
			mContext = App.getInstance_2();
		}
		ArrayList<String> permissonIds = new ArrayList<String>();
		Cursor cursor = null;
		ContentResolver resolver = mContext.getContentResolver();
		cursor = resolver.query(WonhotProvider.PERMISSON_TAB_URI, new String[] { "name" }, null, null,
				null);
		if (cursor != null) {
			// Every stored name is read. Null or empty values are dropped, so the list holds only
			// non-empty ids, in the provider's order.
			while (cursor.moveToNext()) {
				int index = cursor.getColumnIndex("name");
				String id = cursor.getString(index);
				if (!TextUtils.isEmpty(id)) {
					permissonIds.add(id);
				}
			}
			cursor.close();
		}
		return permissonIds;
	}

	/**
	 * 判断id是不是在免费service中
	 * 
	 * @param mContext
	 * @param id
	 * @return
	 */
	public static boolean queryPermissonForId(Context mContext, String id) {
		if (null == mContext) {
			mContext = App.getInstance_2();
		}
		ContentResolver resolver = mContext.getContentResolver();
		// Checks for an exact match on the name column that insertPermisson fills. A count above
		// zero means the id is present.
		String selection = " name=? ";
		String[] selectionArgs = { id };
		Cursor cursor = resolver.query(WonhotProvider.PERMISSON_TAB_URI, new String[] { "name" },
				selection, selectionArgs, null);
		boolean haveF = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				haveF = true;
			}
			cursor.close();
		}
		return haveF;
	}

	/**
	 * 入库免费用户判断的用户短信息ID、日期
	 * 
	 * @param mContext
	 * @param address
	 * @param date
	 */
	public static long insertSmsid(Context mContext, String address, String date) {
		// Returns -1 when either address or date is null. Otherwise the pair is stored as a new
		// row without checking for an existing one.
		if (null == address || null == date) {
			return -1;// 参数错误
		}
		if (null == mContext) {
			mContext = App.getInstance_2();
		}
		ContentResolver conResolver = mContext.getContentResolver();
		ContentValues value = new ContentValues();
		value.put("address", address);
		value.put("date", date);
		Uri uri = conResolver.insert(WonhotProvider.SMSID_TAB_URI, value);
		long line = 0;
		if (uri != null) {
			line = ContentUris.parseId(uri);
		}
		return line;
	}

	/**
	 * 查询用户是否在免费客户短信信息列表中
	 * 
	 * @param mContext
	 * @param address
	 * @param date
	 * @return
	 */
	public static boolean querySmsId(Context mContext, String address, String date) {
		if (null == mContext) {
			mContext = App.getInstance_2();
		}
		ContentResolver resolver = mContext.getContentResolver();
		// Both address and date must match exactly for the result to be true. The projection is
		// null, because only the count is used.
		String selection = " address=? AND date=? ";
		String[] selectionArgs = { address, date };
		Cursor cursor = resolver.query(WonhotProvider.SMSID_TAB_URI, null, selection, selectionArgs, null);
		boolean haveF = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				haveF = true;
			}
			cursor.close();
		}
		return haveF;
	}

	/**
	 * 向app表中添加一条信息，已存在则更新
	 * 
	 * @param bean
	 *            AppBean实例
	 * @return 插入信息在表中的位置，或被更新的行数
	 */
	public static long addApp(Context context, AppBean bean) {
		if (null == context) {
			context = App.getInstance_2();
		}
		long rowIdOrCount = 0;
		// haveApp decides between updating the existing appId row and inserting a new one. The
		// long result is either the updated-row count or the new row id.
		if (haveApp(context, bean.appId)) {
			rowIdOrCount = updateApp(context, bean);
		} else {
			ContentResolver conResolver = context.getContentResolver();
			ContentValues value = new ContentValues();
			// appId is written only on the insert path, because updateApp matches on it.
			value.put("appId", bean.appId);
			value.put("appName", bean.appName);
			value.put("downUrl", bean.downUrl);
			value.put("processValue", bean.processValue);
			value.put("isAlreadyDown", bean.isAlreadyDown);
			value.put("path", bean.path);
			value.put("appString", bean.appString);
			value.put("desc", bean.desc);
			value.put("appSize", bean.appSize);
			value.put("downloadNum", bean.downloadNum);
			Uri uri = conResolver.insert(WonhotProvider.APPINFO_TAB_URI, value);
			if (uri != null) {
				rowIdOrCount = ContentUris.parseId(uri);
			}
		}
		return rowIdOrCount;
	}

	/**
	 * 查看app表中是否存在该appId
	 * 
	 * @param context
	 * @param appId
	 * @return
	 */
	private static boolean haveApp(Context context, String appId) {
		// This private helper is used only by addApp and projects only appId. Any count above zero
		// counts as existing.
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver conResolver = context.getContentResolver();
		String selection = "appId=?";
		String[] selectionArgs = { appId };
		Cursor cursor = conResolver.query(WonhotProvider.APPINFO_TAB_URI, new String[] { "appId" },
				selection, selectionArgs, null);
		boolean isHave = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isHave = true;
			}
			cursor.close();
		}
		return isHave;
	}

	/**
	 * 修改一条app下载的信息
	 * 
	 * @param bean
	 *            AppBean实例
	 * @return 被修改的数据的行数
	 */
	public static int updateApp(Context context, AppBean bean) {
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver conResolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		// All fields except appId are overwritten from bean, so null fields clear the stored
		// values.
		value.put("appName", bean.appName);
		value.put("downUrl", bean.downUrl);
		value.put("processValue", bean.processValue);
		value.put("isAlreadyDown", bean.isAlreadyDown);
		value.put("path", bean.path);
		value.put("appString", bean.appString);
		value.put("desc", bean.desc);
		value.put("appSize", bean.appSize);
		value.put("downloadNum", bean.downloadNum);
		String whereClause = "appId=?";
		String[] whereArgs = { bean.appId };
		return conResolver.update(WonhotProvider.APPINFO_TAB_URI, value, whereClause, whereArgs);
	}

	/**
	 * 获取应用列表
	 * 
	 * @param context
	 * @param alreadyUp
	 * @return
	 */
	public static List<AppBean> getAppListForAlreadyUp(Context context, String alreadyUp) {
		if (null == context) {
			context = App.getInstance_2();
		}

		String selection = null;
		String[] selectionArgs = null;
		// A filter is applied only when alreadyUp is exactly "alreadyDown" or "NotAlreadyDown".
		// Any other value, null included, leaves selection null and returns every app row. For
		// example, "x" returns the whole table.
		if ("alreadyDown".equals(alreadyUp) || "NotAlreadyDown".equals(alreadyUp)) {
			selection = "isAlreadyDown=?";
			selectionArgs = new String[] { alreadyUp };
		}
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(WonhotProvider.APPINFO_TAB_URI, new String[] { "appId",
				"appName", "downUrl", "processValue",
				"isAlreadyDown", "path", "appString", "desc",
				"appSize", "downloadNum" }, selection, selectionArgs, null);
		List<AppBean> appBeans = new ArrayList<AppBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The constructor takes the ten values by position, 0 through 9, in the order of
				// the projection above. Reordering that array changes which value lands in which
				// argument.
				AppBean appBean = new AppBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getString(8), cursor.getString(9));
				appBeans.add(appBean);
			}
			cursor.close();
		}
		return appBeans;
	}

	/**
	 * 删除app表中某条数据
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static int deleteApp(Context context, String id) {
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver resolver = context.getContentResolver();
		String whereClause = "appId=?";
		String[] whereArgs = { id };
		// Deletes the app rows with this appId and returns how many were removed.
		return resolver.delete(WonhotProvider.APPINFO_TAB_URI, whereClause, whereArgs);
	}

	/**
	 * 插入一条预约记录到数据库
	 * 
	 * @param context
	 * @param item
	 * @return
	 */
	public static long insertAppointmentProgram(Context context, NewProg item) {
		if (null == context)
			context = App.getInstance_2();
		ContentResolver conResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// item must be non-null. No duplicate check is made, so the same progID can be scheduled
		// twice. The column names here, including "subChannleID", must match those read by
		// selectProgramById and getAppointmentProgram.
		values.put("progID", item.id);
		values.put("progName", item.name);
		values.put("hdVideo", item.definition_m3u8);
		values.put("iphoneHdVideo", item.definition_iPhone);
		values.put("sTime", item.timeDesc);
		values.put("eTime", item.timeEnd);
		values.put("progType", item.progType);
		values.put("channelID", item.channelID);
		values.put("subChannleID", item.subChannelID);
		values.put("progUrl", item.url);
		Uri uri = conResolver.insert(WonhotProvider.ALARMLIST_TAB_URI, values);
		long line = 0;
		if (uri != null) {
			line = ContentUris.parseId(uri);
		}
		return line;
	}

	/**
	 * 根据节目id删除1条预约record
	 * 
	 * @param context
	 * @param id
	 * @return 1操作成功，0数据表中不存在
	 */
	public static int deleteAppointmentProgram(Context context, String id) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver resolver = context.getContentResolver();
		String whereClause = "progID=?";
		String[] whereArgs = { id };
		return resolver.delete(WonhotProvider.ALARMLIST_TAB_URI, whereClause, whereArgs);
	}

	/**
	 * 删除过期的预约记录
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static int deleteAppointmentProgramByCurrentTime(Context context, long time) {
		if (null == context) {
			context = App.getInstance_2();
		}

		ContentResolver resolver = context.getContentResolver();
		// Deletes rows whose eTime is strictly below time; time is passed as its decimal string.
		// eTime holds item.timeEnd as stored by insertAppointmentProgram.
		String whereClause = "eTime<?";
		String[] whereArgs = { String.valueOf(time) };
		return resolver.delete(WonhotProvider.ALARMLIST_TAB_URI, whereClause, whereArgs);
	}

	/**
	 * 查询id是否在预约表中
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static NewProg selectProgramById(Context context, String id) {
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver resolver = context.getContentResolver();
		String whereClause = "progID=?";
		String[] whereArgs = { id };
		// Only the first matching row is mapped, and only the ten appointment columns are filled
		// on the new NewProg. The result is null when nothing matches.
		Cursor cursor = resolver.query(WonhotProvider.ALARMLIST_TAB_URI, null, whereClause, whereArgs, null);
		NewProg newProg = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				newProg = new NewProg();
				newProg.id = cursor.getString(cursor.getColumnIndex("progID"));
				newProg.name = cursor.getString(cursor.getColumnIndex("progName"));
				newProg.definition_m3u8 = cursor.getString(cursor.getColumnIndex("hdVideo"));
				newProg.definition_iPhone = cursor.getString(cursor.getColumnIndex("iphoneHdVideo"));
				newProg.timeDesc = cursor.getString(cursor.getColumnIndex("sTime"));
				newProg.timeEnd = cursor.getString(cursor.getColumnIndex("eTime"));
				newProg.progType = cursor.getString(cursor.getColumnIndex("progType"));
				newProg.channelID = cursor.getString(cursor.getColumnIndex("channelID"));
				newProg.subChannelID = cursor.getString(cursor.getColumnIndex("subChannleID"));
				newProg.url = cursor.getString(cursor.getColumnIndex("progUrl"));
			}
			cursor.close();
		}
		return newProg;
	}

	/**
	 * 获取所有未过期的预约记录
	 * 
	 * @param context
	 * @param time
	 *            当前时间，早于此时间结束的预约不返回
	 * @return
	 */
	public static ArrayList<NewProg> getAppointmentProgram(Context context, long time) {
		if (null == context) {
			context = App.getInstance_2();
		}
		ContentResolver resolver = context.getContentResolver();
		// The comparison is strict: a row with eTime equal to time is not returned here, and
		// deleteAppointmentProgramByCurrentTime does not delete it either. For example, with time
		// 100, a row ending at 100 is neither listed nor removed.
		String whereClause = "eTime>?";
		String[] whereArgs = { String.valueOf(time) };
		Cursor cursor = resolver.query(WonhotProvider.ALARMLIST_TAB_URI, null, whereClause, whereArgs, null);
		ArrayList<NewProg> listProgram = new ArrayList<NewProg>();
		if (cursor != null) {
			// Each remaining row becomes a NewProg carrying the same ten fields as in
			// selectProgramById. Rows come in the provider's order, since no sort is given.
			while (cursor.moveToNext()) {
				NewProg newProg = new NewProg();
				newProg.id = cursor.getString(cursor.getColumnIndex("progID"));
				newProg.name = cursor.getString(cursor.getColumnIndex("progName"));
				newProg.definition_m3u8 = cursor.getString(cursor.getColumnIndex("hdVideo"));
				newProg.definition_iPhone = cursor.getString(cursor.getColumnIndex("iphoneHdVideo"));
				newProg.timeDesc = cursor.getString(cursor.getColumnIndex("sTime"));
				newProg.timeEnd = cursor.getString(cursor.getColumnIndex("eTime"));
				newProg.progType = cursor.getString(cursor.getColumnIndex("progType"));
				newProg.channelID = cursor.getString(cursor.getColumnIndex("channelID"));
				newProg.subChannelID = cursor.getString(cursor.getColumnIndex("subChannleID"));
				newProg.url = cursor.getString(cursor.getColumnIndex("progUrl"));
				listProgram.add(newProg);
			}
			cursor.close();
		}
		return listProgram;
	}
}
