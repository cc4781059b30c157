/*
 * Shows one program as a text article with an optional picture gallery and a short recommendation
 * list. All input comes from the launching intent's extras. onCreate fills the header and, when a
 * program is present, calls setUpProgInfoView, which builds the body text, the recommendations
 * and, if the program has items, the picture Gallery. The gallery's selection updates a
 * "position/count" caption, and tapping a picture opens ImageGalleryActivity with every collected
 * picture URL. The share-request callbacks keep a returned URL or show an error toast.
 */
package com.norneno.tiny.acts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.Logic;
import com.norneno.tiny.detail.act.BaseDetailFragmentAct;
import com.norneno.tiny.home.adapter.ListProgramAdapter;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.utils.BottomBarViewHelper;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.view.MyListView;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.WapShareBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextPage extends BaseDetailFragmentAct implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		View.OnClickListener, WhtAsyncTask.ApiRequestListener {

	private static final String TAG = "TextPage";
	private LayoutInflater inflater;
	private NewProg mProgMain;
	private TextView textMessage;
	private TextView textTitle;
	private TextView textTime;
	private TextView textImageTitle;
	private TextView textChanel;
	private Gallery gallery;
	private TextView textPage;
	private FrameLayout framelayout;
	private FrameLayout banner_layout;

	private String channeliconurl;
	private ChannelExtraData channelExtraData;
	private String mFrom;

	private BottomBarViewHelper bottomBarViewHelper;
	// 判断收藏按钮的显示
	private boolean flag = false;
	private String shareUrl;
	private AVDListAdapter mAdvlistAdapter;
	private List<NewProg> mRecommendList;
	private ListProgramAdapter adapter;
	/**
	 * The two lists are final and filled by setUpProgInfoView: newItems backs the gallery adapter
	 * directly, while mImageList gets the picURL of each non-null item and is what toImageActivity
	 * indexes.
	 */
	private final ArrayList<String> mImageList;
	private final ArrayList<NewItem> newItems;
	{
		newItems = new ArrayList<NewItem>();
		mImageList = new ArrayList<String>();
	}

	private DisplayImageOptions imageOptions;

	private View recommendLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildInstanceState(savedInstanceState);
		this.setContentView(R.layout.prog_text_page);
		inflater = getLayoutInflater();
		imageOptions = ImageOptions.getBigPicOptions(R.drawable.acquiesce);

		findViewById(R.id.title_left).setVisibility(View.GONE);

		textChanel = (TextView) findViewById(R.id.text_head);

		textTitle = (TextView) findViewById(R.id.text_title);
		textPage = (TextView) findViewById(R.id.text_page);
		textMessage = (TextView) findViewById(R.id.text_message);
		textImageTitle = (TextView) findViewById(R.id.text_text);
		textTime = (TextView) findViewById(R.id.text_time);
		framelayout = (FrameLayout) findViewById(R.id.text_layout);
		gallery = (Gallery) findViewById(R.id.text_gridview);
		recommendLayout = findViewById(R.id.recommendLayout);
		banner_layout = (FrameLayout) findViewById(R.id.banner_layout);
		bottomBarViewHelper = new BottomBarViewHelper(this)
				.setLeftOnClickListener(this).setFavoriteVisibile(flag)
				.setFavoriteListener(this);

		// Without a "data" program the body, gallery and recommendations are left as the layout
		// defines them.
		if (mProgMain != null) {
			setUpProgInfoView();
			textTitle.setText(mProgMain.name);
			textTime.setText(mProgMain.date);
		}
		if (channelExtraData != null) {
			textChanel.setText(channelExtraData.channelName);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * savedInstanceState is not used; every field here comes from the launching intent's extras,
	 * read by fixed keys.
	 */
	private void buildInstanceState(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		mProgMain = (NewProg) bundle.getSerializable("data");
		mFrom = bundle.getString("from");
		channeliconurl = bundle.getString("channeliconurl");
		flag = bundle.getBoolean("show");
		channelExtraData = (ChannelExtraData) bundle
				.getSerializable("channelExtraData");
	}

	public void setUpProgInfoView() {
		if (channelExtraData != null && channelExtraData.recommendList != null) {
			// With 8 recommendations, the shared list is shuffled in place and a 5-element subList
			// view of it is kept; with 3 they are used as is, in their original order.
			if (channelExtraData.recommendList.size() > 5) {
				Collections.shuffle(channelExtraData.recommendList);
				mRecommendList = channelExtraData.recommendList.subList(0, 5);
			} else {
				mRecommendList = channelExtraData.recommendList;
			}
		}
		if (mRecommendList != null && mRecommendList.size() > 0) {
			// Stamps each recommended program with this program's channel and sub-channel ids,
			// changing the shared objects before the adapter shows them.
			for (NewProg prog : mRecommendList) {
				prog.channelID = mProgMain.channelID;
				prog.subChannelID = mProgMain.subChannelID;
			}
			recommendLayout.setVisibility(View.VISIBLE);

			TextView tv_title = (TextView) recommendLayout
					.findViewById(R.id.tv_title);
			TextView tv_label_more = (TextView) recommendLayout
					.findViewById(R.id.tv_more);
			MyListView listView = (MyListView) recommendLayout
					.findViewById(R.id.listView);
			tv_title.setText(getString(R.string.jctj_txt));
			tv_label_more.setVisibility(View.GONE);

			adapter = new ListProgramAdapter(this);
			listView.setAdapter(adapter);
			// This activity is also the gallery's click listener, so onItemClick tells the two
			// apart by the parent's view id.
			listView.setOnItemClickListener(this);
			adapter.setData(mRecommendList);
		} else {
			recommendLayout.setVisibility(View.GONE);
		}

		mImageList.clear();
		newItems.clear();

		if (mProgMain.items != null) {
			newItems.addAll(mProgMain.items);
		}
		// The body is the program's desc followed by the first item's desc, each if it is not null.
		StringBuffer sb = new StringBuffer();
		if (mProgMain.desc != null) {
			sb.append(mProgMain.desc);
		}
		// With no items the picture frame is hidden and buildPicView is skipped, so the gallery
		// never gets an adapter or listeners.
		if (newItems.isEmpty()) {
			framelayout.setVisibility(View.GONE);
			buildTextView(sb.toString());
		} else {
			String message = newItems.get(0).desc;
			if (message != null) {
				sb.append(message);
			}
			buildTextView(sb.toString());
			buildPicView();
		}

		// Favorite state is looked up by the program id once the content has been built.
		bottomBarViewHelper.setFavorite(this, mProgMain.id);
	}

	public void buildTextView(String message) {
		// Each carriage return becomes a space, so "a\r\nb" shows as "a \nb".
		textMessage.setText(message.replace('\r', ' '));
	}

	/**
	 * Needs newItems to be non-empty because it reads element 0; the caption starts at "1/N", e.g.
	 * "1/4" for four items.
	 */
	public void buildPicView() {
		framelayout.setVisibility(View.VISIBLE);
		mAdvlistAdapter = new AVDListAdapter();
		for (int i = 0; i < newItems.size(); i++) {
			NewItem newItem = newItems.get(i);
			if (newItem != null) {
				mImageList.add(newItem.picURL);
			}
		}
		textPage.setText("1/" + newItems.size());
		textImageTitle.setText(newItems.get(0).name);
		gallery.setAdapter(mAdvlistAdapter);

		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mImageList != null) {
			mImageList.clear();
		}
		if (mRecommendList != null) {
			mRecommendList.clear();
			mRecommendList = null;
		}
		super.onDestroy();
	}

	/**
	 * Serves newItems directly, so the gallery's count and positions are those of newItems, and it
	 * reuses convert views through a ViewHolder tag.
	 */
	class AVDListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return newItems.size();
		}

		@Override
		public Object getItem(int position) {

			return newItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			NewItem newItem = newItems.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.texpic_item, parent,
						false);
				holder = new ViewHolder();

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The picture is loaded on every bind, fresh or reused, so a recycled view always
			// shows the current position's image.
			ImageBetter.getInstance().displayImage(newItem.picURL,
					holder.imageView, imageOptions);
			return convertView;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is checked against newItems before use. Integer addition runs before string
		// concatenation, so position 2 of 4 shows "3/4".
		if (position < newItems.size()) {
			textPage.setText(position + 1 + "/" + newItems.size());
			textImageTitle.setText(newItems.get(position).name);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		return;
	}

	@Override
	// 点击gridview中的图片或推荐列表项后调用
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Gallery taps open the full-screen viewer; taps on recommendations hand the program to
		// Logic.openProg along with the list adapter.
		if (R.id.text_gridview == parent.getId()) {
			toImageActivity((ImageView) ((ViewGroup) view)
					.findViewById(R.id.item_image), position);
		} else if (parent.getId() == R.id.listView) {
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof NewProg) {
				Logic.openProg(this, (NewProg) item, channelExtraData, adapter);
			}
		}

	}

	// 图片启动一个gallery布局文件
	public void toImageActivity(ImageView mImageView, int position) {
		// The gallery position indexes mImageList. A null or blank URL opens nothing; otherwise
		// the page title, the tapped URL and the whole list are passed on.
		String url = mImageList.get(position);
		if (url != null && url.trim().length() >= 1) {
			Intent intent = new Intent();
			intent.setClass(this, ImageGalleryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", textTitle.getText().toString());
			bundle.putString("url", url);
			bundle.putStringArrayList("urls", mImageList);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	class ViewHolder {
		ImageView imageView;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Handles the back and favorite buttons, whose listeners were registered on the bottom bar
		// in onCreate.
		switch (v.getId()) {

		// 点击返回键
		case R.id.bbtn_back:
			this.finish();
			break;
		// 点击收藏按钮
		case R.id.btv_favorite:
			bottomBarViewHelper.setCollect(this, mProgMain);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(int method, int mType, Object obj, Object... param) {
		// Only a WapShareBean with status "0" and a non-empty url is stored in shareUrl; any other
		// result, like onError, shows the share-error toast.
		if (obj instanceof WapShareBean) {
			WapShareBean bean = (WapShareBean) obj;
			if ("0".equals(bean.status) && !TextUtils.isEmpty(bean.url)) {
				shareUrl = bean.url;
			} else {
				ToastUtils.showShort(R.string.share_erro);
			}
		} else {
			ToastUtils.showShort(R.string.share_erro);
		}
	}

	@Override
	public void onError(int method, int mType, int statusCode, Object... param) {
		ToastUtils.showShort(R.string.share_erro);
	}

	/**
	 * Start and cancel notifications of requests are ignored.
	 */
	@Override
	public void start(int method, int mType) {

	}

	@Override
	public void cancel(int method, int mType) {

	}
}
