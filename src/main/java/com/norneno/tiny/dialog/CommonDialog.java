/*
 * A two-button alert with a title, a scrolling message and an optional icon, shown in a window
 * fixed at 300 by 220 dp. Each button closes the dialog first and then calls its listener if one
 * was given. Button labels come from the layout unless non-empty text is passed.
 */
package com.norneno.tiny.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.utils.Common;

public class CommonDialog extends AlertDialog {

    private String title;
    private String message;

    private int icon = 0;
    private String rightButtonText;
    private String leftButtonText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public CommonDialog(Context context, String title, int icon, String message, View.OnClickListener listener, View.OnClickListener rightListener, String leftButtonText, String rightButtonText) {
        super(context, R.style.customDialog);
        this.title = title; this.message = message; this.icon = icon; this.leftListener = listener;this.rightListener=rightListener;this.leftButtonText=leftButtonText;this.rightButtonText=rightButtonText;
    }

    public CommonDialog(Context context, String title, int icon, String message, View.OnClickListener listener) {
        // The short form sets only the left listener and keeps the layout's default button labels.
        this(context,title,icon,message,listener,null,null,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog, but the back key still can.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.common_dialog_layout);
        TextView title_tv = ((TextView) findViewById(R.id.tv_title));
        TextView message_tv = ((TextView) findViewById(R.id.tv_message));
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // Lets a long message scroll inside the fixed window height.
        message_tv.setMovementMethod(new ScrollingMovementMethod());


        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The size is applied after setContentView so the custom layout opens at 300 by 220 dp.
        wl.width = Common.dip2px(this.getContext(), 300);      //新窗口的宽度
        wl.height = Common.dip2px(this.getContext(), 220);    //新窗口的高度

        window.setAttributes(wl);

        title_tv.setText(title);
        message_tv.setText(message);

        // An icon of 0 means no icon, so the view is hidden.
        if (icon != 0) {
            iv_icon.setImageResource(icon);
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        Button button_left = (Button) findViewById(R.id.button_left);
        Button button_right = (Button) findViewById(R.id.button_right);
        
        // Null or empty text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(leftButtonText)) {
        	button_left.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
        	button_right.setText(rightButtonText);
        }
        
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it also closes when the
                // listener is null.
                dismiss();
                if (leftListener != null) leftListener.onClick(v);
            }
        });
        
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (rightListener != null) rightListener.onClick(v);
            }
        });
        
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
