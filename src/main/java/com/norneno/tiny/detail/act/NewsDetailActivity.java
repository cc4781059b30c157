/*
 * Shows one news program passed in the intent extras "newprog" and "channelExtraData": a header,
 * one inflated block per content item (a picture, or a video poster with an optional app-promotion
 * panel), and up to five recommended programs. Setup runs in a fixed order: initialView binds
 * views and the player, getScreenHW reads the screen size, then initial fills the content.
 * onNewIntent repeats initial for a new program in the same instance. Item positions tie several
 * parts together: mImageList, layouts and the index tags on image and play views all follow item
 * order, so the gallery result and the play button map back to the right item. The pay SDK and the
 * player controller report back through onIAPSubscribe and showBuyWindow, which share the
 * mShowJifeiDialog flag. Lifecycle callbacks decide whether the player is released or moved to the
 * background.
 */
package com.norneno.tiny.detail.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.Logic;
import com.norneno.tiny.acts.ImageGalleryActivity;
import com.norneno.tiny.home.NewProgressActivity;
import com.norneno.tiny.home.adapter.ListProgramAdapter;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.paysdk.IAPSDKListener;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.player.OnBuyListener;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.task.InsertPlayHistoryTask;
import com.norneno.tiny.utils.BottomBarViewHelper;
import com.norneno.tiny.utils.Common;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.view.MyListView;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.model.WapShareBean;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.sample.widget.media.WhtControllerView;

/**
 * 此类： 新闻详情类
 *
 */
