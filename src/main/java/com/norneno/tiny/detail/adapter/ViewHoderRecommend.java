/*
 * Holds the icon, title and description views of one recommendation row.
 */
package com.norneno.tiny.detail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 相关推荐
 */
public class ViewHoderRecommend {
    ImageView imgIco;
    TextView tTitle;
    TextView tDesc;
}
