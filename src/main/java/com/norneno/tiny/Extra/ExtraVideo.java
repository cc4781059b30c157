/*
 * Plays one program full screen in an IjkVideoView driven by a WhtControllerView, taking the
 * program from the Serializable intent extra "newprog". onCreate sets up the window, initView
 * loads the native player and wires the controller, and displayView then starts playback through
 * getVideoDataBySyplay, which hands a program and episode index to the view. onNewIntent repeats
 * that path for a new program after releasing the current player, and playhandler can replay a
 * program at a chosen index. onStop either tears playback down or sends it to the background, and
 * the WhtAsyncTask callbacks store a link or share address or show a toast.
 */
package com.norneno.tiny.Extra;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.home.BaseFragmentActivity;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.player.OnIndexChangeListener;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.OnlineLinkDianBo;
import com.norneno.tiny.wonhot.model.WapShareBean;
import com.norneno.tiny.wonhot.tools.WhtLog;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.sample.widget.media.WhtControllerView;

//点播界面
public class ExtraVideo extends BaseFragmentActivity implements View.OnClickListener,WhtAsyncTask.ApiRequestListener ,OnIndexChangeListener{

    private static String TAG = "MovieDetailActivity";

    /**
     * Program currently shown; replaced by onNewIntent, and null when the intent carries no
     * "newprog" extra, in which case displayView starts nothing.
     */
    private NewProg newProg = null;
    View detailmovie;
    private WhtAsyncTask myLinkDetailTask;
    private OnlineLinkDianBo dianBo;
    private String shareUrl;
    private IjkVideoView mVideoView;
    private WhtControllerView mMediaController;
    /**
     * Set only after onCreate has finished building the views.
     */
    private boolean mCreated = false;

    /**
     * A message with what 1 carries a NewProg in obj and an episode index in arg1, e.g. obj=prog,
     * arg1=2 plays index 2 of prog. The gate reads the activity's own newProg, not the message's
     * program, so a current secondProgType of "5" blocks every replay.
     */
    public Handler playhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof NewProg) {
                        NewProg prog = (NewProg) msg.obj;
                        if (!"5".equals(ExtraVideo.this.newProg.secondProgType)) {
                            ExtraVideo.this.getVideoDataBySyplay(prog, msg.arg1);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj instanceof NewProg) {
                        NewProg obj = (NewProg) msg.obj;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        setContentView(R.layout.extra_video_layout);

        newProg = (NewProg)getIntent().getSerializableExtra("newprog");
        // initView has to run before displayView, because displayView calls into mVideoView.
        initView();
        mCreated = true;
        displayView();
    }

    private void displayView(){
        //地址为空时选中第一集播放
        if(newProg!=null){
            // With neither address field set, the first item is marked focused before index 0 is
            // played; an empty items list starts nothing. Either way playback begins at index 0.
            if(newProg.definition_iPhone==null&&newProg.definition_m3u8==null){
                if(newProg.items.size()>0){
                    newProg.items.get(0).isFocus = true;
                    getVideoDataBySyplay(newProg,0);
                }
            }else{
                getVideoDataBySyplay(newProg,0);
            }
        }
    }


    private void initView() {
        mMediaController = new WhtControllerView(this);
        // Loads the native player libraries with the default loader, once per process; the
        // profiling begun on the next line is ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mVideoView = (IjkVideoView) findViewById(R.id.extra_video_view);
        mVideoView.setMediaController(mMediaController);
        //横竖屏切换需要看是不是全屏可以直接用上这个方法
        mVideoView.setVDVideoViewContainer((ViewGroup)mVideoView.getParent());
        mMediaController.setOnIndexChangeListener(this);
        Log.e("devuser","执行到这里02");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // Restarts the current program from index 0.
                getVideoDataBySyplay(newProg,0);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches nothing itself: passes the program and index straight to the view and starts it.
     * Index is 0 in every call here except the handler's, which uses arg1.
     */
    private void getVideoDataBySyplay(NewProg nProg,int pos) {
        mVideoView.setNewProg(nProg,pos);
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WhtLog.i("TAG", "MovieDetailActivity-onPause----");
        if(!mCreated){

        }
    }

    @Override
    public void onBackPressed() {
        // The controller gets the first chance to consume back; only when it returns false, or is
        // null, does the activity handle it normally.
        if(mMediaController == null || !mMediaController.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop is the best place to release the IjkVideoView
        if(!mVideoView.isBackgroundPlayEnabled()){
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }else{
            mVideoView.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes any request still held in myLinkDetailTask to Utils.cancelTask before the
        // controller is released.
        if(myLinkDetailTask!=null){
            Utils.cancelTask(myLinkDetailTask);
        }
        if(mMediaController != null){
            mMediaController.release(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns full screen on and portrait turns it off; any other orientation value
        // leaves the current state unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.mVideoView.setIsFullScreen(true);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mVideoView.setIsFullScreen(false);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing uses these enter and exit animations instead of
        // the default.
        overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
    }

    /**
     * 连接缓冲完成，可以播放影片，改变标识，播放影片。
     */
    private void toPlay() {
        // Grants the controller permission first, then starts only if the view is attached and
        // visible with all its ancestors.
        if (mMediaController != null) {
            mMediaController.setPermission(true);
        }
        if (mVideoView != null && mVideoView.isShown()) {
            mVideoView.start();
        }
    }

    @Override
    public void onSuccess(int method, int mType, Object obj,
                          Object... param) {
        // Method 9 keeps the result only when it is an OnlineLinkDianBo. Method 178 keeps the
        // address only for status "0" with a non-empty url; e.g. status "0" with url "" shows the
        // share-error toast.
        if(method==9){
            if(obj instanceof OnlineLinkDianBo){
                dianBo = (OnlineLinkDianBo)obj;
            }
        }else if(method == 178){
            if(obj instanceof WapShareBean){
                WapShareBean mShareBean = (WapShareBean) obj;
                if("0".equals(mShareBean.status)&&!TextUtils.isEmpty(mShareBean.url)){
                    shareUrl = mShareBean.url;
                }else{
                    ToastUtils.showShort(R.string.share_erro);
                }
            }else{
                ToastUtils.showShort(R.string.share_erro);
            }
        }
    }

    @Override
    public void onError(int method, int mType, int statusCode,
                        Object... param) {
        // Uses the same method codes as onSuccess: 9 shows a load failure, 178 a share failure,
        // others nothing.
        if(method==9){
            ToastUtils.showShort(R.string.load_fail);
        }else if(method == 178){
            ToastUtils.showShort(R.string.share_erro);
        }
    }

    @Override
    public void cancel(int method, int mType) {

    }

    @Override
    public void start(int method, int mType) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The old player is released before displayView runs; if the new intent has no "newprog"
        // extra, newProg becomes null and nothing replaces it. setIntent makes later getIntent
        // calls return this intent.
        super.onNewIntent(intent);
        if(intent != null){
            newProg = (NewProg)intent.getSerializableExtra("newprog");
            if(mVideoView != null){
                mVideoView.release(true);
            }
            displayView();
            setIntent(intent);
        }
    }

    @Override
    public void onIndexChange(NewItem index) {
    }

}
