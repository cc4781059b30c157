/*
 * A two-button dialog like CommonDialog with an added marquee line showing a program's name.
 * Neither the back key nor an outside touch closes it, so only the buttons do. The title is styled
 * in one of two ways, depending on whether it equals the wb_tip string. Each button dismisses the
 * dialog and then calls its listener if one is set.
 */
package com.norneno.tiny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.utils.Common;
import com.norneno.tiny.wonhot.model.NewProg;

public class CommonMargueeDialog extends Dialog {

    private String title;
    private String message;

    private int icon = 0;
    private String rightButtonText;
    private String leftButtonText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private NewProg prog;
    private Context context;
    /**
     * These fields are assigned only in onCreate, so they stay null until the dialog has been
     * created.
     */
    Button button_left,button_right;

    public CommonMargueeDialog(Context context, String title, int icon, String message, View.OnClickListener listener, View.OnClickListener rightListener, String leftButtonText, String rightButtonText, NewProg prog) {
        super(context, R.style.customDialog);
        this.title = title; this.message = message; this.icon = icon; this.leftListener = listener;this.rightListener=rightListener;this.leftButtonText=leftButtonText;this.rightButtonText=rightButtonText;this.prog=prog;
    }

    public CommonMargueeDialog(Context context, String title, int icon, String message, View.OnClickListener listener) {
        // The short form passes a null program, so the marquee keeps its text from the layout.
        this(context,title,icon,message,listener,null,null,null,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // With cancelable off, the back key does not close the dialog.
        setCancelable(false);
        setContentView(R.layout.common_dialog_marguee_layout);
        TextView title_tv = ((TextView) findViewById(R.id.tv_title));
        TextView title_marquee = ((TextView) findViewById(R.id.tv_marquee));
        TextView message_tv = ((TextView) findViewById(R.id.tv_message));
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        message_tv.setMovementMethod(new ScrollingMovementMethod());

        LinearLayout title_layout = (LinearLayout) findViewById(R.id.title_layout);

        // When the title equals the wb_tip text, the title row is centered and the marquee is
        // hidden.
        if(getContext().getString(R.string.wb_tip).equals(title)){
            title_layout.setGravity(Gravity. CENTER);
            title_marquee.setVisibility(View.GONE);


        }else{

            // Any other title is red at 21 sp with fake bold. The marquee line is dark grey at 18
            // sp, also with fake bold.
            title_tv.setTextColor(Color.parseColor("#bf0100"));
            title_tv.setTextSize(21);

            TextPaint tp = title_tv.getPaint();
            tp.setFakeBoldText(true);

            title_marquee.setTextColor(Color.parseColor("#2f2f2f"));
            title_marquee.setTextSize(18);
            title_marquee.getPaint().setFakeBoldText(true);


        }

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = Common.dip2px(this.getContext(), 300);      //新窗口的宽度
        wl.height = Common.dip2px(this.getContext(), 220);    //新窗口的高度

        window.setAttributes(wl);

        title_tv.setText(title);
        message_tv.setText(message);
        // With no program, the marquee text is not set here.
        if(prog !=null){
            title_marquee.setText(prog.name);
        }

        if (icon != 0) {
            iv_icon.setImageResource(icon);
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
        button_left = (Button) findViewById(R.id.button_left);
        button_right = (Button) findViewById(R.id.button_right);

        // Null or empty labels leave the layout's button text unchanged.
        if (!TextUtils.isEmpty(leftButtonText)) {
            button_left.setText(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            button_right.setText(rightButtonText);
        }
        
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (leftListener != null) leftListener.onClick(v);
            }
        });




        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the right listener runs, so it also closes when the
                // listener is null.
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
