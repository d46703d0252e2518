package com.alletec.nvautoangola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** Test helpers: a phone that can send SMS and is offline, stored vehicles, screens and dialogs. */
final class Screens {

	private Screens() {
	}

	/** Robolectric has no SMS service; this registers an empty one so SmsManager can be used. */
	static void phone() {
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		// SmsManager.getDefault() outlives a test: forget what earlier tests sent
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void grant(String... permissions) {
		shadowOf(app()).grantPermissions(permissions);
	}

	static long vehicle(String number, String name, String password) {
		DBAdapter db = new DBAdapter(app());
		db.open();
		long id = db.insertVehicle(password, number, name, "", "", "", "", "250", "7");
		db.close();
		return id;
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started last, started in turn as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return (AlertDialog) dialog;
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog on top. */
	static void press(int which) {
		AlertDialog dialog = dialog();
		dialog.getButton(which).performClick();
		idle();
	}

	/** Types into the password dialog on top and presses OK. */
	static void password(String text) {
		AlertDialog dialog = dialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static String text(int id) {
		return app().getString(id);
	}

	/** The SMS that reached SmsManager last, as "number: text". */
	static String lastSms() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
		assertNotNull("no SMS sent", params);
		return params.getDestinationAddress() + ": " + params.getText();
	}

	static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Sends the command that the activity started through SendSms, with SEND_SMS granted. */
	static String send(Activity from) {
		grant(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
		next(from, SendSms.class);
		return lastSms();
	}
}