public class NewsDetailActivity extends BaseDetailFragmentAct implements View.OnClickListener,
        AdapterView.OnItemClickListener, IAPSDKListener, WhtAsyncTask.ApiRequestListener, OnBuyListener {
    private static final String TAG = "NewsDetailActivity";
    /**
     * Set only in onCreate; onPause and onResume read it.
     */
    private boolean mCreated = false;
    /**
     * Set by the back key or the bottom-bar back button; onStop reads it to release the player
     * fully instead of moving it to the background.
     */
    private boolean mBackPressed;
    /**
     * True while a pay window is open, so showBuyWindow does not open a second one; onIAPSubscribe
     * clears it, and it survives recreation under the key "show".
     */
    private boolean mShowJifeiDialog = false;
    private ListProgramAdapter adapter;
    FrameLayout banner_layout;
    TextView text_time, text_title, text_head;
    ScrollView detail_news_scroll;
    LayoutInflater inflater;
    View bottombar;
    private BottomBarViewHelper bottomBarViewHelper;
    TextView main_prog_desc, main_up_prog_desc;
    private ViewGroup group;
    int width, height;
    OnPluginsClickListener onPluginsClickListener;
    /**
     * One layout per item, in item order, so the "pos" index returned from the gallery picks the
     * matching view.
     */
    List<LinearLayout> layouts;
    NewProg mNewProg;
    ChannelExtraData channelExtraData;
    /**
     * Holds at most five programs; null when the channel data has no recommendations.
     */
    List<NewProg> mRecommendList;
    private View recommendLayout;

    private String shareUrl; // 分享链接
    // 视频播放数据
    private IjkVideoView mVideoView;
    private WhtControllerView mMediaController;

    DisplayImageOptions options;
    /**
     * One picURL per item in item order, video items included, so an image view's integer tag
     * indexes straight into this list.
     */
    private final ArrayList<String> mImageList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity_news);

        // Without "newprog" initial is skipped and the screen keeps only the static layout.
        mNewProg = (NewProg) this.getIntent().getSerializableExtra("newprog");
        channelExtraData = (ChannelExtraData) this.getIntent().getSerializableExtra("channelExtraData");
        options = ImageOptions.getBigPicOptions(R.drawable.acquiesce);

        mCreated = true;
        // Restores the flag written by onSaveInstanceState so a recreated screen still treats the
        // pay window as open.
        if (savedInstanceState != null) {
            mShowJifeiDialog = savedInstanceState.getBoolean("show", false);
        }
        initialView();
        // This must run before initial, because setDataToViewGroup sizes every picture and player
        // area from width.
        getScreenHW();
        if (null != mNewProg) {
            initial(mNewProg);
        }
    }

    /**
     * Reuses this instance for a new program: the current player is released and hidden first, so
     * the old video does not keep playing over the rebuilt content.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mNewProg = (NewProg) intent.getSerializableExtra("newprog");
            channelExtraData = (ChannelExtraData) intent.getSerializableExtra("channelExtraData");
            if (null != mNewProg) {
                if (mVideoView != null){
                    mVideoView.release(true);
                    mVideoView.setVisibility(View.GONE);
                }
                initial(mNewProg);
            }
            // Stored so that later getIntent calls return the new extras.
            setIntent(intent);
        }
    }

    /**
     * Must run once before initial, since initial and setDataToViewGroup use the views bound here.
     */
    public void initialView() {
        inflater = this.getLayoutInflater();
        detail_news_scroll = (ScrollView) findViewById(R.id.detail_news_scroll);
        View title_left = findViewById(R.id.title_left);
        title_left.setVisibility(View.GONE);
        text_time = (TextView) findViewById(R.id.text_time);
        text_head = (TextView) findViewById(R.id.text_head);
        onPluginsClickListener = new OnPluginsClickListener();
        group = (ViewGroup) findViewById(R.id.detail_news_viewgroup_layout);
        text_title = (TextView) findViewById(R.id.text_title);
        main_prog_desc = (TextView) this.findViewById(R.id.main_prog_desc);
        main_up_prog_desc = (TextView) this.findViewById(R.id.main_up_prog_desc);
        recommendLayout = findViewById(R.id.recommendLayout);
        bottombar = findViewById(R.id.bottombar);
        banner_layout = (FrameLayout) findViewById(R.id.banner_layout);
        bottomBarViewHelper = new BottomBarViewHelper(this)
                .setLeftOnClickListener(this)
                .setFavoriteVisibile(true)
                .setFavoriteListener(this);

        mMediaController = new WhtControllerView(this);
        // Loads the player's native libraries and starts profiling; onStop ends it with
        // native_profileEnd.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mVideoView = (IjkVideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVDVideoViewContainer((ViewGroup)mVideoView.getParent());
        // The controller asks for payment through this listener, which lands in showBuyWindow.
        mMediaController.setOnBuyListener(this);
    }

    /**
     * Fills the header, description, item blocks and recommendations from one program, then
     * scrolls to the top.
     */
    public void initial(NewProg mProg) {
        bottomBarViewHelper.setFavorite(this, mProg.id);
        if (mProg.date != null) {
            text_time.setText(mProg.date);
        }
        if (channelExtraData != null && !TextUtils.isEmpty(channelExtraData.channelName)) {
            text_head.setText(channelExtraData.channelName);
        }
        if (null != mProg.name) {
            text_title.setText(mProg.name);
        }

        // secondProgType "0" puts the description in main_prog_desc; any other value, null
        // included, puts it in main_up_prog_desc.
        if ("0".equals(mProg.secondProgType)) {
            if (!TextUtils.isEmpty(mProg.desc)) {
                main_prog_desc.setText(mProg.desc);
                main_prog_desc.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(mProg.desc)) {
                main_up_prog_desc.setText(mProg.desc);
                main_up_prog_desc.setVisibility(View.VISIBLE);
            }
        }
        /**
         * 加载内容
         */
        if (null != mProg.items && !mProg.items.isEmpty()) {
            // The item group is rebuilt only when the program has at least one item.
            setDataToViewGroup(mProg.items);
        }
        /**
         * 加载推荐列表
         */
        mRecommendList = null;
        if (channelExtraData != null && channelExtraData.recommendList != null) {
            mRecommendList = new ArrayList<NewProg>();
            // With more than five entries the source list is shuffled in place and a five-entry
            // view of it is taken, so eight recommendations give a random five; five or fewer are
            // used in their given order.
            if (channelExtraData.recommendList.size() > 5) {
                Collections.shuffle(channelExtraData.recommendList);
                mRecommendList = channelExtraData.recommendList.subList(0, 5);
            } else {
                mRecommendList = channelExtraData.recommendList;
            }
        }
        if (mRecommendList != null && mRecommendList.size() > 0) {
            // The recommendation objects are shared with channelExtraData, so copying the current
            // channelID and subChannelID onto them also changes that data.
            for (NewProg prog : mRecommendList) {
                prog.channelID = mProg.channelID;
                prog.subChannelID = mProg.subChannelID;
            }
            recommendLayout.setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) recommendLayout.findViewById(R.id.tv_title);
            TextView tv_label_more = (TextView) recommendLayout.findViewById(R.id.tv_more);
            MyListView listView = (MyListView) recommendLayout.findViewById(R.id.listView);
            tv_title.setText(getString(R.string.jctj_txt));
            tv_label_more.setVisibility(View.GONE);
            adapter = new ListProgramAdapter(NewsDetailActivity.this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // The adapter is also passed to Logic.openProg in onItemClick.
            adapter.setData(mRecommendList);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
        // Posted so the scroll runs after the new content is laid out; scrolling at once could be
        // undone by the layout pass.
        detail_news_scroll.setFocusableInTouchMode(true);
        detail_news_scroll.post(new Runnable() {
            @Override
            public void run() {
                detail_news_scroll.scrollTo(0, 0);
            }
        });
    }

    /**
     * Clears the group, layouts and mImageList, then adds one inflated block per item; i is the
     * item's position and becomes the index tag for play and image clicks.
     */
    public void setDataToViewGroup(List<NewItem> items) {
        layouts = new ArrayList<LinearLayout>();
        int i = 0;
        mImageList.clear();
        group.removeAllViews();
        for (NewItem item : items) {
            String hdVideo = item.hdVideo;
            String iphoneHdVideo = item.iphoneHdVideo;
            mImageList.add(item.picURL);
            LinearLayout viewLayout = (LinearLayout) inflater.inflate(R.layout.detail_news_item, null);
            RelativeLayout bottombar_item = (RelativeLayout) viewLayout.findViewById(R.id.bottombar_item);
            layouts.add(viewLayout);
            // Items without a usable picSize use 0.75, so a 1080-pixel-wide screen gives
            // 810-pixel-high blocks.
            aspectRatio = 0.75;
            if (!TextUtils.isEmpty(item.picSize) && item.picSize.contains("*")) {
                // picSize is read as "width*height". Each side falls back to 640 or 480 when it
                // does not parse as an int; without the "*" the default ratio stays.
                double itemwidth = Common.StringToInt((String) item.picSize.subSequence(0, item.picSize.indexOf("*")), 640);
                double itemheight = Common.StringToInt(item.picSize.substring(item.picSize.indexOf("*") + 1, item.picSize.length()), 480);
                // For picSize "1280*720" the ratio is 720 / 1280 = 0.5625, so on a 1080-pixel
                // screen trueHeight is (int) 607.5 = 607.
                aspectRatio = itemheight / itemwidth;
            }
            // trueWidth and trueHeight are fields but are rewritten for each item and only used
            // within that pass of the loop.
            trueWidth = width;
            trueHeight = (int) (trueWidth * aspectRatio);
            // An item counts as video when either video field is non-empty; a play-history task is
            // started for each such item, so two video items start it twice.
            if ((iphoneHdVideo != null && !"".equals(iphoneHdVideo)) || (hdVideo != null && !"".equals(hdVideo))) {
                CommonUtils.executeAsyncTask(new InsertPlayHistoryTask(NewsDetailActivity.this), mNewProg);
                RelativeLayout detail_news_videozone = (RelativeLayout) viewLayout.findViewById(R.id.detail_news_videozone);
                detail_news_videozone.setVisibility(View.VISIBLE);
                RelativeLayout videoLayout = (RelativeLayout) detail_news_videozone.findViewById(R.id.syplayerview);
                RelativeLayout videoZonePLayout = (RelativeLayout) videoLayout.findViewById(R.id.playview_layout_play);
                videoZonePLayout.setVisibility(View.VISIBLE);
                ImageView play_defautimg = (ImageView) videoZonePLayout.findViewById(R.id.play_defautimg);

                videoZonePLayout.setOnClickListener(this);
                // onClick reads INDEX_ITEM to tell the player which item to load.
                videoZonePLayout.setTag(R.id.VEDIO_LAYOUT, videoLayout);
                videoZonePLayout.setTag(R.id.INDEX_ITEM, i);
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) viewLayout.findViewById(R.id.syplayerview).getLayoutParams();

                lParams.width = trueWidth;
                lParams.height = trueHeight;

                // The poster is the program-wide picViewUrl when set, otherwise this item's own
                // picture.
                if (!TextUtils.isEmpty(mNewProg.picViewUrl)){
                    ImageBetter.getInstance().displayImage(mNewProg.picViewUrl, play_defautimg, options);
                } else {
                    ImageBetter.getInstance().displayImage(mNewProg.items.get(i).picURL, play_defautimg, options);
                }

                LinearLayout plugins_layout = (LinearLayout) viewLayout.findViewById(R.id.plugins_layout);
                plugins_layout.setOnClickListener(onPluginsClickListener);
                ImageView plugins_img = (ImageView) plugins_layout.findViewById(R.id.plugins_img);
                TextView btnButton = (TextView) plugins_layout.findViewById(R.id.plugins_btndown);
                TextView plugins_title = (TextView) plugins_layout.findViewById(R.id.plugins_title);
                TextView plugins_desc = (TextView) plugins_layout.findViewById(R.id.plugins_desc);
                // The promotion panel is shown only when the channel data carries a marketPlugin;
                // its tag becomes the package name or URL that OnPluginsClickListener acts on.
                if (channelExtraData != null && channelExtraData.marketPlugin != null) {
                    plugins_layout.setVisibility(View.VISIBLE);
                    if (channelExtraData.marketPlugin.picUrl != null) {
                        ImageBetter.getInstance().displayImage(channelExtraData.marketPlugin.picUrl, plugins_img, options);
                    }
                    if (channelExtraData.marketPlugin.title != null) {
                        plugins_title.setText(channelExtraData.marketPlugin.title);
                    }
                    if (channelExtraData.marketPlugin.summary != null) {
                        plugins_desc.setText(channelExtraData.marketPlugin.summary);
                    }
                    if (channelExtraData.marketPlugin.packageName != null || channelExtraData.marketPlugin.url != null) {
                        // An installed package wins: the button reads "open" and the tag is the
                        // package name; otherwise a URL gives a "download" button with the URL as
                        // tag; with neither, the panel is hidden.
                        if (isAppInstalled(channelExtraData.marketPlugin.packageName)) {
                            btnButton.setText(getString(R.string.open_for_marketPlugin));
                            plugins_layout.setTag(channelExtraData.marketPlugin.packageName);
                        } else if (channelExtraData.marketPlugin.url != null) {
                            btnButton.setText(getString(R.string.down_for_marketPlugin));
                            plugins_layout.setTag(channelExtraData.marketPlugin.url);
                            WhtLog.i(TAG, "channelExtraData.marketPlugin.url:" + channelExtraData.marketPlugin.url);
                        } else {
                            plugins_layout.setVisibility(View.GONE);
                        }
                    } else {
                        plugins_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Picture items are sized like the player area; the index tag lets a click open
                // the gallery at this picture.
                ImageView iv = (ImageView) viewLayout.findViewById(R.id.detail_news_image_layout);
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                lParams.width = trueWidth;
                lParams.height = trueHeight;

                ImageBetter.getInstance().displayImage(item.picURL, iv, options);

                iv.setVisibility(View.VISIBLE);
                iv.setTag(i);
                iv.setOnClickListener(onPluginsClickListener);
            }
            TextView item_title = (TextView) viewLayout.findViewById(R.id.detail_news_item_title);
            TextView item_detail = (TextView) viewLayout.findViewById(R.id.detail_news_item_detail);
            // When both title and description are empty the text bar is hidden; otherwise only the
            // non-empty fields are set.
            if (TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.desc)) {
                //隐藏容器
                bottombar_item.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(item.title)) {
                    item_title.setText(item.title);
                }
                if (!TextUtils.isEmpty(item.desc)) {
                    item_detail.setText(item.desc);
                }
            }
            group.addView(viewLayout);
            i++;
        }
    }

    /**
     * Scans every installed application for an exact package-name match; null or an empty name
     * never matches, so the result is false.
     */
    public boolean isAppInstalled(String packName) {
        PackageManager pManager = getPackageManager();
        List<ApplicationInfo> appList = pManager.getInstalledApplications(0);
        boolean installed = false;
        for (ApplicationInfo info : appList) {
            if (info.packageName.equals(packName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bbtn_back:
                // Leaving by the bottom bar releases the player in onStop, as the back key does.
                mBackPressed = true;
                finish();
                break;
            case R.id.btv_favorite:
                bottomBarViewHelper.setCollect(this, mNewProg);
                break;
            // Scrolls so the play area sits under the player, taking the player height as width *
            // 0.75, then loads the tagged item and starts it.
            case R.id.playview_layout_play://播放
                int[] locations = new int[2];
                view.getLocationOnScreen(locations);
                int[] location = new int[2];
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.getLocationOnScreen(location);
                int videoTop = location[1];
                // Example: play area top at 1200 with height 400, player top at 300 and width 1080
                // gives 1600 - (810 + 300) = 490 pixels of scroll.
                int distance = locations[1] + view.getHeight() - (int) (width * 0.75 + videoTop);
                detail_news_scroll.smoothScrollBy(0, distance);
                mVideoView.setNewProg(mNewProg, (Integer) view.getTag(R.id.INDEX_ITEM));
                mVideoView.start();
                break;

            default:
                break;
        }

    }

    /**
     * width sizes every item block; height is used to centre the picture returned from the
     * gallery.
     */
    private void getScreenHW() {
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 20 is the gallery opened by OnPluginsClickListener; "pos" is an index into
        // layouts.
        if (requestCode == 20) {
            Bundle b = data.getExtras();
            int result = b.getInt("pos");
            int[] loc = new int[2];
            ImageView iView = (ImageView) layouts.get(result).findViewById(R.id.detail_news_image_layout);
            iView.getLocationInWindow(loc);
            // Puts the point two-thirds down the picture at mid-screen: with its top at 2000,
            // screen height 1920 and picture height 600, y = 2000 - 960 + 200 * 2 = 1440; the
            // integer division by 3 happens before doubling.
            int y = loc[1] - height / 2 + iView.getHeight() / 3 * 2;
            detail_news_scroll.smoothScrollBy(0, y);
        }
    }

    /**
     * Serves two kinds of view: a LinearLayout is the promotion panel, tagged with a package name
     * or URL, and an ImageView is a content picture, tagged with its item index.
     */
    class OnPluginsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view instanceof LinearLayout) {
                String packetName;
                // A panel without a tag is treated as an empty package name.
                if (view.getTag() == null) {
                    packetName = "";
                } else {
                    packetName = (String) view.getTag();
                }
                // An installed package is launched; otherwise the tag is opened as a URI with
                // ACTION_VIEW.
                if (isAppInstalled(packetName)) {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packetName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(packetName);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            } else if (view instanceof ImageView) {
                // The gallery gets the title, the clicked URL and the full list; request code 20
                // brings the chosen position back to onActivityResult.
                String imageUrl= mImageList.get((Integer) view.getTag());
                Intent intent = new Intent();
                intent.setClass(NewsDetailActivity.this, ImageGalleryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", text_title.getText().toString());
                bundle.putString("url", imageUrl);
                bundle.putStringArrayList("urls",mImageList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 20);
            }
        }
    }

    /**
     * Renders the text as HTML and makes its links respond to taps.
     */
    public static void addHtml(TextView v, String desc) {
        v.setText(Html.fromHtml(desc));
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the recommendation list is handled; its items are opened with the current channel
        // data and adapter.
        switch (parent.getId()) {
            case R.id.listView:
                Adapter listAdapter = parent.getAdapter();
                Object object = listAdapter.getItem(position);
                if (object instanceof NewProg) {
                    Logic.openProg(this, (NewProg) object, channelExtraData, adapter);
                }
                break;
        }
    }

    @Override
    public void onIAPInit(int purchaseState, String message) {
    }

    /**
     * Clears the dialog flag and progress indicator; while the screen is not finishing, codes 1000
     * to 1004, 1010 and 10001 resume playback, codes 1005 to 1007, 1013 and 10000 close the
     * screen, and any other code does nothing.
     */
    @Override
    public void onIAPSubscribe(int purchaseState, String message, NewProg newProg) {
        mShowJifeiDialog = false;
        NewProgressActivity.hide(getApplicationContext());
        if (!isFinishing()) {
            switch (purchaseState) {
                case 1000:
                    toPlay();
                    break;
                case 1001:
                    toPlay();
                    break;
                case 1002:
                    toPlay();
                    break;
                case 1003:
                    toPlay();
                    break;
                case 1004:
                    toPlay();
                    break;
                case 1005:
                    finish();
                    break;
                case 1006:
                    finish();
                    break;
                case 1007:
                    finish();
                    break;
                case 1010:
                    toPlay();
                    break;
                case 1013:
                    finish();
                    break;
                case 10000:
                    finish();
                    break;
                case 10001:
                    toPlay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 播放
     */
    private void toPlay() {
        // Grants playback on the controller, but restarts the player only when its view is shown.
        if (mMediaController != null)
            mMediaController.setPermission(true);
        if (mVideoView != null && mVideoView.isShown()){
            mVideoView.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before the controller is asked, so onStop releases the player even when the
        // controller consumes the key; the activity handles back only when the controller returns
        // false.
        mBackPressed = true;
        if (mMediaController != null){
            if (!mMediaController.onBackPressed()){
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMediaController != null) {
            // The controller is released here, while the player itself is released in onStop.
            mMediaController.release(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the full-screen state as it is.
        if (newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mVideoView.setIsFullScreen(true);
        }else if(newConfig .orientation==Configuration.ORIENTATION_PORTRAIT){//竖屏
            mVideoView.setIsFullScreen(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mCreated){
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The player is released when leaving by back or when background play is off; otherwise it
        // keeps running in the background.
        if (mBackPressed || !mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        } else {
            mVideoView.enterBackground();
        }
        // Ends the profiling begun in initialView.
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCreated ){
            if (mShowJifeiDialog){
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under "show", the key onCreate reads back.
        if (outState != null)
            outState.putBoolean("show", mShowJifeiDialog);
    }

    @Override
    public void onSuccess(int method, int mType, Object obj, Object... param) {
        // A share link is kept only for a WapShareBean with status "0" and a non-empty url;
        // anything else shows the share error toast, as onError does.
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

    @Override
    public void cancel(int method, int mType) {
    }

    @Override
    public void start(int method, int mType) {
    }

    /**
     * Written for each item in setDataToViewGroup to size its picture or player area.
     */
    int trueWidth = 0;
    int trueHeight = 0;
    double aspectRatio = 0;
    /**
     * Called by the controller through OnBuyListener; passing this activity as listener sends the
     * pay result to onIAPSubscribe, which clears the flag set here.
     */
    @Override
    public void showBuyWindow() {
        // 显示计费窗口
        if (!isFinishing() && !mShowJifeiDialog) {
            mShowJifeiDialog = true;
            PaySdk.getInstance().showLoginGuesttipOrder(this, SystemInfo.initSystemInfo().playtips, this, 1, 2, mNewProg, SystemInfo.initSystemInfo().kuaixun);
        }
    }

}
