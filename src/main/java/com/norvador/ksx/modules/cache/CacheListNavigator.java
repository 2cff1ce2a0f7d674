/*
 * Builds the explicit Intent that opens CacheListActivity from the given activity.
 */
package com.norvador.ksx.modules.cache;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class CacheListNavigator {
	public static Intent createIntent(FragmentActivity current) {
		return new Intent(current, CacheListActivity.class);
	}
}
