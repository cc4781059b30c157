/*
 * Hosts a single RecommendFragment under a fixed title. When destroyed, it deletes the temporary
 * file directory, clears the App instance state and ends the process.
 */
package com.norneno.tiny.acts;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.home.RecommendFragment;
import com.norneno.tiny.utils.FileTools;

public class GrayStyleActivity extends FragmentActivity {
    private TextView tv_title;
    private RecommendFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graystyle_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.hot_point);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		fragment = new RecommendFragment();
		fragmentTransaction.replace(R.id.con_fl, fragment);
		// commitAllowingStateLoss lets the fragment swap go through even after the activity state
		// has been saved, at the cost of the swap not being kept across a restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	@Override
	protected void onDestroy() {
			FileTools.deleteTempFileDir(); 
			App.getInstance_2().clear();
			// System.exit ends the whole process, so the cleanup calls above must come before it.
			System.exit(0);
		super.onDestroy();
	}
}
