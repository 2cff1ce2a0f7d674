/*
 * Shows short or long toasts through one shared Toast, created on the first call and then reused
 * with new text, so a new message replaces the visible one and its duration stays whichever the
 * first call chose; nothing is shown while the application context is null.
 */
package com.norvador.ksx.utils;

import android.widget.Toast;

import com.norvador.ksx.modules.KsxApplication;

public class ToastUtils2 {
	private static Toast toast = null;

	public static void showShortToast(String text) {
		if (KsxApplication.getAppContext() != null) {
			if (toast == null) {
				toast = Toast.makeText(KsxApplication.getAppContext(), text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	public static void showLongToast(String text) {
		if (KsxApplication.getAppContext() != null) {
			if (toast == null) {
				toast = Toast.makeText(KsxApplication.getAppContext(), text, Toast.LENGTH_LONG);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}
}
