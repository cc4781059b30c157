/*
 * Receives (key, payload) pairs as an Observer and hands each one to a new background thread,
 * which routes the payload by its key either to a batch of typed preference writes or to an
 * insert, update or delete call in the database. Reads go the other way: readUserInfo and the
 * small getters read the same preferences helper with fixed defaults. get() builds one shared
 * instance on its first call, and close() drops both that instance and its preferences helper, so
 * the next get() builds a fresh one.
 */
package com.norneno.tiny;

import android.content.Context;
import android.util.Pair;

import com.norneno.tiny.wonhot.model.ReadCalendarDao;
import com.norneno.tiny.wonhot.tools.CheckSms;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 管理应用的会话数据
 **/
public class SessionManager implements Observer {

	/**
	 * Preferences store named "WONHOT_PREF", created once in the constructor and set to null by
	 * close().
	 */
	private SharedPreferencesHelper mPreference;
	private static SessionManager mInstance;
	private Context mContext;
	/**
	 * Holds only the most recently started write thread; each update replaces the reference while
	 * earlier threads keep running.
	 */
	private Thread mCurrentUpdateThread;

	/**
	 * The Context given on the first call is the one kept; later calls ignore their argument until
	 * close() clears the instance.
	 */
	public static SessionManager get(Context context) {
		if (mInstance == null) {
			mInstance = new SessionManager(context);
		}
		return mInstance;
	}

