/*
 * Declares one no-argument method, onSelected, that each implementing class must provide.
 */
package com.norneno.tiny.home;

public interface Callbacks {
	public void onSelected();
}
