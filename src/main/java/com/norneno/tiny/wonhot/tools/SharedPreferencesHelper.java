/*
 * Wraps one named private SharedPreferences file and one Editor created in the constructor. The
 * put and remove methods only stage changes on that editor, and they reach storage only after
 * commit or apply. The get methods read stored values, so staged writes stay invisible until then.
 * clear stages a wipe and commits it at once.
 */
package com.norneno.tiny.wonhot.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesHelper {
	private SharedPreferences sp = null;
	private Editor editor = null;

	/**
	 * Looked up once at class load; it is null when Editor has no apply method.
	 */
	private static final Method sApplyMethod = findApplyMethod();

	public static final String imglevel = "imglevel";
	public static final String DEFAULT_NAME = "whtll";

	public SharedPreferencesHelper(Context context, String preferencesName) {
		if (context == null) {
			throw new IllegalArgumentException("The context should be not null");
		}
		sp = context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 向SharedPreferences中添加键值对
	 * 
	 * @param key
	 * @param value
	 */
	public void putValue(String key, String value) {
		editor.putString(key, value);
	}

	public void putInt(String key, Integer value) {
		editor.putInt(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	/**
	 * 由key值查询相应的value
	 */
	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}
	
	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}
	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/**
	 * 提交数据
	 */
	public boolean commit() {
		return editor.commit();
	}

	/**
	 * relfect editor.apply()
	 * @return
	 */
	private static Method findApplyMethod() {
		try {
			return Editor.class.getMethod("apply");
		} catch (NoSuchMethodException e) {
		}
		return null;

	}

	/**
	 * if SDK_INT >= 9 :: editor.apply() 
	 */
	@SuppressLint("NewApi")
	public void apply() {
		// From API 9 apply is called directly and writes asynchronously. Below that, the reflected
		// method is used if found, and its failures are swallowed, leaving the changes unsaved.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else if (sApplyMethod != null) {
			try {
				sApplyMethod.invoke(editor);
			} catch (InvocationTargetException e) {

			} catch (IllegalAccessException e) {

			}
		}
	}

	public void remove(String key) {
		// A removal is staged only for keys already stored, so a key that was put but not yet
		// committed is not removed by this call.
		if (sp.contains(key))
			editor.remove(key);
	}
	
	public void putLong(String key , long value){
		editor.putLong(key, value);
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}
}