	private SessionManager(Context context) {
		synchronized (this) {
			mContext = context;
			if (mPreference == null) {
				mPreference = new SharedPreferencesHelper(mContext, "WONHOT_PREF");
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized void update(Observable observer, Object data) {
		// Only Pair payloads are forwarded; anything else is ignored. The method is synchronized,
		// but that covers only starting the thread, so writes from two updates may run at the same
		// time and finish in either order.
		if (data instanceof Pair && data != null) {
			writePreferenceSlowly((Pair<String, Object>) data);
		}
	}

	/**
	 * Dispatches on pair.first, and an unmatched key gives a thread that does nothing. For
	 * example, Pair("db_del_checkSms", 42L) reaches delCheakSmsDb, which calls
	 * DBUtils.deleteCheakSms(context, 42L).
	 */
	private void writePreferenceSlowly(final Pair<String, Object> pair) {
		mCurrentUpdateThread = new Thread() {
			@Override
			public void run() {
				if ("prefs_wonhot_pref".equals(pair.first)) {
					writePreference(pair.second);
				} else if ("db_readCalendarDao".equals(pair.first)) {
					writeDb(pair.second);
				} else if ("db_key_delete_readCalendarDao".equals(pair.first)) {
					deleteRead(pair.second);
				} else if ("db_checkSms".equals(pair.first)) {
					writeCheakSmsToDb(pair.second);
				} else if ("db_del_checkSms".equals(pair.first)) {
					delCheakSmsDb(pair.second);
				} else if ("db_update_checkSms".equals(pair.first)) {
					updateCheakSmsDb(pair.second);
				}
			}
		};
		mCurrentUpdateThread.setPriority(Thread.MAX_PRIORITY);
		mCurrentUpdateThread.start();
	}

	/*****
	 * 更新数据库中的checkSms
	 */
	protected void updateCheakSmsDb(Object object) {
		if (object instanceof CheckSms) {
			DBUtils.updateCheakSms(mContext, (CheckSms) object);
		}
	}

	/*****
	 * 删除数据库中的checkSms
	 */
	protected void delCheakSmsDb(Object object) {
		// The id must be boxed as Long; an Integer such as 42 fails this check and the delete is
		// silently skipped.
		if (object instanceof Long) {
			DBUtils.deleteCheakSms(mContext, (Long) object);
		}
	}

	/**
	 * Expects the record key as a String; any other payload type is ignored.
	 */
	protected void deleteRead(Object object) {
		if (object instanceof String) {
			DBUtils.deleteReadCalendar(mContext, (String) object);
		}
	}

	protected void writeDb(Object object) {
		if (object instanceof ReadCalendarDao) {
			DBUtils.insertReadCalendar(mContext, (ReadCalendarDao) object);
		}
	}

	protected void writeCheakSmsToDb(Object object) {
		if (object instanceof CheckSms) {
			DBUtils.insertCheckSms(mContext, (CheckSms) object);
		}
	}

	/*****
	 * 获得数据库中的checkSms集合
	 */
	protected ArrayList<CheckSms> queryCheckSms() {
		// Unlike the writes, this query runs on the caller's thread.
		return DBUtils.queryCheckSmsList(mContext);
	}

	@SuppressWarnings("unchecked")
	private void writePreference(Object object) {
		// Expects a list of (key, value) pairs. Each key picks the value type from fixed lists;
		// keys in none of the lists are skipped. A value of the wrong type throws
		// ClassCastException, which ends the loop before apply(). Example: ("pref.update.id", 7L)
		// goes to putLong.
		if (object instanceof ArrayList) {
			ArrayList<Pair<String, Object>> mUpdateQueue = (ArrayList<Pair<String, Object>>) object;
			for (Pair<String, Object> updateItem : mUpdateQueue) {
				String key = updateItem.first;
				if ("PREF_KEY_USER_ID".equals(key) || "PREF_KEY_BINDID".equals(key) || "PREF_KEY_IMSI".equals(key) || "PREF_KEY_USER_UID_TYPE".equals(key)
						|| "PREFS_KEY_IS_NEW_APPVERSION".equals(key) || "imglevel".equals(key) || "PREFS_GETMOBILE_QUERYURL".equals(key) || "prefs_key_acc".equals(key)
						|| "prefs_key_pcc".equals(key)) {
					mPreference.putValue(key, (String) updateItem.second);
				} else if ("PREF_KEY_SENSOR".equals(key) || "PREFS_NOWIFI_QUIT".equals(key) || "PREFS_KEY_IS_HAVE_BEEN_UPLOAD_APPS".equals(key)
						|| "prefs_key_playflay".equals(key) || "prefs_key_onlywifidownload".equals(key) || "prefs_key_ispush".equals(key) || "prefs_key_isrememberPassword".equals(key)
						|| "prefs_key_isautologin".equals(key)) {
					mPreference.putBoolean(key, (Boolean) updateItem.second);
				} else if ("PREFS_KEY_LAST_LOGIN_40".equals(key) || "PREFS_KEY_LAST_ONLINE".equals(key) || "pref.update.id".equals(key)) {
					mPreference.putLong(key, (Long) updateItem.second);
				}
			}
			// Called once after the whole list, so all entries of one batch are saved together.
			apply();
		}
	}

	private void apply() {
		mPreference.apply();
		mPreference.commit();
	}

	/**
	 * Returns an empty map when close() has already cleared the preferences. Otherwise each entry
	 * uses its preference key as map key, with these defaults: uid type "0", push true, update id
	 * -1, strings null, other flags false and times 0.
	 */
	public HashMap<String, Object> readUserInfo() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		if (!isPreferenceNull()) {
			String uid = mPreference.getValue("PREF_KEY_USER_ID", null);
			String bindid = mPreference.getValue("PREF_KEY_BINDID", null);
			String imsi = mPreference.getValue("PREF_KEY_IMSI", null);
			String uIDType = mPreference.getValue("PREF_KEY_USER_UID_TYPE", "0");
			boolean isDisableSensor = mPreference.getBoolean("PREF_KEY_SENSOR", false);
			long LastLoginTime = mPreference.getLong("PREFS_KEY_LAST_LOGIN_40", 0);
			long LastOnlineTime = mPreference.getLong("PREFS_KEY_LAST_ONLINE", 0);
			String imglevel = mPreference.getValue("imglevel", null);
			boolean isPush = mPreference.getBoolean("prefs_key_ispush", true);
			boolean rememberPassword = mPreference.getBoolean("prefs_key_isrememberPassword", false);
			boolean isAutologin = mPreference.getBoolean("prefs_key_isautologin", false);
			String account = mPreference.getValue("prefs_key_acc", null);
			String password = mPreference.getValue("prefs_key_pcc", null);
			long updateId = mPreference.getLong("pref.update.id", -1l);

			data.put("PREF_KEY_USER_ID", uid);
			data.put("PREF_KEY_BINDID", bindid);
			data.put("PREF_KEY_IMSI", imsi);
			data.put("PREF_KEY_SENSOR", isDisableSensor);
			data.put("PREF_KEY_USER_UID_TYPE", uIDType);
			data.put("PREFS_KEY_LAST_LOGIN_40", LastLoginTime);
			data.put("PREFS_KEY_LAST_ONLINE", LastOnlineTime);
			data.put("imglevel", imglevel);
			data.put("prefs_key_ispush", isPush);
			data.put("prefs_key_isrememberPassword", rememberPassword);
			data.put("prefs_key_isautologin", isAutologin);
			data.put("prefs_key_acc", account);
			data.put("prefs_key_pcc", password);
			data.put("pref.update.id", updateId);
		}
		return data;
	}

	/**
	 * Afterwards get() builds a new instance; this object no longer reads preferences.
	 */
	public void close() {
		mPreference = null;
		mInstance = null;
	}

	private boolean isPreferenceNull() {
		return mPreference == null;
	}

	public void writePreferenceQuickly() {

	}

	public boolean isNoReminder() {
		return mPreference.getBoolean("PREFS_NOWIFI_QUIT", false);
	}

	public String getLastVersion() {
		// The default "0.0" lets a first run compare unequal to the installed version name.
		return mPreference.getValue("PREFS_KEY_IS_NEW_APPVERSION", "0.0");
	}

	public boolean isUploadApps() {
		return mPreference.getBoolean("PREFS_KEY_IS_HAVE_BEEN_UPLOAD_APPS", false);
	}

	public String getQueryMobileUrl() {
		return mPreference.getValue("PREFS_GETMOBILE_QUERYURL", null);
	}
	
	public boolean getPlayFlag() {
		// Both this flag and the Wi-Fi-only download flag default to true.
		return mPreference.getBoolean("prefs_key_playflay", true);
	}
	
	public boolean getWifiDownLoad() {
		return mPreference.getBoolean("prefs_key_onlywifidownload", true);
	}

}
