/*
 * Shows a paged set of NewProg items, either search results or one channel's programs, in a
 * pull-to-refresh list or a three-column grid. initalLocalData picks the source from the "sourceF"
 * value: "search" uses a ProgSearchRes and a search key, anything else a NewChannel. onCreate
 * chooses grid or list from subChannelType, fills the adapter with the programs passed in, and
 * adds a footer to the list when more pages exist. Pull-to-refresh and reaching the last item call
 * toRefresh and loadMore, which start at most one WhtAsyncTask at a time through load();
 * onSuccess, keyed by method 5 for channels and 6 for search, either replaces or extends the
 * adapter data.
 */
package com.norneno.tiny.acts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norneno.tiny.Logic;
import com.norneno.tiny.detail.act.BaseDetailFragmentAct;
import com.norneno.tiny.home.adapter.Grid3ProgramAdapter;
import com.norneno.tiny.home.adapter.ListProgramAdapter;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.view.XListViewFooter;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewChannel;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.ProgSearchRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewSublistActivity extends BaseDetailFragmentAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener,WhtAsyncTask.ApiRequestListener{

	private static final String TAG = "NewSublistActivity";

	private WhtAsyncTask asyncTask;

	private ListProgramAdapter listProgramAdapter;

	private LayoutInflater inflater;
	// 子频道类型，"2" 为网格模式
	private String subChannelType = "1";
	
	private PullToRefreshListView pullToRefreshListView;
	private TextView titleTextView;
	
	private PullToRefreshGridView pullToRefreshGridView;
	private Grid3ProgramAdapter grid3ProgramAdapter;
	
	/**
	 * Current 1-based search page: reset to 1 on refresh, raised before each search load-more and
	 * lowered again when that request cannot start or fails. Channel mode pages through nextUrl
	 * and ignores it.
	 */
	private int page = 1;
	
	public String channelname,channelID,subChannleID="",srcType = "0";
	public String srcID ="";
	
	private String addFlag,searchKey;
	
	private NewChannel channel;
	
	ChannelExtraData chData;

	private boolean isGridMode = false; // 是否处于网格（３列）模式

	private boolean mFromSearch = false;
	
	public static final String FROM_SEARCH = "search";
	
	private ProgSearchRes psr;
	
	/**
	 * Footer state is set to 2 when a load-more starts, to 1 when no further page exists, and back
	 * to 0 when a load-more ends in success, error or cancel.
	 */
	private XListViewFooter mFooterView;
	private String mFrom;

	/**
	 * 网格模式的刷新监听器
	 */
	private PullToRefreshBase.OnRefreshListener<GridView> onGridViewRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			toRefresh();
		}

	};

	/**
	 * 网格模式的 <<加载更多>> 监听器
	 */
	private PullToRefreshBase.OnLastItemVisibleListener onGridViewLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			loadMore();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_list);
		// Must run before the views are set up, since the title, the footer and the grid/list
		// choice all read the fields it fills.
		initalLocalData(savedInstanceState);
		
		inflater = getLayoutInflater();

		findViewById(R.id.zt_title_left).setOnClickListener(this);
		findViewById(R.id.title_bar).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.zt_text_head);
		if(mFromSearch){
			titleTextView.setText(searchKey);
		}else{
			titleTextView.setText(channel != null ? channel.name : "");
		}
		

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLastItemVisibleListener(this);
		pullToRefreshListView.setOnItemClickListener(this);

		// 网格部分
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		pullToRefreshGridView.setOnRefreshListener(onGridViewRefreshListener);
		pullToRefreshGridView.setOnLastItemVisibleListener(onGridViewLastItemVisibleListener);
		pullToRefreshGridView.setOnItemClickListener(this);
		
		mFooterView=new XListViewFooter(this);
		mFooterView.setState(0);
		if(mFromSearch){
			// loadMore compares page with psr.total, so a total above 1 means at least one more
			// page can be asked for; only then is the footer added.
			if(psr!=null&&psr.total>1){
				pullToRefreshListView.getRefreshableView().addFooterView(mFooterView);
			}
		}else{
			if(channel!=null&&!TextUtils.isEmpty(channel.nextUrl)){
				pullToRefreshListView.getRefreshableView().addFooterView(mFooterView);
			}
		}
		
		// subChannelType is only overwritten from a channel, so search results keep the default
		// "1" and always use the list.
		isGridMode = "2".equals(subChannelType);
		
		if (isGridMode) {
			grid3ProgramAdapter = new Grid3ProgramAdapter(getLayoutInflater());
			pullToRefreshGridView.setAdapter(grid3ProgramAdapter);
			pullToRefreshGridView.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
			grid3ProgramAdapter.setData(getNewProgList());
		} else {
			listProgramAdapter = new ListProgramAdapter(this);
			pullToRefreshListView.setAdapter(listProgramAdapter);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			pullToRefreshGridView.setVisibility(View.GONE);
			listProgramAdapter.setData(getNewProgList());
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the mode flag and search key are saved; psr and channel are read again from the
		// intent when the activity is recreated.
		outState.putString("sourceF", addFlag);
		outState.putString("searchKey", searchKey);
	}

	//根据从搜索来或是channel forward来的决定NewProg列表（定义搜索时跳转时progSearchRes,首页跳转时newChannel）
	private ArrayList<NewProg> getNewProgList(){
		ArrayList<NewProg> result = null;
		if(mFromSearch){
			result = psr!=null?psr.progs:null;
		}else{
			result = channel!=null?channel.progs:null;
		}
		return result;
	}
	
	//根据GridMode返回当前适配器中的列表
	private List<NewProg> getAdapterNewProgList(){
		// Returns the grid adapter's list in grid mode, else the list adapter's list, or null when
		// neither adapter exists; onSuccess uses it to filter duplicates.
		List<NewProg> result = null;
		if(isGridMode&&grid3ProgramAdapter != null){
			result = grid3ProgramAdapter.getList();
		}else if(listProgramAdapter != null){
			result = listProgramAdapter.getList();
		}
		
		return result;
	}
	
	public void initalLocalData(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		// A saved "sourceF" wins over the intent, so a recreated activity keeps the mode it
		// started in.
		if(savedInstanceState != null){
			addFlag = savedInstanceState.getString("sourceF");
		}else{
			addFlag = intent.getStringExtra("sourceF");
		}
		
		chData= (ChannelExtraData)intent.getSerializableExtra("channelExtraData");
		
		// The match ignores case, and a null flag falls to channel mode.
		mFromSearch = FROM_SEARCH.equalsIgnoreCase(addFlag);
		if(mFromSearch){
			
			
			channelname = intent.getStringExtra("channelname");
			channelID = intent.getStringExtra("channelID");
			srcType = intent.getStringExtra("srcType");
			mFrom=intent.getStringExtra("channeliconurl");
			if(savedInstanceState != null){
				searchKey = savedInstanceState.getString("searchKey");
			}else{
				searchKey = intent.getStringExtra("searchKey");
			}
			
			psr = (ProgSearchRes)intent.getSerializableExtra("seachps");
		}else{
			channel = (NewChannel)intent.getSerializableExtra("newchannel");
			// With no channel, srcType stays "0", subChannelType "1" and the ids keep their empty
			// defaults.
			if(channel != null ){
				channelname = channel.channelname;
				channelID = channel.channelID;
				srcType = channel.srcType;
				
				subChannelType = channel.subChannelType;
				subChannleID = channel.id;
				srcID = channel.srcID;
			}
			
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zt_title_left:
			finish();
			break;
		case R.id.title_bar:
			// Tapping the title bar scrolls the list back to the first row; in grid mode it does
			// nothing.
			if(!isGridMode) pullToRefreshListView.getRefreshableView().setSelection(0);
			break;
		default:
			break;
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		default:			
			Object object = parent.getAdapter().getItem(position);
			
			// Only NewProg entries open; a tap on any other row object, such as the footer, is
			// ignored.
			if(object instanceof NewProg){
				Logic.openProg(NewSublistActivity.this,(NewProg)object,chData,listProgramAdapter);
			}
			
			
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		toRefresh();
	}

	@Override
	public void onLastItemVisible() {
		loadMore();
	}
	
	
	/**
	 * 下拉刷新，重新加载第一页
	 * 
	 */
	private void toRefresh() {
		boolean started = false;
		if(mFromSearch){
			page = 1;
			String value_url = Utils.getUrl(Resource.WBSC_MOBILE_HOST, Resource.Wont_PROGSEARCH);
			HashMap<String, String> entity = new HashMap<String, String>();
			entity.put("page", page+"");// 页数
			// String concatenation turns a null key into the text "null".
			entity.put("key", searchKey+"");
			started = load(value_url, 6, WhtAsyncTask.TYPE_REFRESH, entity);
		}else{
			String url = channel!=null?channel.url:null;
			started = load(url, 5, WhtAsyncTask.TYPE_REFRESH, null);
		}
		// When no request starts, the pull indicator is stopped here because no callback will
		// arrive to do it.
		if (!started) {
			setRefreshComplete();
		}
	}

	
	protected void loadMore() {
		if(mFromSearch){
			// Example: total 3 at page 1 asks for page 2; at page 3 no request is sent and the
			// footer is set to 1.
			if(psr!=null&&page<psr.total){
				page++;
				String value_url = Resource.WBSC_MOBILE_HOST+Resource.Wont_PROGSEARCH;
							
				HashMap<String, String> entity = new HashMap<String, String>();
				entity.put("page", page+"");// 页数
				entity.put("key", searchKey+"");
				// A load-more dropped while another request runs leaves the page to ask again.
				if(!load(value_url, 6, WhtAsyncTask.TYPE_MORE, entity)) page--;
			}else{
				mFooterView.setState(1);
			}
		}else{
			// Each channel response replaces nextUrl in onSuccess, so an empty nextUrl ends
			// paging.
			String url = channel!=null?channel.nextUrl:null;
			if(!TextUtils.isEmpty(url)){
				load(url, 5, WhtAsyncTask.TYPE_MORE, null);
			}else{
				mFooterView.setState(1);
			}
		}
	}
	
	@Override
	public void onSuccess(final int method,final int type, Object obj, Object... param) {
		// Both indicators are stopped whichever view is visible, and this runs before the response
		// is checked.
		setRefreshComplete();
		if(type == WhtAsyncTask.TYPE_MORE){
			mFooterView.setState(0);			
		}

		if (method == 5) {
			if(obj instanceof NewChannel){
				NewChannel newChannel =  (NewChannel)obj;
				// The first response is adopted only when no channel came in; otherwise just
				// nextUrl is copied and the other fields stay as passed in.
				if(channel == null){
					channel = newChannel;
				}
				channel.nextUrl = newChannel.nextUrl;
				if (newChannel.progs != null) {
				   // Init or refresh replaces the adapter's data with the response's programs.
				   if(type==WhtAsyncTask.TYPE_INIT||type==WhtAsyncTask.TYPE_REFRESH){
					   if (isGridMode&&grid3ProgramAdapter != null) {
						   grid3ProgramAdapter.setData(newChannel.progs);
					   }else{
						   if (listProgramAdapter != null) {
							   listProgramAdapter.setData(newChannel.progs);
						   }
					   }
				   }else if(type==WhtAsyncTask.TYPE_MORE){
					   // Programs already in the adapter, per List.contains and so NewProg.equals,
					   // are dropped; for an adapter holding A, B, C and a response C, D only D is
					   // appended. If the adapter list is null, nothing is appended.
					   List<NewProg> adapterProgList = getAdapterNewProgList();
					   ArrayList<NewProg> newProgs = new ArrayList<NewProg>();
					   if(adapterProgList != null){
						   for (int i = 0; i < newChannel.progs.size(); i++) {
							   NewProg prog = newChannel.progs.get(i);
							   if(!adapterProgList.contains(prog)){
								   newProgs.add(prog);
							   }
						   }
					   }
					   if(isGridMode&&grid3ProgramAdapter != null){
						   grid3ProgramAdapter.addMore(newProgs);
					   }else{
						   if (listProgramAdapter != null) {
							   listProgramAdapter.addMore(newProgs);
						   }
					   }
				   }
				}
			}
		}else if(method == 6){
			if(obj instanceof ProgSearchRes){
				ProgSearchRes searchRes = (ProgSearchRes)obj;
				// psr is adopted only when absent, so the total from the first result keeps
				// governing loadMore.
				if(psr == null){
					psr = searchRes;
				}
				if (searchRes.progs != null) {
					if(type==WhtAsyncTask.TYPE_INIT||type==WhtAsyncTask.TYPE_REFRESH){
						if(isGridMode&&grid3ProgramAdapter != null){
							grid3ProgramAdapter.setData(searchRes.progs);
						}else{
							if (listProgramAdapter != null) {
								listProgramAdapter.setData(searchRes.progs);
							}
						}
					}else if(type==WhtAsyncTask.TYPE_MORE){
						List<NewProg> adapterProgList = getAdapterNewProgList();
						ArrayList<NewProg> newProgs = new ArrayList<NewProg>();
						if(adapterProgList != null){
							for (int i = 0; i < searchRes.progs.size(); i++) {
								NewProg prog = searchRes.progs.get(i);
								if(!adapterProgList.contains(prog)){
									newProgs.add(prog);
								}
							}
						}
						if(isGridMode&&grid3ProgramAdapter != null){
							grid3ProgramAdapter.addMore(newProgs);
						}else{
							if (listProgramAdapter != null) {
								listProgramAdapter.addMore(newProgs);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onError(int method,int type, int statusCode, Object... param) {
		// Every failure stops the indicators and shows a short load_fail toast.
		setRefreshComplete();
		ToastUtils.showShort(R.string.load_fail);
		if(type == WhtAsyncTask.TYPE_MORE){
			mFooterView.setState(0);
			// The search page that failed is asked again at the next load-more.
			if(method == 6) page--;
		}
	}

	@Override
	public void cancel(int method,int type) {
		// A cancelled load-more puts the footer back to 0 without touching page.
		setRefreshComplete();
		if(type == WhtAsyncTask.TYPE_MORE){
			mFooterView.setState(0);
		}
	}

	@Override
	public void start(int method,int type) {
		if(type == WhtAsyncTask.TYPE_MORE){
			mFooterView.setState(2);
		}
	}
	
	private void setRefreshComplete(){
		pullToRefreshListView.onRefreshComplete();
		pullToRefreshGridView.onRefreshComplete();
	}
	
	/**
	 * Returns false without starting anything while the previous task is still running, which
	 * keeps one request in flight and lets callers close the indicator or undo page++.
	 */
	private boolean load(String url, int action,int type, HashMap<String, String> entity) {
    	boolean started = false;
    	if (!Utils.taskIsRunning(asyncTask)) {
			started = true;
    		asyncTask = new WhtAsyncTask(this,action,type,this,entity,url, false);
			CommonUtils.executeAsyncTask(asyncTask);
		}
    	return started;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight when the activity goes away.
		Utils.cancelTask(asyncTask);
	}
}
