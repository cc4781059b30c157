/*
 * Shows a list of hot search keys fetched when the screen opens, and runs a program search for
 * either a tapped key or typed text. Two WhtAsyncTask requests share one listener: id 10 delivers
 * the hot-key list into ItemAdapter and id 6 delivers a ProgSearchRes. onSuccess and onError tell
 * the two apart by that id. A search with matches opens NewSublistActivity with the results and
 * searchKey; an empty result or an error shows a toast.
 */
package com.norneno.tiny.acts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.HotKey;
import com.norneno.tiny.wonhot.model.ProgSearchRes;

import java.util.ArrayList;
import java.util.HashMap;

public class HotKeySearchActivity extends Activity implements WhtAsyncTask.ApiRequestListener,AdapterView.OnItemClickListener,View.OnClickListener,DialogInterface.OnCancelListener{
	private EditText hotkey;
	private Button search;
	private WhtAsyncTask asyncTask;
	private WhtAsyncTask hotKeyTask;
	/**
	 * Static, so the last fetched list is held at class level and outlives this activity instance.
	 */
	private static ArrayList<HotKey> hotKeyList ;
	protected LayoutInflater inflater;
	private ListView listView;
	private String searchKey;
	private ItemAdapter itemAdapter;
	@Override
	public void onSuccess(int method, int mType, Object result, Object... param) {
		if(method==10){
			if(result instanceof  ArrayList){
				// The cast is unchecked: only the ArrayList type is tested, not that its items are
				// HotKey objects.
				hotKeyList = (ArrayList<HotKey>)result;
				itemAdapter.setData(hotKeyList);
			}
		}else if(method==6){
			if(result instanceof ProgSearchRes){
					ProgSearchRes searchRes = (ProgSearchRes) result;
					// progs holds the matched programs; zero matches gives the search-failed toast
					// instead of opening a screen.
					if(searchRes.progs.size()>0){
						Intent intent = new Intent();
						intent.setClass(this, NewSublistActivity.class);
						intent.putExtra("channelname", getString(R.string.search));
						// These extras mark the target screen as a search result: channel id 0 and
						// source type 3, the same values passed into the ChannelExtraData below.
						intent.putExtra("channelID", "0");
						intent.putExtra("srcType", "3");
						intent.putExtra("sourceF", "search");
						intent.putExtra("channeliconurl", "HotKeySearchActivity");
						// The whole response is passed on, so ProgSearchRes must be storable as an
						// Intent extra.
						intent.putExtra("seachps", searchRes);
						intent.putExtra("searchKey", searchKey);
						ChannelExtraData channelExtraData=new ChannelExtraData(null, null, null, "0", "", "3", "", null);	
						intent.putExtra("channelExtraData", channelExtraData);
						startActivity(intent);			
					}else{
						Toast.makeText(HotKeySearchActivity.this,getString(R.string.search_fail), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(HotKeySearchActivity.this,getString(R.string.search_fail), Toast.LENGTH_LONG).show();
				}
		}
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the adapter, and anything that is not a HotKey is ignored.
			Object item = parent.getAdapter().getItem(position);
			if(item instanceof HotKey) {
				HotKey hotKey = (HotKey) item;
				// Always asks for page 1. The key text is then copied into the edit field and the
				// tapped row is highlighted.
				getDataFromNet(hotKey.hotkey, 1);
				searchKey =hotKey.hotkey;
				hotkey.setText(hotKey.hotkey);
				itemAdapter.setSelectedToPosition(position);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotkeysearch);
		inflater = getLayoutInflater();
		findViewById(R.id.title_left).setOnClickListener(this);
		search = (Button) findViewById(R.id.search);
		hotkey = (EditText) findViewById(R.id.hotkey);
		hotkey.setOnClickListener(this);
		search.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.griview_search);
		listView.setOnItemClickListener(this);
		itemAdapter = new ItemAdapter();
		listView.setAdapter(itemAdapter);
		// Id 10 is the hot-key request. It has no parameters and passes false as its last flag,
		// unlike the search request.
		hotKeyTask = new WhtAsyncTask(this, 10, this, null, Utils.getUrl(Resource.WBSC_MOBILE_HOST, "/hotkey"), false);
		CommonUtils.executeAsyncTask(hotKeyTask);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			// Clears the search field each time the screen comes back to the front, for example on
			// return from the results screen.
			hotkey.setText("");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the search task and the hot-key task are passed; the search task is still null if
		// no search was started.
		Utils.cancelTask(asyncTask,hotKeyTask);
	}
	
	private void getDataFromNet(String hotKey,int page){
		// A blank or whitespace-only key sends nothing and shows the invalid-input toast instead.
		if(hotKey != null && hotKey.trim().length() > 0) {
			String url = Utils.getUrl(Resource.WBSC_MOBILE_HOST, Resource.Wont_PROGSEARCH);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", page+"");
			params.put("key", hotKey+"");
			// Id 6 with TYPE_INIT; onSuccess and onError route the reply by this id.
			asyncTask = new WhtAsyncTask(HotKeySearchActivity.this, 
					6, WhtAsyncTask.TYPE_INIT, this, params, url, true);
			CommonUtils.executeAsyncTask(asyncTask);
		} else {
			Toast.makeText(this,
					getString(R.string.invalid), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onError(int method, int mType, int errorCode, Object... param) {
		// Failures of the hot-key request (id 10) show nothing; only search errors show a toast.
		if(method == 6) { 
			Toast.makeText(HotKeySearchActivity.this,getString(R.string.search_fail), Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void start(int method, int mType) {

	}

	@Override
	public void cancel(int method, int mType) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
				finish();
			break;
		case R.id.hotkey:
			// Switches the field to plain text input when it is tapped.
			hotkey.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.search:
			// The trimmed text is sent, but searchKey keeps the untrimmed text for the results
			// screen. A blank entry still overwrites searchKey even though no request is made.
			String keySearch = hotkey.getText().toString().trim();
			getDataFromNet(keySearch,1);
			searchKey =hotkey.getText().toString();
			break;
		default:
			break; 
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog stops only the search task, not the hot-key list request.
		Utils.cancelTask(asyncTask);
	}
	
	//----------------------------------------------------------------------
	// Internal classes and methods
	//----------------------------------------------------------------------
	
	class AppItem {
		TextView textView;
	}
	
	/**
	 * Keeps its own list of HotKey items, and the selected flag on each item decides that row's
	 * background.
	 */
	class ItemAdapter extends BaseAdapter{
		private ArrayList<HotKey> hotKeys = new ArrayList<HotKey>();
		
		public ItemAdapter() {
			super();
		}
		
		public void setSelectedToPosition(int position) {
			// Positions past the end of the list are ignored. Only the tapped row stays marked.
			if(position < hotKeys.size()) {
				for (HotKey key : hotKeys) key.selected = false;
				hotKeys.get(position).selected = true;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return hotKeys.size();
		}
		@Override
		public Object getItem(int position) {
			return hotKeys.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			AppItem appItem = null;
			// A recycled row reuses the AppItem stored in its tag, which avoids another inflate
			// and findViewById.
			if (view == null) {
				appItem = new AppItem();
				view = inflater.inflate(R.layout.hotkeysearch_item, null);
				appItem.textView = ((TextView) view.findViewById(R.id.button_item));
				view.setTag(appItem);
			} else {
				appItem = (AppItem) view.getTag();
			}
			HotKey hotKey = hotKeys.get(position);
			appItem.textView.setText(hotKey.hotkey);
			// Both branches set a background because a recycled row may still carry the highlight
			// it had for another key.
			if(hotKey.selected)
				view.setBackgroundResource(R.drawable.base_list_selector_pressed);
			else
				view.setBackgroundResource(R.drawable.transparent);
			return view;
		}

		public void setData(ArrayList<HotKey> items) {
			// A null argument leaves the adapter empty. The items are copied into the adapter's
			// own list, so later changes to the caller's list are not shown until setData runs
			// again.
			hotKeys.clear();
			if(items != null){
				hotKeys.addAll(items);
			}
			notifyDataSetChanged();
		}
	}
}
