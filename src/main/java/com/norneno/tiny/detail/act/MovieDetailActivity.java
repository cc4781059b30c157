/*
 * Shows the detail screen for one program: it plays one of the program's items in an embedded
 * IjkVideoView, offers favorite, subscription and download actions in a bottom bar, and fills a
 * ViewPager with a details tab and, when there is something to list, an item list tab. onCreate
 * reads the "newprog" and "channelExtraData" extras, initView wires the views and the player, and
 * displayView picks the item to play and either builds two tabs or first requests linked programs
 * as WhtAsyncTask method 9. The method 9 callbacks store those programs in nProgList and call
 * setPage, which builds one or two tabs. Pay SDK callbacks arrive through showBuyWindow and
 * onIAPSubscribe, with mShowJifeiDialog keeping the buy window from opening twice. The list page
 * reports taps through playhandler, and onNewIntent runs the same loading steps again for a new
 * program.
 */
package com.norneno.tiny.detail.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.Logic;
import com.norneno.tiny.acts.dlDetailAct;
import com.norneno.tiny.detail.adapter.DetailListOrGridAdapter;
import com.norneno.tiny.home.BaseFragmentActivity;
import com.norneno.tiny.home.NewProgressActivity;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.paysdk.IAPSDKListener;
import com.norneno.tiny.paysdk.PaySdk;
import com.norneno.tiny.player.OnBuyListener;
import com.norneno.tiny.player.OnIndexChangeListener;
import com.norneno.tiny.player.VideoActivity;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.task.InsertPlayHistoryTask;
import com.norneno.tiny.ui.WonhotDialog;
import com.norneno.tiny.utils.BottomBarViewHelper;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.download.DownloadFile;
import com.norneno.tiny.utils.download.VideoBean;
import com.norneno.tiny.view.PagerSlidingTabStrip;
import com.norneno.tiny.wonhot.model.ChannelExtraData;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.OnlineLinkDianBo;
import com.norneno.tiny.wonhot.model.Subscription;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.model.WapShareBean;
import com.norneno.tiny.wonhot.tools.Tools;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.sample.widget.media.WhtControllerView;

/**
 * 点播节目入口
 */
