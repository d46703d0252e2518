/*
 * Exercises the main screen: locating a vehicle by SMS, and calling it or support through the
 * CALL_PHONE permission flow. It also covers the website link, the buttons that open other
 * screens, the module chosen in preferences, the offline banner, the back confirmation and the
 * page fling. setUp leaves one vehicle with password 4321 and no active network; tests that need
 * more add it themselves. Started intents are read through the Screens helpers, and each read
 * takes the recorded intent off the queue.
 */
package com.alletec.nvautoangola;

import static com.alletec.nvautoangola.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.alletec.nvautoangola.Settings.SmsHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		phone();
		vehicle("923111222", "Car", "4321");
	}

	@Test
	public void locateSendsToTheOnlyVehicle() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		// With a single vehicle no picker appears: the confirmation and then the password dialog
		// come straight away.
		click(main, R.id.ButtonTracking);
		press(AlertDialog.BUTTON_POSITIVE);
		password("4321");
		assertEquals("923111222: #4321#localizar", send(main));
	}

	@Test
	public void locateSendsToThePickedVehicle() {
		vehicle("923333444", "Truck", "1111");
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonTracking);
		// Two vehicles bring up a picker first; item 1 is the later-inserted Truck, whose password
		// is 1111.
		shadowOf(dialog()).clickOnItem(1);
		press(AlertDialog.BUTTON_POSITIVE);
		password("1111");
		assertEquals("923333444: #1111#localizar", send(main));
	}

	private static void assertCall(NVAUTOActivity main, String number) {
		// The next started intent must be a direct call to the number, not a dial screen.
		Intent call = started(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void callPlacesTheCallWithThePermission() {
		grant(Manifest.permission.CALL_PHONE);
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonCall);
		press(AlertDialog.BUTTON_POSITIVE);
		assertCall(main, "923111222");
	}

	@Test
	public void callAsksForThePermissionAndCallsOnceGranted() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonCall);
		press(AlertDialog.BUTTON_POSITIVE);
		// Without the permission, the confirmed call turns into a permission request, and whatever
		// was started is not a call.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		assertNotEquals(Intent.ACTION_CALL, started(main).getAction());

		grant(Manifest.permission.CALL_PHONE);
		// The result is fed in by hand because Robolectric does not answer the request; a grant
		// then places the call.
		main.onRequestPermissionsResult(NVAUTOActivity.MY_PERMISSIONS_REQUEST_CALL,
				new String[] { Manifest.permission.CALL_PHONE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertCall(main, "923111222");
	}

	@Test
	public void refusedCallPermissionIsToldAndRationaleIsShownFirst() {
		// With the rationale flag set, a support-library dialog explains the need before any
		// request is made.
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonCall);
		press(AlertDialog.BUTTON_POSITIVE);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(main).getLastRequestedPermission());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the main-looper work left by the rationale button before the request is
		// checked.
		idle();
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		assertNotEquals(Intent.ACTION_CALL, started(main).getAction());

		main.onRequestPermissionsResult(NVAUTOActivity.MY_PERMISSIONS_REQUEST_CALL,
				new String[] { Manifest.permission.CALL_PHONE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(text(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
		// A denial shows the toast and starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void callSupportCallsThePickedNumber() {
		grant(Manifest.permission.CALL_PHONE);
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonCallSupport);
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming leads to a list of five support numbers; item 2 is the one called.
		assertEquals(5, dialog().getListView().getAdapter().getCount());
		shadowOf(dialog()).clickOnItem(2);
		assertCall(main, "+244 900 000 003");
	}

	@Test
	public void websiteOpensTheSite() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonLink);
		Intent view = started(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.maker-site.example", view.getDataString());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonSettings);
		// next takes each recorded intent, so every click is checked against its own screen only.
		next(main, SettingsActivity.class);
		click(main, R.id.ButtonStop);
		next(main, StopActivity.class);
		click(main, R.id.ButtonAlarm);
		next(main, Car.class);
		click(main, R.id.ButtonHistory);
		next(main, SmsHistory.class);
	}

	@Test
	public void moduleChosenInSettingsShowsItsButton() {
		// The controller is kept so pause and resume can be driven; after each pick the main
		// screen is expected to show the module's button on resume.
		ActivityController<NVAUTOActivity> screen = Robolectric.buildActivity(NVAUTOActivity.class).setup();
		NVAUTOActivity main = screen.get();
		assertFalse(visible(main, R.id.ButtonCaravan));
		assertFalse(visible(main, R.id.ButtonMoto));
		click(main, R.id.ButtonSettings);
		SettingsActivity settings = next(main, SettingsActivity.class);
		click(settings, R.id.ButtonModules);
		// Settings opens the preference screen whose first entry is the modules list.
		Prefs prefs = next(settings, Prefs.class);

		pickModule(prefs, 1);
		screen.pause().resume();
		assertTrue(visible(main, R.id.ButtonCaravan));
		assertFalse(visible(main, R.id.ButtonMoto));
		click(main, R.id.ButtonCaravan);
		next(main, Caravan.class);

		pickModule(prefs, 2);
		screen.pause().resume();
		assertFalse(visible(main, R.id.ButtonCaravan));
		click(main, R.id.ButtonMoto);
		next(main, Moto.class);

		pickModule(prefs, 0);
		screen.pause().resume();
		assertFalse(visible(main, R.id.ButtonCaravan));
		assertFalse(visible(main, R.id.ButtonMoto));
	}

	/** Opens the modules list and picks an entry: 0 None, 1 Caravan, 2 Moto, 3 Car. */
	private static void pickModule(Prefs prefs, int entry) {
		// Item 0 opens the modules list dialog. The idle calls let the dialog appear, and then let
		// the choice be saved and the dialog close before the caller checks.
		shadowOf(prefs.getListView()).performItemClick(0);
		idle();
		shadowOf(dialog()).clickOnItem(entry);
		idle();
	}

	@Test
	public void offlineShowsTheBundledBanner() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		// setUp left no active network, so the bundled banner shows and the online image stays
		// hidden.
		assertTrue(visible(main, R.id.imageViewOff));
		assertFalse(visible(main, R.id.imageView1));
		ImageView banner = (ImageView) main.findViewById(R.id.imageViewOff);
		assertEquals(R.drawable.banner6, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backAsksBeforeClosing() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		// Back is consumed and only opens the exit question; the screen finishes once that
		// question is confirmed.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
		assertEquals(text(R.string.exit), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void flingFlipsThePage() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		long t = SystemClock.uptimeMillis();
		// A 300-pixel leftward swipe, from x 400 to x 100 within 20 ms, counts as a fling and
		// moves the flipper from page 0 to page 1.
		main.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		main.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
		main.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, flipper.getDisplayedChild());
	}
}
