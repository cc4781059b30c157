/*
 * Turns the items of one NewProg into rows of the program_list_item layout, showing at most three
 * rows until the list is opened. setData replaces the item list, stores the open flag and program,
 * and calls notifyDataSetChanged so the list asks getCount and getView again. getView reuses a
 * recycled row through its holder and fills in the text, highlight and thumbnail. The click
 * listener reads a row position from the clicked view's tag and sends it, with the stored program,
 * to the play handler.
 */
package com.norneno.tiny.detail.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.viewholder.ProgramListHolder;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.List;

public class DetailMyListViewAdapter extends BaseAdapter {

    static String TAG = "DetailMyListViewAdapter";
    ProgramListHolder holder;
    LayoutInflater inflater;
    Handler playhandler;
    boolean isOpen;
    NewProg newProg;
    List<NewItem> nItems = new ArrayList<NewItem>();


    DisplayImageOptions imageOptions = ImageOptions.getOriginalPicOptions(R.drawable.video_default);

    public DetailMyListViewAdapter(LayoutInflater inflater, Handler playhandler) {
        this.playhandler = playhandler;
        this.inflater = inflater;
    }

    public void setData(NewProg newProg, boolean isOpen) {
        // The list is cleared first so that rows from an earlier program do not stay behind the
        // new ones.
        nItems.clear();
        nItems.addAll(newProg.items);
        this.isOpen = isOpen;
        this.newProg = newProg;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Collapsed lists cap at three rows. For example, five items show 3 rows when closed and 5
        // when open, and two items show 2 either way.
        return nItems == null ? 0 : (isOpen ? nItems.size() : ((nItems.size() <= 3) ? nItems.size() : 3));
    }

    @Override
    public Object getItem(int position) {
        return nItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.program_list_item, null);
            holder = new ProgramListHolder(convertView);
        } else {
            // A recycled row is cast back to the holder kept in its view tag.
            holder = (ProgramListHolder) convertView.getTag();
        }

        // A null desc or title clears the text this recycled row last showed.
        if (nItems.get(position).desc != null) {
            holder.tv_desc.setText(nItems.get(position).desc.trim());
        } else {
            holder.tv_desc.setText("");
        }

        if (nItems.get(position).title != null) {
            holder.tv_title.setText(nItems.get(position).title);
        } else {
            holder.tv_title.setText("");
        }

        if (nItems.get(position).isFocus) {
            // A focused item gets a grey background; every other row is set to transparent so a
            // recycled row drops an old highlight.
            holder.item.setBackgroundColor(Color.parseColor("#c8c9ca"));
        } else {
            holder.item.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // The new tag and type badge are always hidden in this list.
        holder.tv_tag_new.setVisibility(View.GONE);

        ImageBetter.getInstance().displayImage(nItems.get(position).picIconUrl, holder.img, imageOptions);

        holder.iv_tag.setVisibility(View.GONE);

        return convertView;
    }

    /***
     * 设置点击某个item后的监听
     */
    private View.OnClickListener myListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //获取列表的位置
            if (v.getTag() instanceof Integer) {
                // Views whose tag is not an Integer are ignored, so only tagged rows send a
                // message.
                int pos = ((Integer) v.getTag()).intValue();


                Message msg = playhandler.obtainMessage();

                msg.arg1 = pos;
                // The handler receives what 1 with the row position in arg1 and the whole program
                // in obj.
                msg.what = 1; /* 使用arg1 保存position*/

                msg.obj = newProg;
                playhandler.sendMessage(msg);

            }
        }
    };

}
