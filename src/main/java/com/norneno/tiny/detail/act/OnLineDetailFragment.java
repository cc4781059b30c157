/*
 * Shows one day's program schedule as a list inside a host OnlineDetailActivity. If no episodes
 * are held yet, it requests the schedule through WhtAsyncTask, using the URL at `position` in the
 * `newProg.dateList` argument. `onSuccess` passes the returned NewProg to `initial`, which
 * rebuilds the shared `newEpisodes` list. MyListAdapter draws each row by `playType` and tags its
 * button. The click listener then either posts a play message to the activity's handler or toggles
 * a reservation kept through DBUtils and AlarmTool. The activity's `itemId` and `position` fields
 * are shared state that decide which row and page are highlighted.
 */
package com.norneno.tiny.detail.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.dialog.LoadingDialog;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.paysdk.IAPSDKListener;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.NewEpisode;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.PlayerData;
import com.norneno.tiny.wonhot.tools.AlarmTool;
import com.norneno.tiny.wonhot.tools.DBUtils;
import com.norneno.tiny.wonhot.tools.TimeTool;

import java.util.ArrayList;
import java.util.List;

public class OnLineDetailFragment extends Fragment implements WhtAsyncTask.ApiRequestListener, IAPSDKListener {
	static String TAG = "OnLineDetailFragment";
	Handler playhandler;
	private ListView program_list;
	private String sysDate;
	/**
	 * Final and shared by reference with MyListAdapter, so code changes this list in place and
	 * then calls `notifyDataSetChanged`. Order is `episodes`, then an optional live entry, then
	 * `preEpisodes`.
	 */
	protected final List<NewEpisode> newEpisodes = new ArrayList<NewEpisode>();
	private NewProg mProg;
	PlayerData plData;
	/**
	 * Index into `newProg.dateList` for this page. The click listener also compares it with the
	 * activity's `position` to find the page clicked before.
	 */
	int position;//位置
	NewProg newProg;
	
	MyListAdapter adapter;
	OnlineDetailActivity onlActivity = null;
	public void onCreate(android.os.Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The host must be OnlineDetailActivity or this cast throws. The handler is copied once
		// here and used for every play message.
		onlActivity = (OnlineDetailActivity) getActivity();
		playhandler = onlActivity.playhandler;
		
	};
	private WhtAsyncTask whtAsyncTask;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	View common_load_layout;
	ProgressBar progress;
	LoadingDialog loadingDialog;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any request still in flight so its callbacks do not arrive for a view that no
		// longer exists.
		Utils.cancelTask(whtAsyncTask);
		common_load_layout.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A kept fragment instance still holds `newEpisodes` when its view is rebuilt, so it only
		// rebinds and refreshes. Otherwise it fetches the schedule, which needs the `newProg`
		// argument.
		if(!newEpisodes.isEmpty())
		{
			if(program_list.getAdapter() == null)
			{
				adapter = new MyListAdapter(newEpisodes, getActivity().getLayoutInflater());
				program_list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}else
		{
			if(newProg != null)
			{
				String urlString = newProg.dateList.get(position).url;
				// Method code 8 with this fragment as listener, so progress and results come back
				// through `start`, `onSuccess`, `onError` and `cancel`.
				whtAsyncTask = new WhtAsyncTask(getActivity(), 8, this, null, urlString,false);
				CommonUtils.executeAsyncTask(whtAsyncTask);
			}
		}
	}
	
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if(arguments != null)
		{
			// Without arguments `newProg` stays null, and `onActivityCreated` then makes no
			// request.
			position = arguments.getInt("position");
			newProg = (NewProg) arguments.getSerializable("newProg");
		}
		View view = inflater.inflate(R.layout.detail_fragment_online, container, false);
		program_list = (ListView) view.findViewById(R.id.detail_online_list);
		
