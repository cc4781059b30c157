package com.norneno.tiny.paysdk;

import com.norneno.tiny.wonhot.model.NewProg;

/**
 * Results of the payment module. Codes handed to onIAPSubscribe: 1000 ordered, 1001 permission
 * already held, 1006 not paid, 1007 the user backed out.
 */
public interface IAPSDKListener {
	void onIAPInit(int code, String message);

	void onIAPSubscribe(int code, String message, NewProg prog);
}
