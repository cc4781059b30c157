package com.norneno.tiny.detail.act;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the programme pages (list, text and news detail); they need only the support
 * FragmentActivity, for Logic.openProg and its dialogs.
 */
public class BaseDetailFragmentAct extends FragmentActivity {
}
