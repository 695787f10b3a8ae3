/*
 * Subclasses ListActivity without adding any members, so it behaves exactly like ListActivity.
 */
package cn.ralvitor.ecalendarTv.common;

import android.app.ListActivity;

public class EListActivity extends ListActivity {


}
