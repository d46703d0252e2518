/*
 * Resolves this package's MAIN/LAUNCHER activity and builds it, then keeps building whatever
 * activity the current one started until none is pending. It prints the last activity's class, the
 * title and message of the latest alert dialog if it is still showing, and every visible text view
 * of its window.
 */
package com.alletec.nvautoangola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a launcher would, on Robolectric, and prints the screen it reaches. Not a
 * test: run it with `mvn -B -q test -Dtest=Start` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Screens.phone();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity returns the activity declared with MAIN and LAUNCHER for this package
		// only, since the intent is limited by setPackage.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launch).setup().get();
		// follow the screens that each one opens, as Android would
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			// setup() runs the new activity through resume, so its own onCreate may start another,
			// which the next pass follows.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		Screens.idle();
		System.out.println("Activity: " + activity.getClass().getName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog may return a dismissed dialog, so only a showing AlertDialog is printed.
		if (dialog != null && dialog.isShowing() && dialog instanceof AlertDialog) {
			System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle());
			System.out.println("  " + shadowOf((AlertDialog) dialog).getMessage());
		}
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first, skipping a non-VISIBLE view with its whole subtree; buttons
	 * print too, being TextViews, and empty text prints the hint in parentheses.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
