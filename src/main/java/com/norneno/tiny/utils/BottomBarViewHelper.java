package com.norneno.tiny.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cnyoung.zyvideo.R;
import com.norneno.tiny.wonhot.model.NewItem;
import com.norneno.tiny.wonhot.model.NewProg;
import com.norneno.tiny.wonhot.model.Subscription;
import com.norneno.tiny.wonhot.tools.DBUtils;

/**
 * The detail pages' bottom bar: back, favourite, subscription and download. Favourite and
 * subscription are kept in the store and their buttons show whether the programme is in it.
 * Buttons a page's layout doesn't have are skipped.
 */
public class BottomBarViewHelper {

	private final View back;
	private final TextView favorite;
	private final TextView subscription;
	private final View download;

	public BottomBarViewHelper(Activity activity) {
		back = activity.findViewById(R.id.bbtn_back);
		favorite = (TextView) activity.findViewById(R.id.btv_favorite);
		subscription = (TextView) activity.findViewById(R.id.btv_subscription);
		download = activity.findViewById(R.id.btv_download);
	}

	public BottomBarViewHelper setLeftOnClickListener(View.OnClickListener l) {
		back.setOnClickListener(l);
		return this;
	}

	public BottomBarViewHelper setFavoriteVisibile(boolean visible) {
		setVisible(favorite, visible);
		return this;
	}

	public BottomBarViewHelper setSubscriptionVisibile(boolean visible) {
		setVisible(subscription, visible);
		return this;
	}

	public BottomBarViewHelper setDownloadVisibile(boolean visible) {
		setVisible(download, visible);
		return this;
	}

	public BottomBarViewHelper setFavoriteListener(View.OnClickListener l) {
		favorite.setOnClickListener(l);
		return this;
	}

	public BottomBarViewHelper setSubscriptionListener(View.OnClickListener l) {
		if (subscription != null) subscription.setOnClickListener(l);
		return this;
	}

	public BottomBarViewHelper setDownloadListener(View.OnClickListener l) {
		if (download != null) download.setOnClickListener(l);
		return this;
	}

	/** The download button shows only when an item of the programme can be downloaded. */
	public void setDowloadBt(Activity activity, NewProg prog) {
		boolean downloadable = false;
		for (NewItem item : prog.items) {
			if (!TextUtils.isEmpty(item.downloadUrl)) downloadable = true;
		}
		setVisible(download, downloadable);
	}

	public void setFavorite(Activity activity, String id) {
		showState(favorite, DBUtils.haveFavoriteById(activity, id), R.string.bb_favorite, R.string.bb_favorite_done);
	}

	public void setSubscribe(Activity activity, NewProg prog) {
		showState(subscription, DBUtils.haveSubscribeByItemId(activity, prog.id), R.string.bb_subscribe, R.string.bb_subscribe_done);
	}

	/** Adds the subscription to the store, or removes it when it is there already. */
	public void setSub(Activity activity, Subscription sub) {
		if (DBUtils.haveSubscribeByItemId(activity, sub.itemid)) {
			DBUtils.deleteSubscribeByItemId(activity, sub.itemid);
		} else {
			DBUtils.insertSubscribe(activity, sub);
		}
		showState(subscription, DBUtils.haveSubscribeByItemId(activity, sub.itemid), R.string.bb_subscribe, R.string.bb_subscribe_done);
	}

	/** Adds the programme to the favourites, or removes it when it is there already. */
	public void setCollect(Activity activity, NewProg prog) {
		if (DBUtils.haveFavoriteById(activity, prog.id)) {
			DBUtils.deleteFavoriteByProgId(activity, prog.id);
		} else {
			DBUtils.insertFavorite(activity, prog);
		}
		setFavorite(activity, prog.id);
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private static void showState(TextView v, boolean on, int offText, int onText) {
		if (v != null) {
			v.setSelected(on);
			v.setText(on ? onText : offText);
		}
	}
}
