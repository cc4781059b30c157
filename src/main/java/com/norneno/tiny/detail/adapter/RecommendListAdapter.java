/*
 * Shows recommended programs as rows of the program_list_item layout, with three rows until
 * setData opens the list. Titles the Session reports as read use a separate colour. A badge is
 * picked from the program type. The constructor keeps the caller's list itself, so changes to that
 * list appear after the next notifyDataSetChanged.
 */
package com.norneno.tiny.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cnyoung.zyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norneno.tiny.Session;
import com.norneno.tiny.imgutils.ImageBetter;
import com.norneno.tiny.imgutils.ImageOptions;
import com.norneno.tiny.viewholder.ProgramListHolder;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

    List<NewProg> recommendList;

    LayoutInflater inflater;

    ProgramListHolder holder;
    boolean isOpen = false;

    DisplayImageOptions options = ImageOptions.getBigPicOptions(R.drawable.video_default);

    private Session mSession;

    private int base_list_isreadtitle_color ;

    private int base_list_title_color ;



    public RecommendListAdapter(Context context,List<NewProg> recommendList) {
        this.recommendList = recommendList;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The session is used only to check whether a program has been read.
        mSession = Session.get(context);

        // Both title colours are looked up once here rather than in every getView call.
        base_list_isreadtitle_color = context.getResources().getColor(R.color.base_list_isreadtitle_color);

        base_list_title_color = context.getResources().getColor(R.color.base_list_title_color);
    }

    public void setData(boolean isOpen) {
        this.isOpen = isOpen;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0. Otherwise seven programs show 3 rows when closed and 7
        // when open.
        return  (recommendList == null || recommendList.size() == 0) ? 0 : (isOpen ? recommendList.size() : Math.min(recommendList.size(), 3));
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        NewProg prog = recommendList.get(position);
        String progType = prog.progType;


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.program_list_item, null);
            holder = new ProgramListHolder(convertView);
        } else {
            holder = (ProgramListHolder)convertView.getTag();
        }



        // A null desc or name clears the text this recycled row last showed.
        if (recommendList.get(position).desc != null) {
            holder.tv_desc.setText(recommendList.get(position).desc.trim());
        } else {
            holder.tv_desc.setText("");
        }

        if (recommendList.get(position).name != null) {
            holder.tv_title.setText(recommendList.get(position).name);
        } else {
            holder.tv_title.setText("");
        }

        // Read programs get the read colour. Each row sets one colour or the other, so recycled
        // rows never keep an old one.
        if(mSession.hasRead(prog)){
            holder.tv_title.setTextColor(base_list_isreadtitle_color);
        }else{
            holder.tv_title.setTextColor(base_list_title_color);
        }



        if (recommendList.get(position).isFocus) {
            holder.item.setBackgroundColor(Color.parseColor("#c8c9ca"));
        } else {
            holder.item.setBackgroundColor(Color.parseColor("#00000000"));
        }

        holder.tv_tag_new.setVisibility(View.GONE);

        ImageBetter.getInstance().displayImage(recommendList.get(position).picIconUrl, holder.img, options);



        // Type "3" gets the movie badge only when setVideo is "1". Type "0" also gets the movie
        // badge, and "A" gets the special subject badge. Any other type, including null, hides the
        // badge. Matching ignores case.
        if ("3".equalsIgnoreCase(progType) && "1".equalsIgnoreCase(prog.setVideo)) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.movie);

        }else if ("0".equalsIgnoreCase(progType)) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.movie);
        } else if("A".equalsIgnoreCase(progType)){
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(R.drawable.special_subject);
        }else{
            holder.iv_tag.setVisibility(View.GONE);
        }


        return convertView;
    }


}
