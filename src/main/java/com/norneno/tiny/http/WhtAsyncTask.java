/*
 * Runs one API request off the UI thread and reports the outcome to an ApiRequestListener on the
 * UI thread. onPreExecute calls start and may show a LoadingDialog. doInBackground builds the
 * request through ApiRequestFactory, executes it and returns either a parsed response object or an
 * Integer code. onPostExecute closes the dialog and routes the result to onSuccess or onError,
 * while codes published mid-run reach onProgressUpdate, which can start LoginService. Listener
 * callbacks are skipped once the context Activity is finishing.
 */
package com.norneno.tiny.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.App;
import com.norneno.tiny.Session;
import com.norneno.tiny.dialog.LoadingDialog;
import com.norneno.tiny.service.LoginService;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.SystemInfo;
import com.norneno.tiny.wonhot.tools.TimeTool;
import com.norneno.tiny.wonhot.tools.WhtLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 异步请求类，在doInBackground中返回请求结果，在onPreExecute、postExecute等中处理UI显示
 * 
 */
public class WhtAsyncTask extends AsyncTask<Void, Object, Object> {
	
	private static final String TAG = "WhtAsyncTask";
	
	/**
	 * 请求类型：初始请求
	 */
	public static final int TYPE_INIT = 0;
	
	/**
	 * 请求类型：下拉更多请求
	 */
	public static final int TYPE_MORE = 1;
	
	/**
	 * 请求类型：刷新
	 */
	public static final int TYPE_REFRESH = -1;
	
	/**
	 * session过期
	 */
	public static final int ERROR_SESSION_TIMEOUT = 102;
	
	
	/**
	 * 未跟新
	 */
	public static final int ERROR_PROG_DOWN = 104;
	
	
	/**
	 * 请求超时
	 */
	public static final int ERROR_TIMEOUT = 1001;
	
	/**
	 * 业务请求报文打包错误
	 */
	public static final int ERROR_BUSSINESS = 1002;
	
	/**
	 * XML解析错误
	 */
	public static final int ERROR_XML_PARSE = 1003;
	
	/**
	 * 和网络相关的错误
	 */
	public static final int ERROR_NOT_NETWORK = 2000;
	
	/**
	 * 未登陆返回结果
	 */
	public static final int ERROR_UNLOGIN_RESULT = 1004;
	
	
	/**
	 * For actions 3 and 4, doInBackground hashes these fixed names instead of requestUrl, so those
	 * cache keys stay the same even when the URL changes.
	 */
	public static final String INDEXEPG_LOCALNAME = "2578FGH21E890ERT12";
	public static final String MAINEPG_LOCALNAME = "232YU21EFGFG590712";
	
	private ApiRequestListener mHandler;
	
	private String requestUrl;
	private String sessionID;
	private AndroidHttpClient mClient;
	private int mRequestAction;
	private int mType = TYPE_INIT;
	private Session mSession;
	
	private Context mContext;
	private Object mParameter;
	private LoadingDialog loadingDialog;
	
	/**
	 * When false, onPreExecute still calls the listener's start but never shows a LoadingDialog.
	 */
	private boolean showD = true;//是否显示对话框
	
	/**
	 * 向这额外参数会在{@link ApiRequestListener#onError(int, int, int, Object...)},<br>
	 * {@link ApiRequestListener#onSuccess(int, int, Object, Object...)} 里面作为<br>
	 * 额外的参数传递
	 */
	private Object[] extraParams;
	

	public WhtAsyncTask(Context context, int requestAction, int type, ApiRequestListener handler,
			Object parameter, String requestUrl,boolean showD,Object...params) {
		this.mContext = context;
		this.mRequestAction = requestAction;
		this.mType = type;
		this.mHandler = handler;
		this.mParameter = parameter;
		this.requestUrl = requestUrl;
		// The session ID is read once here, so the request sends the value current when the task
		// was built, not when it runs.
		this.sessionID = SystemInfo.initSystemInfo().sessionID;
		this.mClient = HttpClientFactory.get().getHttpClient();
		this.mSession = Session.get(mContext);
		this.showD = showD;
		
		// Passed back unchanged as the trailing arguments of onSuccess and onError.
		this.extraParams = params;
	}
	
