package com.norneno.tiny.player;

import com.norneno.tiny.wonhot.model.NewItem;

/**
 * Called by the player's controller when it moves to another item by itself; item is the
 * programme's own NewItem now playing.
 */
public interface OnIndexChangeListener {
	void onIndexChange(NewItem item);
}
