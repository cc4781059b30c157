/*
 * Lazily created singleton with no state of its own. getInstance is synchronized, so concurrent
 * first calls still create exactly one instance.
 */
package com.valrerex.analitics.core;

/**
 * API 14 以下没有 ActivityLifecycleCallbacks 时使用的监听
 */
public class ActivityStartListener {
	private static ActivityStartListener instance;

	private ActivityStartListener() {
	}

	public static synchronized ActivityStartListener getInstance() {
		if (instance == null) {
			instance = new ActivityStartListener();
		}
		return instance;
	}
}