	public WhtAsyncTask(Context context, int requestAction, ApiRequestListener handler,
			Object parameter, String requestUrl,boolean showD) {
		// No extra params are given, so extraParams is an empty array.
		this(context, requestAction, TYPE_INIT, handler, parameter, requestUrl,showD);
	}
	
	/**
	 * Checks run in order: an entity packing failure returns ERROR_BUSSINESS before the network is
	 * checked, then no network gives ERROR_NOT_NETWORK, then a login-only action without login
	 * gives ERROR_UNLOGIN_RESULT, then an empty URL gives ERROR_BUSSINESS.
	 */
	@Override
	protected Object doInBackground(Void... params) {
		int errorCode = -1;
		HttpResponse httpResponse = null;
		HttpUriRequest httpRequest = null;
		HttpEntity mEntity = null;
		try {
			mEntity = ApiRequestFactory.getRequestEntity(mRequestAction, mParameter);
		} catch (UnsupportedEncodingException e) {
			return ERROR_BUSSINESS;
		}
		if(!Utils.isNetworkAvailable(mContext)) {
			errorCode = ERROR_NOT_NETWORK;
			return errorCode;
		} else if ((3 == mRequestAction || 4 == mRequestAction ||
				5 == mRequestAction ||
				8 == mRequestAction) 
				&& !mSession.isLoginSucceed()) {
			// 这些请求需要先登录
			errorCode = ERROR_UNLOGIN_RESULT;
			// Delivers the code to onProgressUpdate on the UI thread, which starts LoginService
			// with 1 before onPostExecute sees the same code.
			publishProgress(errorCode);
			return errorCode;
		} else if (TextUtils.isEmpty(requestUrl)) {
			return ERROR_BUSSINESS;
		}
		try {
			httpRequest = ApiRequestFactory.getRequest(requestUrl, mRequestAction, mEntity, sessionID);
			httpResponse = mClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			WhtLog.i(TAG, "cls---:request:action="+mRequestAction+",statusCode="+statusCode+",time=" + TimeTool.formatTime(System.currentTimeMillis()));
			if (HttpStatus.SC_OK == statusCode) {
				// The retCode header is checked only on HTTP 200, and matched as decimal text,
				// e.g. "102" equals ERROR_SESSION_TIMEOUT.
				Header header = httpResponse.getFirstHeader("retCode");
				
				if(null != header){
					String retcode = header.getValue();
					if(null!=retcode){
						WhtLog.i("retcode", "retcode:"+ retcode);
						//session过期，重新登陆
						if(retcode.equalsIgnoreCase(""+ERROR_SESSION_TIMEOUT)){
							// Starts the re-login through onProgressUpdate. The returned 102 is
							// not handled by handleCommonError, so it also reaches onError.
							publishProgress(ERROR_SESSION_TIMEOUT);
							errorCode = ERROR_SESSION_TIMEOUT;
							return errorCode;
						}else if(retcode.equalsIgnoreCase(""+ERROR_PROG_DOWN)){
							errorCode = ERROR_PROG_DOWN;
							return errorCode;
						}
					}
				}
				
				String nameUrl = requestUrl;
				if(mRequestAction == 3){
					nameUrl = MAINEPG_LOCALNAME;
				}else if(mRequestAction == 4){
					nameUrl = INDEXEPG_LOCALNAME;
				}
				String localKey = Utils.getMD5(nameUrl);
				//进行底层数据分析
				Object response = ApiResponseFactory.getResponse(requestUrl, mRequestAction, httpResponse, localKey);
				// A null parse result is reported as ERROR_BUSSINESS.
				if(null==response){
					errorCode = ERROR_BUSSINESS;
					return errorCode;
				}
				return response;
				
			} else {
				// The raw HTTP status becomes the result, e.g. 404 reaches onError with errorCode
				// 404.
				errorCode = statusCode;
				return statusCode;
			}
		} catch (IOException e) {
			e.printStackTrace();
			errorCode = ERROR_TIMEOUT;
			return errorCode;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_TIMEOUT;
			return errorCode;
		} finally {
			// Runs after the return value is computed, so the response is fully parsed before the
			// request is aborted and its entity consumed to release the connection.
			if(null!=httpRequest)
				httpRequest.abort();
			if(null!=httpResponse) {
				try {
					HttpEntity entity = httpResponse.getEntity();
					if(null!=entity)
						entity.consumeContent();
				} catch (IOException e) {
					cancelDialog();
					WhtLog.i(TAG, "release low-level resource error;action:" + mRequestAction);
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mHandler!=null) {
			// A finishing Activity gets neither start nor a dialog.
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				return;
			}
			mHandler.start(mRequestAction, mType);
			
			if (!showD) {
				return;
			}
			if (mContext instanceof Activity) {
				// For action 3 the dialog is suppressed when the App's top main EPG list already
				// holds more than one entry.
				if (3 == mRequestAction && 
						App.getInstance_2().getTopMainEpg().size() > 1) {
					//首页数据已存在时不显示对话框
					return;
				}
				loadingDialog = new LoadingDialog((Activity)mContext,this);
				loadingDialog.show();
				// Actions 16 and 19 replace the dialog message after it is shown.
				if (16 == mRequestAction) {
					loadingDialog.setMessage("激活中...");
				} else if (19 == mRequestAction) {
					loadingDialog.setMessage(mContext.getString(R.string.js));
				}
			}
			
		}
	}

	/**
	 * 取消显示对话框
	 */
	private void cancelDialog(){
		
		// A dialog only exists for Activity contexts, and dismissal is skipped once the Activity
		// is finishing.
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return;
			}
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
		}
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The dialog is closed before the listener check, so it closes even when no listener is
		// set.
		cancelDialog();
		if (mHandler != null) {
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				return;
			}
			if (null == result) {
				mHandler.onError(mRequestAction, mType, ERROR_BUSSINESS, this.extraParams);
			} else {
				
				// Integer codes accepted by handleCommonError go to onSuccess with the Integer
				// itself as the object, e.g. 1004 yields onSuccess(action, type, 1004, ...). Other
				// codes go to onError, and non-Integer results go to onSuccess.
				if(result instanceof Integer) {
					Integer error = (Integer) result;
					if(!handleCommonError(error)) {
						mHandler.onError(mRequestAction, mType, error,this.extraParams);
						return;
					}
				}
				mHandler.onSuccess(mRequestAction, mType, result, this.extraParams);
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		
		// The session-timeout and not-logged-in codes only start LoginService (tasks 14 and 1) and
		// never reach the listener here. Any other non-null value is forwarded to onSuccess.
		if (null != values && values.length > 0 && (values[0] instanceof Integer)) {
			int code = ((Integer)values[0]).intValue();
			if (code == ERROR_SESSION_TIMEOUT) {
				//session过期重新登录
				LoginService.startTaskService(mContext, 14);
				return;
			} else if (code == ERROR_UNLOGIN_RESULT) {
				//去登录activity
				LoginService.startTaskService(mContext, 1);
				return;
			}
		}
		
		if (mHandler != null) {
			if(mContext instanceof Activity && ((Activity) mContext).isFinishing()){
				return;
			}
			if (null != values && values.length > 0 && values[0] != null) {
				mHandler.onSuccess(mRequestAction, mType, values[0], this.extraParams);
			} 
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancelDialog();
		if (mHandler != null) {
			if(mContext instanceof Activity &&((Activity) mContext).isFinishing()){
				return;
			}
			// The listener's cancel replaces onPostExecute for a cancelled task, so onSuccess and
			// onError are not called.
			mHandler.cancel(mRequestAction, mType);
		}
	}
	
	
	
	/**
	 * 处理普遍的错误问题
	 * @param error
	 * @return
	 */
	private boolean handleCommonError(int error) {
		// Returns true only for 200 and ERROR_UNLOGIN_RESULT, the codes that onPostExecute passes
		// to onSuccess instead of onError.
		boolean handle = false;
		if (error == HttpStatus.SC_OK || error==ERROR_UNLOGIN_RESULT) {
			handle = true;
		} 
		return handle;
	}

	/**
	 * 请求监听接口
	 */
	public interface ApiRequestListener {
		
		/**
		 * 开始请求
		 * 
		 * @param requestAction
		 * @param type 请求类型:初始请求，刷新，下拉获取更多数据
		 */
		public abstract void start(int requestAction, int type);
		/**
		 * The object may be an Integer code rather than parsed data (see onPostExecute), and
		 * params are the task's extraParams.
		 */
		public abstract void onSuccess(int requestAction, int type, Object object, Object... params);
		public abstract void onError(int requestAction, int type, int errorCode, Object... params);
		public abstract void cancel(int requestAction, int type);
	}
	
	
	
}
