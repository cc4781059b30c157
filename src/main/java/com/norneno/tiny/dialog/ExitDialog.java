/*
 * A confirmation dialog for exiting, shown in a window fixed at 300 by 220 dp. Its labels are
 * always the exit and cancel strings. The left button hands the choice to the caller's listener.
 * The right button only dismisses the dialog.
 */
package com.norneno.tiny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.utils.Common;

public class ExitDialog extends Dialog {

    private String title;
    private String message;

    private int icon = 0;
    private DialogInterface.OnClickListener listener;

    public ExitDialog(Context context, String title, int icon, String message, DialogInterface.OnClickListener listener) {
        super(context, R.style.customDialog);
        this.title = title; this.message = message; this.icon = icon; this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.exit_dialog_layout);
        TextView title_tv = ((TextView) findViewById(R.id.tv_title));
        TextView message_tv = ((TextView) findViewById(R.id.tv_message));
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        message_tv.setMovementMethod(new ScrollingMovementMethod());


        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = Common.dip2px(this.getContext(), 300);      //新窗口的宽度
        wl.height = Common.dip2px(this.getContext(), 220);    //新窗口的高度
        window.setAttributes(wl);

        title_tv.setText(title);
        message_tv.setText(message);


        if (icon != 0) {
            iv_icon.setImageResource(icon);
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        Button button_left = (Button) findViewById(R.id.button_left);
        Button button_right = (Button) findViewById(R.id.button_right);
        // With a null listener the left button gets no click handler and does nothing.
        if (listener != null){
            button_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets this dialog and which value 0. The dialog is not dismissed
                    // here, so closing it is up to the listener.
                    listener.onClick(ExitDialog.this, 0);
                }
            });
        }
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog.this.dismiss();
            }
        });



        // Setting the labels here overrides any text given in the layout.
        button_left.setText(R.string.cmd_exit);

        button_right.setText(R.string.cmd_exit_cancel);
        
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