public class MovieDetailActivity extends BaseFragmentActivity implements
                                                              View.OnClickListener,
                                                              IAPSDKListener,
                                                              WhtAsyncTask.ApiRequestListener,
                                                              OnBuyListener,
                                                              OnIndexChangeListener
{

   private static String                     TAG                      = MovieDetailActivity.class.getSimpleName();

   /**
    * Program on screen, read from the "newprog" extra in onCreate and replaced in onNewIntent;
    * displayView does nothing while it is null.
    */
   private NewProg                           newProg                  = null;

   /**
    * Source of the recommendations shown on the list page, and passed on to Logic.openProg when a
    * list entry is opened elsewhere.
    */
   private ChannelExtraData                  channelExtraData         = null;

   /**
    * Loading overlay: start shows it while request 9 runs, and onSuccess, onError and cancel hide
    * it.
    */
   private View                              common_load_layout;

   private LayoutInflater                    mInflater;

   /**
    * Item count of the shown program, set in initial and written into the subscription's seqNumber
    * and message.
    */
   private int                               itemsSize                = 0;

   private DetailPagerAdapter                adapter;

   /**
    * Created again each time the list page is instantiated and null until then, so changeItemBg
    * and onIndexChange test it first.
    */
   private DetailListOrGridAdapter           detailListOrGridAdapter;

   private BottomBarViewHelper               bottomBarViewHelper;

   private PagerSlidingTabStrip              tabs;

   /**
    * Linked programs from request 9, filled only by initialForLink; when it is null or empty,
    * setPage builds only the details tab and the list page shows recommendations instead.
    */
   private ArrayList<NewProg>                nProgList;

   private boolean                           mCreated                 = false;

   private ProgressBar                       progress;

   private OnlineLinkDianBo                  dianBo;

   /**
    * Set when the buy window opens and cleared in onIAPSubscribe, so showBuyWindow opens it at
    * most once per purchase round; it is saved under "show" across recreation.
    */
   private boolean                           mShowJifeiDialog         = false;

   /**
    * Linked-program request started in displayView, cancelled in onDestroy.
    */
   private WhtAsyncTask                      myLinkDetailTask;

   private ImageButton                       btnPlaying;

   View                                      detailmovie;

   FrameLayout                               banner_layout;

   private IjkVideoView                      mVideoView;

   private WhtControllerView                 mMediaController;

   /**
    * Set by the back key or the bottom bar back button; onStop uses it to choose between
    * background playback and a full release.
    */
   private boolean                           mBackPressed;

   /**
    * Filled only by a successful method 178 response.
    */
   private String                            shareUrl;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Android requires the window feature to be requested before content is set, so this must
      // stay above setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.detail_activity_movie);
      detailmovie = findViewById(R.id.detail_activity_movies);
      newProg = (NewProg) getIntent().getSerializableExtra("newprog");
      channelExtraData = (ChannelExtraData) getIntent().getSerializableExtra("channelExtraData");
      // initView must run before displayView, which reaches btnPlaying, mVideoView and
      // bottomBarViewHelper through initial and getVideoDataBySyplay.
      initView();
      mCreated = true;
      if(savedInstanceState != null)
      {
         // Restores the buy-window flag written by onSaveInstanceState, so a recreated activity
         // does not open a second buy window.
         mShowJifeiDialog = savedInstanceState.getBoolean("show", false);
      }
      displayView();

   }

   private void displayView()
   {
      // Empties links left from a previous program when onNewIntent reloads; the list stays
      // allocated, so setPage sees it as empty rather than null.
      if(nProgList != null && !nProgList.isEmpty())
      {
         nProgList.clear();
      }
      if(newProg != null)
      {
         initial(newProg);
         if(newProg.definition_iPhone != null ||
            newProg.definition_m3u8 != null)
         {
            // Focuses only the first item whose hdVideo or iphoneHdVideo matches
            // definition_iPhone, and playback starts there. When only definition_m3u8 is set, no
            // item is focused, but playback still starts at index 0.
            int focus = 0;
            // Example: items whose hdVideo values are A, B and C with definition_iPhone B give
            // focus 1, and playback starts at index 1.
            if(newProg.definition_iPhone != null && newProg.items.size() > 0)
            {
               for(int j = 0; j < newProg.items.size(); j++)
               {
                  NewItem item = newProg.items.get(j);
                  // Each item's hdVideo is tested before its iphoneHdVideo, and the loop stops at
                  // the first item matching either field.
                  if(newProg.definition_iPhone.equals(item.hdVideo))
                  {
                     item.isFocus = true;
                     focus = j;
                     break;
                  }
                  if(newProg.definition_iPhone.equals(item.iphoneHdVideo))
                  {
                     item.isFocus = true;
                     focus = j;
                     break;
                  }
               }
            }
            getVideoDataBySyplay(newProg, focus);
         }
         else
         {
            // With no definitions and no items, nothing is focused and playback is not started.
            if(newProg.items.size() > 0)
            {
               newProg.items.get(0).isFocus = true;
               getVideoDataBySyplay(newProg, 0);
            }

         }
         // Only for secondProgType "5" are linked programs requested; when linkProg is five
         // characters or fewer, no request is made and the pager is not set up here.
         if("5".equals(newProg.secondProgType))
         {
            if(newProg.linkProg != null && newProg.linkProg.length() > 5)
            {
               // Method id 9 is the value that onSuccess, onError, start and cancel test to route
               // this request's callbacks back here.
               myLinkDetailTask = new WhtAsyncTask(this, 9, this, null,
                                                   newProg.linkProg, false);
               CommonUtils.executeAsyncTask(myLinkDetailTask);
            }
         }
         else
         {
            // Other programs get two tabs at once, with no linked list, so the list page shows the
            // current program and its recommendations.
            setViewPagerAdapter(2);

         }
      }
   }

   private void initView()
   {
      mInflater = getLayoutInflater();
      tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
      pager = (ViewPager)findViewById(R.id.pager);
      common_load_layout = findViewById(R.id.common_load_layout);
      // The overlay starts hidden; the spinner inside it is left visible, so it appears whenever
      // start shows the overlay.
      common_load_layout.setVisibility(View.GONE);
      progress = (ProgressBar)common_load_layout.findViewById(R.id.progressBar);
      progress.setVisibility(View.VISIBLE);
      btnPlaying = (ImageButton)findViewById(R.id.online_btn);
      btnPlaying.setOnClickListener(this);
      banner_layout = (FrameLayout)findViewById(R.id.banner_layout);

      mMediaController = new WhtControllerView(this);
      // The native player libraries are loaded before the video view is used; the profiling begun
      // here is ended in onStop.
      IjkMediaPlayer.loadLibrariesOnce(null);
      IjkMediaPlayer.native_profileBegin("libijkplayer.so");

      mVideoView = (IjkVideoView)findViewById(R.id.video_view);
      // The controller is attached to the view and reports buy requests and item changes back to
      // this activity through showBuyWindow and onIndexChange.
      mVideoView.setMediaController(mMediaController);
      mVideoView.setVDVideoViewContainer((ViewGroup)mVideoView.getParent());
      mMediaController.setOnBuyListener(this);
      mMediaController.setOnIndexChangeListener(this);
      bottomBarViewHelper = new BottomBarViewHelper(this).setLeftOnClickListener(this);
   }

   public void initial(NewProg myNewProg)
   {
      // Kept for the subscription built in onClick.
      itemsSize = myNewProg.items.size();
      // progType "1" hides favorite, subscription and download; any other type shows favorite and
      // routes all three buttons to onClick, leaving subscription and download visibility to the
      // helper.
      if("1".equals(myNewProg.progType))
      {
         bottomBarViewHelper.setFavoriteVisibile(false).setSubscriptionVisibile(false)
               .setDownloadVisibile(false);
      }
      else
      {
         bottomBarViewHelper.setFavoriteVisibile(true).setFavoriteListener(this)
               .setSubscriptionListener(this).setDownloadListener(this);
         bottomBarViewHelper.setDowloadBt(this, myNewProg);
         bottomBarViewHelper.setFavorite(this, myNewProg.id);
         bottomBarViewHelper.setSubscribe(this, myNewProg);
      }
      // The online button is shown only for programs of secondProgType "5", the same type that
      // loads linked programs.
      if("5".equals(myNewProg.secondProgType))
      {
         btnPlaying.setVisibility(View.VISIBLE);
      }
      else
      {
         btnPlaying.setVisibility(View.GONE);
      }
   }

   @Override
   public void onClick(View v)
   {
      switch(v.getId())
      {
         // Restarts playback of the current program from its first item.
         case R.id.play_btn:
            getVideoDataBySyplay(newProg, 0);
            break;
         case R.id.bbtn_back:
            common_load_layout.setVisibility(View.GONE);
            // Leaving by the bottom bar releases the player in onStop, as the back key does.
            mBackPressed = true;
            // finish also applies the slide-out animation set in the overridden finish.
            finish();
            break;
         case R.id.btv_download:
            // With permission the download flow runs at once; otherwise the order flow starts with
            // this activity as the listener, and its result comes back through onIAPSubscribe.
            if(PaySdk.hasProgPermission(newProg, true))
            {
               downLoad();
            }
            else
            {
               PaySdk.getInstance().orderProcess(this, newProg, true, this);
            }
            break;
         case R.id.btv_subscription:

            // Built from the current program at tap time; for example 12 items give seqNumber "12"
            // and a message of update_set, then "12", then set.
            Subscription subscription = new Subscription();
            subscription.sub_id = newProg.subChannelID;
            subscription.itemid = newProg.id;
            subscription.name = newProg.name;
            subscription.plevel = newProg.plevel;
            subscription.seqNumber = String.valueOf(itemsSize);
            subscription.message = getString(R.string.update_set) + String.valueOf(itemsSize)
                                   + getString(R.string.set);
            subscription.update = "0";
            subscription.url = Logic.makeupEpgUrl(newProg, "8");
            subscription.type = newProg.progType;
            // secondProgType "4" programs use their view picture as the icon, all others their
            // icon picture.
            if("4".equals(newProg.secondProgType))
            {
               subscription.picIconUrl = newProg.picViewUrl;
            }
            else
            {
               subscription.picIconUrl = newProg.picIconUrl;
            }
            subscription.freeTime = newProg.getFreeTime();
            bottomBarViewHelper.setSub(this, subscription);
            break;
         case R.id.btv_favorite:
            // Favorite toggling is left wholly to the bottom bar helper with the current program.
            bottomBarViewHelper.setCollect(this, newProg);
            break;
         default:
            break;
      }

   }

   public void changeItemBg()
   {
      // Clears the focus flag on every item of every linked program, then redraws the list; items
      // outside nProgList keep their flags.
      if(nProgList != null)
      {

         for(NewProg it : nProgList)
         {
            for(NewItem item : it.items)
            {
               item.isFocus = false;
            }
         }
      }
      if(detailListOrGridAdapter != null)
      {

         detailListOrGridAdapter.notifyDataSetChanged();
      }
   }

   String                 imageUrl   = "";

   private final List<NewItem> mListItem  = new ArrayList<NewItem>();

   /**
    * Gathers the items that have a download URL; exactly one such item is handled here, while none
    * or several open dlDetailAct with the whole program.
    */
   public void downLoad()
   {
      mListItem.clear();
      final NewProg p = newProg;
      if(p.items != null)
      {

         for(NewItem item : p.items)
         {
            if(!TextUtils.isEmpty(item.downloadUrl))
            {
               mListItem.add(item);
            }
         }
      }
      imageUrl = p.picPostUrl;
      if(mListItem.size() == 1)
      {
         // The stored download is looked up by the program id followed by that item's id; a null
         // result leaves the tap with no effect.
         final VideoBean vb = DownloadFile.getInstance(this).getProgDownStatus(
                                                                               p.id
                                                                                     + (mListItem.get(0).id));
         if(vb != null)
         {
            WhtLog.i(TAG, "zzxx mListItem!=null status:" + vb.status);
            // Status 1 asks to cancel the running download. Status 2 starts a download. An
            // "alreadyDown" flag, status 3 or isWait 3 plays the stored file.
            if(vb.status == 1)
            {

               // The dialog is shown before its title, message and buttons are set, so it appears
               // and is then filled in.
               final WonhotDialog dialog = new WonhotDialog(this, 0);
               if(dialog.isShowing())
               {
                  dialog.dismiss();
               }
               dialog.show();

               dialog.setHeader_title(getString(R.string.wb_tip));
               dialog.setMessage(getString(R.string.str_cancel_dl_confirm));

               dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener()
               {
                  @Override
                  public void onClick(View v)
                  {
                     // The bean is filled with the item's data and set to status 2 before
                     // deleteDown, and the toast reports whether the delete succeeded.
                     vb.videoId = p.id + mListItem.get(0).id;
                     vb.proId = p.id;
                     vb.desc = mListItem.get(0).desc;
                     vb.videoTitle = p.name
                                     + mListItem.get(0).name;
                     vb.downUrl = mListItem.get(0).downloadUrl;
                     vb.videoString = p.id + "";
                     vb.status = 2;
                     vb.picUrl = p.picPostUrl;
                     boolean deleted = DownloadFile.getInstance(MovieDetailActivity.this)
                                                .deleteDown(vb);
                     String message = "";
                     if(deleted)
                     {
                        message = getString(R.string.dt_cancel_downing);
                     }
                     else
                     {
                        message = getString(R.string.dt_cancel_downing_fail);
                     }
                     Toast.makeText(MovieDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                     dialog.dismiss();
                  }
               });
               dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener()
               {
                  @Override
                  public void onClick(View v)
                  {

                     dialog.dismiss();
                  }
               });
            }
            else if(vb.status == 2)
            {
               // Before starting, the bean gets the same identity, title, URL and picture fields
               // as in the cancel path.
               vb.videoId = p.id + mListItem.get(0).id;
               vb.proId = p.id;
               vb.desc = mListItem.get(0).desc;
               vb.videoTitle = p.name
                               + mListItem.get(0).name;
               vb.downUrl = mListItem.get(0).downloadUrl;
               vb.videoString = p.id + "";
               vb.picUrl = p.picPostUrl;
               // When the session's wifi download setting is on and getAPNType is not 1, the user
               // must confirm before the download starts; otherwise it starts at once.
               if(mSession.getWifiDownLoad() && Tools.getAPNType(this) != 1)
               {
                  final WonhotDialog dialog = new WonhotDialog(this, 0);
                  if(dialog.isShowing())
                  {
                     dialog.dismiss();
                  }
                  dialog.show();
                  dialog.setHeader_title(getString(R.string.download_prompt));
                  dialog.setMessage(R.string.wifi_download_ti);
                  dialog.setPositiveButton(getString(R.string.continue_download),
                                           new View.OnClickListener()
                                           {
                                              @Override
                                              public void onClick(View v)
                                              {
                                                 dialog.dismiss();
                                                 DownloadFile.getInstance(MovieDetailActivity.this)
                                                             .downLoadVideoFromNet(vb);
                                                 WhtLog.i("downloader", "开始下载了");
                                                 // The shared counter is raised once for each
                                                 // download started, in both branches.
                                                 App.updataCount++;
                                                 Toast.makeText(MovieDetailActivity.this,
                                                                getString(R.string.down_downing),
                                                                Toast.LENGTH_SHORT).show();
                                              }
                                           });
                  dialog.setNegativeButton(getString(R.string.down_cancel),
                                           new View.OnClickListener()
                                           {
                                              @Override
                                              public void onClick(View v)
                                              {
                                                 if(dialog.isShowing())
                                                 {
                                                    dialog.dismiss();
                                                 }
                                              }
                                           });
               }
               else
               {
                  DownloadFile.getInstance(this).downLoadVideoFromNet(vb);
                  WhtLog.i("downloader", "开始下载了");
                  App.updataCount++;
                  Toast.makeText(this, getString(R.string.down_downing), Toast.LENGTH_SHORT).show();
               }
            }
            else if("alreadyDown".equals(vb.isAlreadyDown)
                    || vb.status == 3 || vb.isWait == 3)
            {

               // A local program is built from the stored bean, but only its name and path reach
               // VideoActivity.intentTo; the other fields are not used afterwards.
               final NewProg prog = new NewProg();
               prog.id = vb.proId;
               prog.desc = vb.desc;
               prog.name = vb.videoTitle;
               prog.definition_m3u8 = vb.path;
               prog.progsetId = vb.videoString;
               prog.progType = vb.tpye;
               prog.isLocalPlay = true;
               WhtLog.d(TAG, "filepath hd:" + prog.definition_m3u8);
               if(vb.pos != null && vb.pos.trim().length() > 0)
               {
                  // Integer.parseInt throws NumberFormatException when the saved position is not
                  // an integer string.
                  prog.mPos = Integer.parseInt(vb.pos);
               }

               String title = prog.name;
               String path = prog.definition_m3u8;
               VideoActivity.intentTo(this, path, title);
            }
         }
      }
      else
      {
         WhtLog.i(TAG, "zzxx go to dlDetailAct ");
         // The whole program goes to dlDetailAct under the "data" key, where the items are
         // handled.
         Intent intent = new Intent();
         intent.setClass(this, dlDetailAct.class);
         Bundle bundle = new Bundle();
         bundle.putSerializable("data", p);
         intent.putExtras(bundle);
         startActivity(intent);
      }
   }

   private void getVideoDataBySyplay(NewProg nProg, int pos)
   {
      // The program and the item index are handed to the view before start, and the play history
      // is written by a background task for the same program.
      mVideoView.setNewProg(nProg, pos);
      mVideoView.start();
      CommonUtils.executeAsyncTask(new InsertPlayHistoryTask(this), nProg);
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      WhtLog.i("TAG", "MovieDetailActivity-onPause----");
      if(!mCreated)
      {
      }
   }

   @Override
   public void onBackPressed()
   {
      // The flag is set before the controller sees the key; if the controller returns true it has
      // used the key and the activity stays, with the flag still set.
      mBackPressed = true;
      if(mMediaController == null || !mMediaController.onBackPressed())
      {
         super.onBackPressed();
      }
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      // The player continues in the background only when the user has not left with back and the
      // view allows it; otherwise playback stops and the player and its background play are
      // released.
      if(!mBackPressed && mVideoView.isBackgroundPlayEnabled())
      {
         mVideoView.enterBackground();
      }
      else
      {
         mVideoView.stopPlayback();
         mVideoView.release(true);
         mVideoView.stopBackgroundPlay();
      }
      // Ends the native profiling begun in initView.
      IjkMediaPlayer.native_profileEnd();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      if(mCreated && mShowJifeiDialog)
      {
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Cancels the linked-program request started in displayView, if one was made.
      if(myLinkDetailTask != null)
      {
         Utils.cancelTask(myLinkDetailTask);
      }
      if(mMediaController != null)
      {
         // Releases the controller created in initView.
         mMediaController.release(false);
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      if(outState != null)
      {
         // Read back under "show" in onCreate.
         outState.putBoolean("show", mShowJifeiDialog);
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      // Android calls this only when the activity handles orientation changes itself; landscape
      // turns full screen on and portrait turns it off.
      if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
         mVideoView.setIsFullScreen(true);
      }
      else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
      {
         // 竖直
         mVideoView.setIsFullScreen(false);
      }
   }

   @Override
   public void finish()
   {
      super.finish();
      // The exit animation is applied on every finish, including the back button and the purchase
      // outcomes that close the screen.
      overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
   }

   @Override
   public void onIAPInit(int status, String message)
   {

   }

   @Override
   public void onIAPSubscribe(int status, String message, NewProg newProg)
   {
      // Cleared before the finishing check, so a later buy request can open the window again
      // whatever the outcome.
      mShowJifeiDialog = false;
      if(isFinishing())
      {
         return;
      }
      // Hides the progress screen in every case before the status is handled.
      NewProgressActivity.hide(getApplicationContext());
      // Codes 1000 to 1004, 1010 and 10001 resume playback; 1005 to 1007, 1013 and 10000 close the
      // screen; any other code is ignored.
      switch(status)
      {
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
         case 1006:
         case 1007:
            finish();
            break;
         case 1010:
            toPlay();
            break;
         case 1013:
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

   private void toPlay()
   {
      if(mMediaController != null)
      {
         // The controller is given permission first, then playback restarts only if the video view
         // is on screen.
         mMediaController.setPermission(true);
      }
      if(mVideoView != null && mVideoView.isShown())
      {
         mVideoView.start();
      }
   }

   /***
    * 关联节目列表的处理
    */
   private void initialForLink(List<NewProg> result)
   {
      // A null or empty result leaves nProgList as it was, so setPage keeps the single details
      // tab.
      if(result == null || result.isEmpty())
      {
         return;
      }
      nProgList = new ArrayList<NewProg>();
      if(newProg != null)
      {
         // Each linked program gets the current program's level and channel fields; the objects in
         // the result list are changed in place.
         for(NewProg prog : result)
         {
            prog.plevel = newProg.plevel;
            prog.channelID = newProg.channelID;
            prog.subChannelID = newProg.subChannelID;
            prog.channelname = newProg.channelname;
         }
      }
      nProgList.addAll(result);
   }

   @Override
   public void onSuccess(int method, int mType, Object obj, Object... args)
   {
      // The overlay is hidden and the page is built even when the payload is not an
      // OnlineLinkDianBo, in which case the single details tab is built.
      if(method == 9)
      {
         common_load_layout.setVisibility(View.GONE);
         if(obj instanceof OnlineLinkDianBo)
         {
            dianBo = (OnlineLinkDianBo)obj;
            initialForLink(dianBo.getListNewProg());
         }

         setPage();
      }
      else if(method == 178)
      {
         if(obj instanceof WapShareBean)
         {
            WapShareBean bean = ((WapShareBean)obj);
            // A share URL is kept only when status is "0" and the URL is not empty; every other
            // response shows the share error.
            if("0".equals(bean.status) && !TextUtils.isEmpty(bean.url))
            {
               shareUrl = bean.url;
            }
            else
            {
               ToastUtils.showShort(R.string.share_erro);
            }
         }
         else
         {
            ToastUtils.showShort(R.string.share_erro);
         }
      }
   }

   private void setPage()
   {
      // Example: three linked programs give two tabs, list and details; no linked programs give
      // only the details tab.
      if(nProgList != null && !nProgList.isEmpty())
      {
         setViewPagerAdapter(2);
      }
      else
      {
         setViewPagerAdapter(1);
      }
   }

   @Override
   public void onError(int method, int mType, int httpOrIphoneErrorCode, Object... obj)
   {
      // After a failed link request the details tab is still built, because nProgList stays null
      // or empty.
      if(method == 9)
      {
         common_load_layout.setVisibility(View.GONE);
         ToastUtils.showShort(R.string.load_fail);
         setPage();
      }
      else if(method == 178)
      {
         ToastUtils.showShort(R.string.share_erro);
      }
   }

   @Override
   public void cancel(int method, int mType)
   {
      if(method == 9)
      {
         common_load_layout.setVisibility(View.GONE);
      }

   }

   @Override
   public void start(int method, int mType)
   {
      if(method == 9)
      {
         // Shows the loading overlay while the linked-program request runs.
         common_load_layout.setVisibility(View.VISIBLE);
      }

   }

   @Override
   protected void onNewIntent(Intent intent)
   {
      super.onNewIntent(intent);
      if(intent != null)
      {
         // Both extras are replaced before the current player is released and displayView loads
         // the new program.
         newProg = (NewProg) intent.getSerializableExtra("newprog");
         channelExtraData = (ChannelExtraData) intent.getSerializableExtra("channelExtraData");
         if(mVideoView != null)
         {
            mVideoView.release(true);
         }
         displayView();
         // Updated after loading, so later getIntent calls return the new intent.
         setIntent(intent);
      }

   }

   @Override
   public void showBuyWindow()
   {
      // Nothing opens once the activity is finishing or while a buy window is already open.
      if(isFinishing())
         return;
      if(mShowJifeiDialog)
      {
         return;
      }
      else
      {
         mShowJifeiDialog = true;
      }
      // The buy window's result returns to this activity through onIAPSubscribe, which clears the
      // flag again.
      PaySdk.getInstance().showLoginGuesttipOrder(this, SystemInfo.initSystemInfo().playtips, this,
                                                  1, 2,
                                                  newProg, SystemInfo.initSystemInfo().kuaixun);
   }

   @Override
   public void onIndexChange(NewItem newIndex)
   {
      // Moves the list highlight to the item the player switched to; nothing happens before the
      // list page exists.
      if(detailListOrGridAdapter != null && newIndex != null)
      {
         detailListOrGridAdapter.changePlayItemUpdateUI(newIndex);
      }
   }
   /**
    * Set in initView and given a new adapter on each setViewPagerAdapter call.
    */
   private ViewPager pager;

   /**
    * Builds the detail pages straight from the activity's fields; the tab titles fix how many
    * pages there are.
    */
   public class DetailPagerAdapter extends PagerAdapter
   {
      private final List<String> tabStrings = new ArrayList<String>();

      public DetailPagerAdapter(List<String> list)
      {
         // The titles are copied, so later changes to the caller's list do not affect the page
         // count.
         tabStrings.clear();
         tabStrings.addAll(list);
      }

      @Override
      public void destroyItem(View container, int position, Object object)
      {
         ((ViewPager)container).removeView((View)object);
      }

      @Override
      public void finishUpdate(View container)
      {
      }

      @Override
      public int getCount()
      {
         return tabStrings.size();
      }

      @Override
      public CharSequence getPageTitle(int position)
      {
         return tabStrings.get(position);
      }

      @Override
      public int getItemPosition(Object object)
      {
         // POSITION_NONE makes ViewPager drop and rebuild every page whenever the adapter's data
         // is marked changed.
         return POSITION_NONE;
      }

      @Override
      public Object instantiateItem(View container, int position)
      {
         View root = null;
         // With one tab the only page is details; with two, setViewPagerAdapter puts the list
         // title first, so position 1 is details and position 0 is the list.
         if(getCount() == 1 || position == 1)
         {
            // 详情
            root = mInflater.inflate(R.layout.detail_fragment, null);

            TextView detail_fra_title = (TextView)root.findViewById(R.id.detail_fra_title);
            TextView detail_fra_brief = (TextView)root.findViewById(R.id.detail_fra_brief);
            TextView detail_fra_content = (TextView)root.findViewById(R.id.detail_fra_content);

            // Each text view is shown only when its text is not empty.
            if(newProg != null)
            {
               if(!TextUtils.isEmpty(newProg.name))
               {
                  detail_fra_title.setText(newProg.name);
                  detail_fra_title.setVisibility(View.VISIBLE);
               }
               if(!TextUtils.isEmpty(newProg.brief))
               {
                  detail_fra_brief.setText(newProg.brief);
                  detail_fra_brief.setVisibility(View.VISIBLE);
               }

               // progType "1" shows liveDesc as the content, every other type shows desc.
               if("1".equals(newProg.progType))
               {
                  if(!TextUtils.isEmpty(newProg.liveDesc))
                  {
                     detail_fra_content.setText(newProg.liveDesc);
                     detail_fra_content.setVisibility(View.VISIBLE);
                  }
               }
               else
               {
                  if(!TextUtils.isEmpty(newProg.desc))
                  {
                     detail_fra_content.setText(newProg.desc);
                     detail_fra_content.setVisibility(View.VISIBLE);
                  }
               }
            }

         }
         else
         {
            // The list layout's root view is used directly as the ListView.
            root = mInflater.inflate(R.layout.detail_fragment_jishu, null);
            ListView listView = (ListView)root;

            // A new adapter replaces the field on each list page build and sends item taps to
            // playhandler.
            detailListOrGridAdapter = new DetailListOrGridAdapter(MovieDetailActivity.this,
                                                                  playhandler);

            // Without linked programs the list holds the current program plus up to five
            // recommendations from channelExtraData.
            if(nProgList == null || nProgList.isEmpty())
            {
               // 推荐数据
               ArrayList<NewProg> tempRecommendList = new ArrayList<NewProg>();
               List<NewProg> recommendList = new ArrayList<NewProg>();
               if(channelExtraData != null && channelExtraData.recommendList != null
                  && !channelExtraData.recommendList.isEmpty())
               {
                  for(NewProg nProg : channelExtraData.recommendList)
                  {
                     // Only recommendations of progType "0" or "1" whose id differs from the
                     // current program's id are kept.
                     if("0".equals(nProg.progType) || "1".equals(nProg.progType))
                     {
                        if(!nProg.id.equals(newProg.id))
                        {
                           tempRecommendList.add(nProg);
                        }
                     }
                  }
               }

               // 如果超过5个就随机显示5个，否则就全部显示
               if(tempRecommendList.size() > 5)
               {
                  // 打乱数据，随机排列
                  Collections.shuffle(tempRecommendList);
                  // Example: eight candidates are shuffled and the first five are shown; five or
                  // fewer are shown in their original order.
                  recommendList = tempRecommendList.subList(0, 5);
               }
               else
               {
                  recommendList = tempRecommendList;
               }

               // 添加上频道的数据
               for(NewProg tempNewProg : recommendList)
               {
                  // The recommendation objects taken from channelExtraData are given the current
                  // program's channel fields in place.
                  tempNewProg.channelID = newProg.channelID;
                  tempNewProg.subChannelID = newProg.subChannelID;
                  tempNewProg.channelname = newProg.channelname;
               }
               // This local list holds only the current program and hides the field of the same
               // name.
               ArrayList<NewProg> nProgList = new ArrayList<NewProg>();
               nProgList.add(newProg);
               // null is passed instead of an empty recommendation list.
               detailListOrGridAdapter.setData(nProgList,
                                               !recommendList.isEmpty() ? recommendList : null);
            }
            else
            {
               // With linked programs the list shows them and no recommendations.
               detailListOrGridAdapter.setData(nProgList, null);
            }

            listView.setAdapter(detailListOrGridAdapter);
         }
         ((ViewPager)container).addView(root);
         return root;
      }

      @Override
      public boolean isViewFromObject(View view, Object object)
      {
         // Pages are the inflated views themselves, as returned by instantiateItem.
         return view == object;
      }

      @Override
      public void restoreState(Parcelable state, ClassLoader loader)
      {
      }

      @Override
      public Parcelable saveState()
      {
         // No adapter state is saved, so pages are always rebuilt from the activity's fields.
         return null;
      }

      @Override
      public void startUpdate(View container)
      {
      }
   }

   private void setViewPagerAdapter(int count)
   {
      List<String> tabStrings = new ArrayList<String>();
      tabStrings.add(getString(R.string.detail_for_movie));
      // Example: a count of 2 inserts the list title before details, giving list then details; 1
      // keeps details alone.
      if(count > 1)
      {
         tabStrings.add(0, getString(R.string.juji_for_movie));
      }
      // A new adapter is built on each call, so the pages reflect the current nProgList.
      adapter = new DetailPagerAdapter(tabStrings);
      pager.setAdapter(adapter);

      // 绑定到ViewPager
      tabs.setViewPager(pager);
   }

   /**
    * Created with the no-argument constructor while the activity is being constructed, so it
    * handles messages on the main thread; DetailListOrGridAdapter posts its taps here.
    */
   public Handler playhandler = new Handler()
                               {
                                  @Override
                                  public void handleMessage(Message msg)
                                  {
                                     super.handleMessage(msg);
                                     NewProg prog;
                                     switch(msg.what)
                                     {
                                        // what 1 carries the tapped program in obj and an item
                                        // index in arg1.
                                        case 1:
                                           if(msg.obj instanceof NewProg)
                                           {
                                              prog = (NewProg)msg.obj;
                                              int pos = msg.arg1;

                                              // When the current program is of secondProgType "5",
                                              // the tapped program is opened through
                                              // Logic.openProg; otherwise it plays here at index
                                              // arg1.
                                              if("5".equals(newProg.secondProgType))
                                              {
                                                 Logic.openProg(MovieDetailActivity.this, prog,
                                                                channelExtraData,
                                                                detailListOrGridAdapter);
                                              }
                                              else
                                              {
                                                 getVideoDataBySyplay(prog, pos);
                                              }
                                           }
                                           break;
                                        // what 2 always opens the tapped program through
                                        // Logic.openProg, whatever the current program's type.
                                        case 2:
                                           if(msg.obj instanceof NewProg)
                                           {
                                              prog = (NewProg)msg.obj;
                                              Logic.openProg(MovieDetailActivity.this, prog,
                                                             channelExtraData,
                                                             detailListOrGridAdapter);
                                           }
                                           break;
                                        default:
                                           break;
                                     }
                                  }

                               };



}
