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

	private static final Method sApplyMethod = findApplyMethod();

	public static final String imglevel = "imglevel";
	public static final String DEFAULT_NAME = "whtll";

	public SharedPreferencesHelper(Context paramContext, String preferencesName) {
		if (paramContext == null) {
			throw new IllegalArgumentException("The context should be not null");
		}
		sp = paramContext.getSharedPreferences(preferencesName,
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
	public String getValue(String paramString1, String paramString2) {
		return sp.getString(paramString1, paramString2);
	}

	public int getInt(String paramString, int paramInt) {
		return sp.getInt(paramString, paramInt);
	}
	
	public long getLong(String paramString, long paramLong) {
		return sp.getLong(paramString, paramLong);
	}
	public boolean getBoolean(String paramString, boolean paramBoolean) {
		return sp.getBoolean(paramString, paramBoolean);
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
		} catch (NoSuchMethodException localNoSuchMethodException) {
		}
		return null;

	}

	/**
	 * if SDK_INT >= 9 :: editor.apply() 
	 */
	@SuppressLint("NewApi")
	public void apply() {
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else if (sApplyMethod != null) {
			try {
				sApplyMethod.invoke(editor);
			} catch (InvocationTargetException localInvocationTargetException) {

			} catch (IllegalAccessException localIllegalAccessException) {

			}
		}
	}

	public void remove(String paramString) {
		if (sp.contains(paramString))
			editor.remove(paramString);
	}
	
	public void putLong(String paramString , long paramLong){
		editor.putLong(paramString, paramLong);
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}
}