		common_load_layout = view.findViewById(R.id.common_load_layout);
		// Hidden until `start` reports a request has begun.
		common_load_layout.setVisibility(View.GONE);
		progress = (ProgressBar) common_load_layout.findViewById(R.id.progressBar);
		
		
		adapter = new MyListAdapter(newEpisodes, inflater);
		program_list.setAdapter(adapter);
		return view;
	}
	/**
	 * 初始化数据
	 * @param newProg
	 */
	public void initial(NewProg newProg)
	{
		// Clears first so a repeated result does not duplicate rows. When `isPlayingPos` is above
		// 2, the list scrolls to two rows before it. Example: 5 episodes plus a live entry give
		// `isPlayingPos` 6 and selection 4, so the live row at index 5 shows second.
		newEpisodes.clear();
		mProg = newProg;
		setProgramList(newProg.episodes,newProg.preEpisodes);
		adapter.notifyDataSetChanged();
		if(isPlayingPos>2){
			program_list.setSelection(isPlayingPos-2);
		}
	}
	int isPlayingPos = -1;
	private void setProgramList(ArrayList<NewEpisode> episodes,ArrayList<NewEpisode> preEpisodes){
		if(episodes!=null){
			newEpisodes.addAll(episodes);
		}
		
		// For today's program, a synthetic entry with `playType` 1 is built from the program's id
		// and desc. Setting the activity's `itemId` to that id makes it the highlighted row.
		if(mProg.isToday&&mProg!=null){
			NewEpisode episode = new NewEpisode();
    		episode.id = mProg.id;
    		episode.name = mProg.desc;
    		onlActivity.itemId = episode.id;
    		sysDate = mProg.serverTime;
    		episode.playType = 1;
    		newEpisodes.add(episode);
    	}
		// Size after the live entry is added, which is the index of the first `preEpisodes` item.
		// With no episodes and no live entry it is 0, so no scroll happens.
		isPlayingPos = newEpisodes.size();
		if(preEpisodes!=null){
			newEpisodes.addAll(preEpisodes);
		}
	}
	
	private View.OnClickListener myOnlineCListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// If a different page was clicked before, its list is refreshed so its old highlight
			// is redrawn against the new `itemId`. This relies on the activity's adapter holding
			// OnLineDetailFragment instances indexed by page.
			if(onlActivity.position!=position &&  onlActivity.position != -1  )
            {
                  OnLineDetailFragment previousFragment  = (OnLineDetailFragment) onlActivity.adapter.fragments.get(onlActivity.position);
                  if( previousFragment.adapter != null ){
                        previousFragment.adapter.notifyDataSetChanged();
                  }
                  
                  
            }
            onlActivity.position = position;
            NewEpisode episodeTemp = null;
            // `getView` stores the row's `playType` under `PLAYING` and its index under `EPGITEM`.
            if(v.getTag(R.id.PLAYING) instanceof Integer){
            	 int pos = (Integer) v.getTag(R.id.PLAYING);
            	 Message msg = playhandler.obtainMessage();
            	 int index = 0;
            	 if(v.getTag(R.id.EPGITEM) instanceof Integer){
            		 index = (Integer) v.getTag(R.id.EPGITEM);
            		 episodeTemp = newEpisodes.get(index);
            	 }
            	 // A live click sends `what` 2 with `arg1` 1. A replay click sends `what` 1 with
            	 // the row index in `arg2`. Both carry `mProg` and refresh this list so the
            	 // highlight follows `itemId`.
            	 if(pos == 1){//直播中
	                 onlActivity.itemId = episodeTemp.id;
	            	 msg.arg1 = pos;
	                msg.what = 2;
	                msg.obj = mProg;
	                playhandler.sendMessage(msg);
	                adapter.notifyDataSetChanged();
            	 }else if(pos == 0){//已播
            		 if(v.getTag(R.id.EPGITEM) instanceof Integer){
	            		 onlActivity.itemId = episodeTemp.id;
		            	 msg.arg1 = pos;
		                 msg.arg2 = index;
		                 msg.what = 1;
		                 msg.obj = mProg;
		                 playhandler.sendMessage(msg);
		                 adapter.notifyDataSetChanged();
            		 }
                    
            	 }else{//预订
            		 // Reservations toggle only when the show is not about to start. An existing
            		 // DB record is removed and its alarm cancelled. Otherwise it is saved when
            		 // PaySdk grants permission, or PaySdk's order flow starts and nothing is
            		 // saved in this click.
            		 if(v.getTag(R.id.EPGITEM) instanceof Integer &&
            				 !TimeTool.isBeAboutToLive(mProg.serverTime, episodeTemp.playDate+" "+episodeTemp.sTime)){
            			 if(DBUtils.selectProgramById(getActivity(), episodeTemp.id)!=null){//已经预约则取消
            				 cancelAlarmByintentID(episodeTemp.id);
            				 v.setBackgroundResource(R.drawable.live_reserve_up);
            			 }else{
            				 if(newProg != null){
	            				 if(PaySdk.hasProgPermission(newProg, false)){
	            					 saveNewProg(episodeTemp);
	            					 v.setBackgroundResource(R.drawable.live_reserve_cancel);
	            				 }else{
	            					 PaySdk.getInstance().orderProcess(getActivity(), newProg,false,
	                                         OnLineDetailFragment.this);
	            				 }
            				 }
            			 }
            		 }
            	 }
            }
		}
	};
	
	/**
	 * 根据id取消预约
	 * @param intentID
	 */
	private void cancelAlarmByintentID(String intentID)
	{
		
		DBUtils.deleteAppointmentProgram(getActivity(), intentID);
		AlarmTool alarmTool = new AlarmTool(getActivity());
		// The alarm id is the episode id parsed as an int, so a non-numeric id throws
		// NumberFormatException after the DB row is already deleted.
		int alarmId = Integer.parseInt(intentID);
		alarmTool.cancelAlarm(alarmId);
	}
	/**
	 * Holds the fragment's own list object and reads the activity's `itemId` and `mProg` while
	 * binding, so both must be set before rows are drawn.
	 */
	class MyListAdapter extends BaseAdapter
	{
		LayoutInflater inflater;
		List<NewEpisode> newEpisode;
		public MyListAdapter(List<NewEpisode> newEpisodes,LayoutInflater inflater) {
			this.inflater = inflater;
			this.newEpisode = newEpisodes;
		}

		@Override
		public int getCount() {
			return newEpisode.size();
		}
		
		@Override
		public Object getItem(int position) {
			return newEpisode.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Hoder hoder;
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// Hoder stored in the tag.
			if(convertView==null){
				hoder = new Hoder();
				convertView = inflater.inflate(R.layout.detail_online_fragment_item, null);
				hoder.playTime = (TextView) convertView.findViewById(R.id.play_time);
				hoder.playTitle = (TextView) convertView.findViewById(R.id.play_title);
				hoder.playBtn = (TextView) convertView.findViewById(R.id.play_btn);
				convertView.setTag(hoder);
			}else{
				hoder = (Hoder) convertView.getTag();
			}
				 NewEpisode item = newEpisode.get(position);
				
				hoder.playTime.setText(item.sTime);
				hoder.playTitle.setText(item.name);
				if(item.playType==0){//已播
					if(TextUtils.isEmpty(item.iphoneHDvideo)&&TextUtils.isEmpty(item.video)){
						hoder.playBtn.setVisibility(View.GONE);
					}else{
						hoder.playBtn.setVisibility(View.VISIBLE);
					}
					// The activity's `itemId` must be non-null here, because `equals` is called on
					// it.
					if(onlActivity.itemId.equals(item.id)){
						hoder.playBtn.setBackgroundResource(R.drawable.looking_back_selector_focus);
						hoder.playTime.setTextColor(getResources().getColor(R.color.online_detail_content));
						hoder.playTitle.setTextColor(getResources().getColor(R.color.online_detail_content));
					}else{
						hoder.playBtn.setBackgroundResource(R.drawable.looking_back_selector);
						hoder.playTime.setTextColor(getResources().getColor(R.color.online_detail_content));
						hoder.playTitle.setTextColor(getResources().getColor(R.color.online_detail_content));
					}
				}else if(item.playType==1){//直播中
					hoder.playBtn.setVisibility(View.VISIBLE);
					if(onlActivity.itemId.equals(item.id)){
						hoder.playBtn.setBackgroundResource(R.drawable.live_play_selector);
						hoder.playTime.setTextColor(getResources().getColor(R.color.online_detail_content_focus));
						hoder.playTitle.setTextColor(getResources().getColor(R.color.online_detail_content_focus));
					}else{
						hoder.playBtn.setBackgroundResource(R.drawable.looking_back_selector);
						hoder.playTime.setTextColor(getResources().getColor(R.color.online_detail_content));
						hoder.playTitle.setTextColor(getResources().getColor(R.color.online_detail_content));
					}
				}else{//预订
					hoder.playBtn.setVisibility(View.VISIBLE);
					hoder.playBtn.setBackgroundResource(R.drawable.live_reserve_up);
					hoder.playTime.setTextColor(getResources().getColor(R.color.online_detail_content));
					hoder.playTitle.setTextColor(getResources().getColor(R.color.online_detail_content));
					// The about-to-start check uses the program's server time against `playDate`
					// and `sTime` joined with a space. It overrides the reservation icons set
					// below.
					if(TimeTool.isBeAboutToLive( mProg.serverTime, item.playDate+" "+item.sTime)){
						hoder.playBtn.setBackgroundResource(R.drawable.live_will_play);//即将播放
					}else{
						if(DBUtils.selectProgramById(getActivity(), item.id)!=null){
							hoder.playBtn.setBackgroundResource(R.drawable.live_reserve_cancel);
						}else{
							hoder.playBtn.setBackgroundResource(R.drawable.live_reserve_up);//预订
						}
					}
				}
				
				// Every row shares one listener, which tells rows apart only by these two tags.
				hoder.playBtn.setTag(R.id.PLAYING, item.playType);
				hoder.playBtn.setTag(R.id.EPGITEM, position);
				hoder.playBtn.setOnClickListener(myOnlineCListener);
			return convertView;
		}
	}

	class Hoder{
		TextView playTime;
		TextView playTitle;
		TextView playBtn;
	}
	
	private void saveNewProg(NewEpisode mEpisode)
	{
		NewProg nProg = new NewProg();
    	nProg.id = mEpisode.id;
        nProg.name = mEpisode.name;
        nProg.definition_iPhone = mEpisode.iphoneHDvideo ;
        nProg.url = newProg!=null?newProg.url:"";
        nProg.definition_m3u8 = "";
        // Start and end are stored as millisecond strings from `playDate` joined directly with
        // `sTime` or `eTime`.
        nProg.timeDesc = String.valueOf(TimeTool.dateToMillisecond(mEpisode.playDate+mEpisode.sTime));
        nProg.timeEnd = String.valueOf(TimeTool.dateToMillisecond(mEpisode.playDate+mEpisode.eTime));
        nProg.progType = "1";
        nProg.subChannelID = "";
        nProg.setFreeTime(newProg!=null?newProg.getFreeTime():0);
        
        
    	AlarmTool alarmTool = new AlarmTool(getActivity());
    	// The alarm is set, then the DB row is inserted. That row is what `getView` and the click
    	// listener look up to treat the episode as reserved.
    	alarmTool.setAlarm(nProg);
    	DBUtils.insertAppointmentProgram(getActivity(), nProg);
	}
	boolean isOrder = false;
	@Override
	public void onIAPInit(int code, String message) {
		
	}
	
	@Override
	public void onSuccess(int method, int type, Object obj, Object... param) {
		common_load_layout.setVisibility(View.GONE);
		// Only a NewProg result rebuilds the list; any other result only hides the loading view.
		if(obj instanceof NewProg)
		{
			NewProg nProg = (NewProg) obj;
			initial(nProg);
		}
	}
	@Override
	public void onError(int method, int type, int statusCode, Object... param) {
		common_load_layout.setVisibility(View.GONE);
		// The list keeps whatever it held before; only a short failure toast is shown.
		ToastUtils.showShort(R.string.load_fail);
	}
	@Override
	public void cancel(int method, int type) {
		common_load_layout.setVisibility(View.GONE);
	}
	@Override
	public void start(int method, int type) {
		// Shows the loading layout and spinner until one of `onSuccess`, `onError` or `cancel`
		// hides it.
		common_load_layout.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
	}
	@Override
	public void onIAPSubscribe(int code, String message, NewProg prog) {
		
	}
}
