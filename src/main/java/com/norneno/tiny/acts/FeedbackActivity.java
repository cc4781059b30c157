/*
 * Collects feedback text and an optional contact from two input fields and sends them as an XML
 * body through a WhtAsyncTask. The send button calls sendText, which rejects empty text, builds
 * the body with makeFeedbackParam and starts the task. The task reports back through the
 * ApiRequestListener methods: onSuccess clears both fields when it gets a FeedBackResponse and
 * shows a failure toast otherwise. The task reference is kept so that onDestroy can cancel it.
 */
package com.norneno.tiny.acts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.http.WhtAsyncTask;
import com.norneno.tiny.task.CommonUtils;
import com.norneno.tiny.utils.Resource;
import com.norneno.tiny.utils.ToastUtils;
import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.wonhot.model.FeedBackResponse;

public class FeedbackActivity extends Activity implements View.OnClickListener,WhtAsyncTask.ApiRequestListener{
	private EditText feedback_edit,feedback_contact;
	private WhtAsyncTask feedbackTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// feedbackTask is still null here if nothing was ever sent.
		Utils.cancelTask(feedbackTask);
	}
	   private void initView() {
		   findViewById(R.id.title_left).setOnClickListener(this);
		   findViewById(R.id.feedback_send).setOnClickListener(this);
		   feedback_edit=(EditText) findViewById(R.id.feedback_edit);
		   feedback_contact=(EditText) findViewById(R.id.feedback_contact);
	   }
	   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_send:
			sendText();
			break;
		case R.id.title_left:
			finish();
			break;
		default:
			break; 
		}
	}
	private void sendText(){
		String text = feedback_edit.getText().toString();
		// Only a fully empty string is rejected; text made only of spaces passes and is sent.
		if(text == null || text.length() == 0) {			
			Toast.makeText(FeedbackActivity.this,
					getString(R.string.feedback_notext), Toast.LENGTH_SHORT).show();
		} else {
			String contact = feedback_contact.getText().toString();
			String url = Utils.getUrl(Resource.WBSC_MOBILE_HOST, Resource.Wont_FEEDBACK);
			// Uses request id 11 with this activity as the listener. Each press creates a new task
			// and overwrites the field, so onDestroy can only cancel the most recent one.
			feedbackTask = new WhtAsyncTask(FeedbackActivity.this, 
					11, this,
					makeFeedbackParam(text, contact), url, true);
			CommonUtils.executeAsyncTask(feedbackTask);
		}
	}
	
	public String makeFeedbackParam(String text, String contact){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<FeedbackRequest>");
		// Both values go through escapeCdata first. For example, the text a]]>b is written as
		// a]]]]><![CDATA[>b, which an XML parser reads back as a]]>b.
		sb.append("<text><![CDATA[" + escapeCdata(text) + "]]></text>");
		// A null contact becomes a single space; an empty field gives an empty CDATA section.
		sb.append("<contact><![CDATA[" + (contact==null?" ":escapeCdata(contact)) + "]]></contact>");
		sb.append("</FeedbackRequest>");
		return sb.toString();
	}

	// Splits any "]]>" so user text cannot close the CDATA section early
	private static String escapeCdata(String value) {
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}
	
	@Override
	public void start(int method, int mType) {

	}

	@Override
	public void onSuccess(int method, int mType, Object result, Object... param) {
		// Only a FeedBackResponse counts as success. Any other result, including null, shows the
		// no-network message and keeps the typed text.
		if(result instanceof FeedBackResponse ){
			ToastUtils.showShort(R.string.feedback_success);
			feedback_edit.setText("");
			feedback_contact.setText("");
		}else{
			ToastUtils.showShort(R.string.feedback_nonet);
		}
	}

	@Override
	public void onError(int method, int mType, int errorCode, Object... param) {
		// Every error code, whether it is a network error or not, ends in the no-network toast and
		// leaves the fields as typed.
		if(errorCode == WhtAsyncTask.ERROR_NOT_NETWORK){		
			ToastUtils.showShort(R.string.feedback_nonet);
		}else{			
			ToastUtils.showShort(R.string.feedback_nonet);
		}
	}

	@Override
	public void cancel(int method, int mType) {

	}
}
