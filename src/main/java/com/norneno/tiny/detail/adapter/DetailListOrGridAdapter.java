/*
 * Fills the movie detail list: one row per NewProg group, shown as a grid when its secondProgType
 * is "2" and as a list otherwise, each through its own nested adapter, plus a final
 * recommendations row when a recommendation list was set. Clicks inside a nested grid or list
 * reach onItemClick, which moves the isFocus highlight across every group and posts a message to
 * plHandler: code 1 with the item index in arg1 and the group NewProg as obj, or code 2 for a
 * recommended NewProg. Header buttons go to OnChangeClick, which toggles a group's isOpen or
 * recommendOpen; setData must run before the list asks for rows.
 */
package com.norneno.tiny.detail.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.detail.act.MovieDetailActivity;
import com.norneno.tiny.view.MyGridView;
import com.norneno.tiny.view.MyListView;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.List;

public class DetailListOrGridAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    static int VARIETYFORSELF = 1;    // 自制综艺
    /**
     * Own copy of the groups, refilled by setData; recommendList keeps the caller's list itself.
     */
    private final List<NewProg> newList = new ArrayList<NewProg>();

    private   List<NewProg> recommendList ;


    DetailGridViewOrListViewHoder detailGridViewOrListViewHoder;
    LayoutInflater inflater;
    NewProg prog;
    Handler plHandler;
    MovieDetailActivity act;

    boolean isOpen = true;
    RecommendListAdapter recommendListAdapter;

    /**
     * Expanded state of the recommendations row, kept here because that row has no NewProg to hold
     * it.
     */
    boolean recommendOpen = false;


    /**
     * One listener serves every header button and tells group rows from the recommendations row by
     * the type of the button's tag.
     */
    OnChangeClick onChangeClick = new OnChangeClick();

    public DetailListOrGridAdapter(MovieDetailActivity act, Handler plHandler) {
        inflater = act.getLayoutInflater();
        this.act = act;
        this.plHandler = plHandler;

    }

    /**
     * A null group list leaves no group rows; a null recommendation list removes the extra row,
     * but an empty one still adds it, so three groups with any non-null recommendations give a
     * count of 4.
     */
    public void setData(List<NewProg> newProgs, List<NewProg> recommends) {
        newList.clear();
        if (newProgs != null) {
            newList.addAll(newProgs);
        }
        this.recommendList = recommends;

    }

    // One extra row for the recommendations when present
    @Override
    public int getCount() {


        return recommendList != null ? newList.size() + 1 : newList.size();
    }

    /**
     * Rows are not looked up by item or id; clicks are handled inside the nested views.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Each new row view gets its own holder with its own nested grid and list adapters, which
        // recycled views reuse.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.detail_mygridview_or_listview, null);
            detailGridViewOrListViewHoder = new DetailGridViewOrListViewHoder();
            detailGridViewOrListViewHoder.gridView = (MyGridView) convertView
                    .findViewById(R.id.layout_grid);
            detailGridViewOrListViewHoder.listView = (MyListView) convertView.findViewById(R.id.layout_list);
            detailGridViewOrListViewHoder.tv = (TextView) convertView
                    .findViewById(R.id.txt_title);

            detailGridViewOrListViewHoder.imageView = (ImageView) convertView
                    .findViewById(R.id.img_title);
            detailGridViewOrListViewHoder.layout_btn_xuanjiLayout = (RelativeLayout) convertView
                    .findViewById(R.id.layout_btn_xuanjiLayout);
            detailGridViewOrListViewHoder.detailMyGridViewAdapter = new DetailMyGridViewAdapter(
                    inflater, plHandler);
            detailGridViewOrListViewHoder.detailMyListViewAdapter = new DetailMyListViewAdapter(
                    inflater, plHandler);
            convertView.setTag(detailGridViewOrListViewHoder);
        } else {
            detailGridViewOrListViewHoder = (DetailGridViewOrListViewHoder) convertView
                    .getTag();
        }

        // Positions below the group count are groups; the one position after them exists only when
        // recommendList is non-null.
        if (position < newList.size()) {

            NewProg rowProg = newList.get(position);

            // Using "2".equals keeps a null secondProgType on the list branch.
            if ("2".equals(rowProg.secondProgType)) {

                detailGridViewOrListViewHoder.gridView.setVisibility(View.VISIBLE);
                detailGridViewOrListViewHoder.listView.setVisibility(View.GONE);

                // The expand arrow appears only when the group has more items than a collapsed
                // grid shows.
                if (rowProg.items.size() <= 8) {// 子项个数
                    detailGridViewOrListViewHoder.imageView
                            .setVisibility(View.GONE);// 是否显示展开
                } else {
                    detailGridViewOrListViewHoder.imageView
                            .setVisibility(View.VISIBLE);// 是否显示展开
                }

                detailGridViewOrListViewHoder.detailMyGridViewAdapter
                        .setData(rowProg, rowProg.isOpen);
                detailGridViewOrListViewHoder.gridView.setAdapter(detailGridViewOrListViewHoder.detailMyGridViewAdapter);
                detailGridViewOrListViewHoder.gridView.setOnItemClickListener(this);
                // This NewProg tag is what onItemClick sends as msg.obj.
                detailGridViewOrListViewHoder.gridView.setTag(rowProg);
            } else
                // 表现形式为ListView
                if (detailGridViewOrListViewHoder != null) {
                    detailGridViewOrListViewHoder.gridView.setVisibility(View.GONE);
                    detailGridViewOrListViewHoder.listView.setVisibility(View.VISIBLE);
                    // A list group shows the arrow only above three items.
                    if (rowProg.items.size() <= 3) {

                        detailGridViewOrListViewHoder.imageView.setVisibility(View.GONE);
                    } else {
                        detailGridViewOrListViewHoder.imageView.setVisibility(View.VISIBLE);
                    }
                    detailGridViewOrListViewHoder.detailMyListViewAdapter
                            .setData(rowProg, rowProg.isOpen);
                    detailGridViewOrListViewHoder.listView.setAdapter(detailGridViewOrListViewHoder.detailMyListViewAdapter);
                    detailGridViewOrListViewHoder.listView.setOnItemClickListener(this);
                    detailGridViewOrListViewHoder.listView.setTag(rowProg);
                }

            detailGridViewOrListViewHoder.layout_btn_xuanjiLayout
                    .setOnClickListener(onChangeClick);

            // An Integer tag marks a group header; OnChangeClick uses it as the index into
            // newList.
            detailGridViewOrListViewHoder.layout_btn_xuanjiLayout.setTag(position);


            detailGridViewOrListViewHoder.tv.setText(rowProg.name);
            if (rowProg.isOpen) {
                detailGridViewOrListViewHoder.imageView
                        .setBackgroundResource(R.drawable.list_arrow_up);
            } else {
                detailGridViewOrListViewHoder.imageView
                        .setBackgroundResource(R.drawable.list_arrow_down);
            }


        } else {

            detailGridViewOrListViewHoder.gridView.setVisibility(View.GONE);
            detailGridViewOrListViewHoder.listView.setVisibility(View.VISIBLE);
            // Tagging the header with the arrow ImageView marks it as the recommendations header
            // and lets OnChangeClick flip the arrow directly.
            detailGridViewOrListViewHoder.layout_btn_xuanjiLayout.setTag(detailGridViewOrListViewHoder.imageView);
            detailGridViewOrListViewHoder.layout_btn_xuanjiLayout.setOnClickListener(onChangeClick);

            // Rebuilt on every bind from the current recommendOpen state.
            recommendListAdapter = new RecommendListAdapter(act, recommendList);
            recommendListAdapter.setData(recommendOpen);
            detailGridViewOrListViewHoder.tv.setText(act.getString(R.string.app_show));
            detailGridViewOrListViewHoder.listView.setAdapter(recommendListAdapter);
            detailGridViewOrListViewHoder.listView.setOnItemClickListener(this);
            // Here the tag is a layout resource id, not a NewProg.
            detailGridViewOrListViewHoder.listView.setTag(R.layout.detail_mygridview_or_listview);
            // The arrow is hidden for one recommendation or none.
            if (recommendList.size() <= 1) {
                detailGridViewOrListViewHoder.imageView.setVisibility(View.GONE);
            } else {
                detailGridViewOrListViewHoder.imageView.setVisibility(View.VISIBLE);
            }
            if (recommendOpen) {
                detailGridViewOrListViewHoder.imageView
                        .setBackgroundResource(R.drawable.list_arrow_up);
            } else {
                detailGridViewOrListViewHoder.imageView
                        .setBackgroundResource(R.drawable.list_arrow_down);
            }

        }

        return convertView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // parent is the nested grid or list, so the item comes from its adapter, not from this
        // one.
        Adapter adapter = parent.getAdapter();
        Object o = adapter.getItem(position);


        // Focus is matched by reference, so only the clicked instance becomes focused and every
        // other item in every group is cleared; notifyDataSetChanged then redraws all rows.
        if (o instanceof NewItem) {
            NewItem item = (NewItem) o;


            for (NewProg newProg : newList) {
                if (newProg.items != null) {
                    for (NewItem item1 : newProg.items) {
                        if (item1 == item) {
                            item1.isFocus = true;
                        } else {
                            item1.isFocus = false;
                        }
                    }
                }
            }
            notifyDataSetChanged();
            Object obj = parent.getTag();
            Message msg = plHandler.obtainMessage();
            // arg1 holds the index within the nested view and obj that view's tag.
            msg.arg1 = position;
            msg.what = 1;
            msg.obj = obj;
            plHandler.sendMessage(msg);
        } else if (o instanceof NewProg) {
            NewProg newProg = (NewProg) o;
            Message msg = plHandler.obtainMessage();
            msg.arg1 = -1;
            msg.what = 2;
            msg.obj = newProg;
            plHandler.sendMessage(msg);
        }


    }

    class DetailGridViewOrListViewHoder {

        View convertView;
        Activity act;
        public TextView tv;
        public MyGridView gridView;

        public MyListView listView;
        Handler playhandler;
        public ImageView imageView;

        public RelativeLayout layout_btn_xuanjiLayout;
        public DetailMyGridViewAdapter detailMyGridViewAdapter;
        public DetailMyListViewAdapter detailMyListViewAdapter;


    }


    /**
     * Applies the same reference-based focus sweep as a click but sends no message, letting a
     * caller move the highlight without starting playback.
     */
    public void changePlayItemUpdateUI(NewItem item1) {
        for (NewProg newProg : newList) {
            if (newProg.items != null) {
                for (NewItem item : newProg.items) {
                    if (item == item1) {
                        item.isFocus = true;
                    } else {
                        item.isFocus = false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    class OnChangeClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Flips the group's isOpen; the full refresh rebinds its row so the nested adapter and
            // arrow pick up the new state.
            if(v.getTag() instanceof Integer){
                int pos = (int) v.getTag();
                if (newList.get(pos).isOpen) {
                    newList.get(pos).isOpen = false;
                } else {
                    newList.get(pos).isOpen = true;
                }

                notifyDataSetChanged();

            }else if(v.getTag() instanceof ImageView){
                // The recommendations toggle updates the nested adapter and arrow without
                // refreshing this adapter; recommendListAdapter is the one created when that row
                // was last bound.
                ImageView iv = (ImageView) v.getTag();

                if (recommendOpen) {
                    recommendOpen = false;
                    iv.setBackgroundResource(R.drawable.list_arrow_down);
                } else {
                    recommendOpen = true;
                    iv.setBackgroundResource(R.drawable.list_arrow_up);
                }
                recommendListAdapter.setData(recommendOpen);

            }

        }
    }
}
