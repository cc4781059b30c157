/*
 * Shows the items of one NewProg group as grid cells, highlighting the focused item and limiting
 * the count to eight while the group is collapsed. setData replaces the items and refreshes; each
 * cell's TextView carries its index and group as tags.
 */
package com.norneno.tiny.detail.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;

import java.util.ArrayList;
import java.util.List;

public class DetailMyGridViewAdapter extends BaseAdapter {

    static String TAG = "DetailMyGridViewAdapter";

    List<NewItem> nItems = new ArrayList<NewItem>();
    NewProg newProg;
    /**
     * Gains one entry for each newly inflated cell view.
     */
    List<TextView> tList = new ArrayList<TextView>();
    Handler playhandler;
    Hoder hoder;
    LayoutInflater inflater;

    boolean isOpen;

    public DetailMyGridViewAdapter(LayoutInflater inflater, Handler playhandler) {
        this.playhandler = playhandler;
        this.inflater = inflater;

    }

    /**
     * newProg.items must be non-null, since addAll is given it directly.
     */
    public void setData(NewProg newProg, boolean isOpen) {
        nItems.clear();
        this.newProg = newProg;
        nItems.addAll(newProg.items);
        this.isOpen = isOpen;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            hoder = new Hoder();
            convertView = inflater.inflate(
                    R.layout.detail_mygrideview_item, null);
            hoder.tv = (TextView) convertView.findViewById(R.id.gride_item);

            tList.add(hoder.tv);
            convertView.setTag(hoder);
        } else {
            hoder = (Hoder) convertView.getTag();
        }

        // Focused items get the jishu_new background, all others jishu_up.
        if (nItems.get(position).isFocus) {
            hoder.tv.setBackgroundResource(R.drawable.jishu_new);

        } else {

            hoder.tv.setBackgroundResource(R.drawable.jishu_up);
        }
        if (nItems != null) {

            hoder.tv.setText(nItems.get(position).name);
            // Each cell records its position and owning group under separate tag keys.
            hoder.tv.setTag(R.id.INDEX_ITEM, position);
            hoder.tv.setTag(R.id.PLAYING_NEWPROG, newProg);
        }
        return convertView;
    }

    // Collapsed grids show at most 8 items
    @Override
    public int getCount() {


        if (nItems == null)
            return 0;
        int size;
        if (isOpen) {
            size = nItems.size();
        } else {
            // For example, 12 items give 12 when open and 8 when collapsed; 5 items give 5 either
            // way.
            if (nItems.size() <= 8) {
                size = nItems.size();
            } else {
                size = 8;
            }
        }

        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the NewItem, which is how DetailListOrGridAdapter.onItemClick recognises a grid
        // click.
        return nItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class Hoder {
        TextView tv;
    }

}
