package com.norneno.tiny.player;

/**
 * Called by the player's controller when playback needs payment: the programme has no permission
 * and its free time is used up.
 */
public interface OnBuyListener {
	void showBuyWindow();
}
