package com.norneno.tiny.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norneno.tiny.Session;

/**
 * Base of the app's FragmentActivities: mSession is set before the subclass's onCreate code runs.
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected Session mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSession = Session.get(getApplicationContext());
		super.onCreate(savedInstanceState);
	}
}
