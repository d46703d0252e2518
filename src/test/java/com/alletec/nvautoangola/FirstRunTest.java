/*
 * Covers the first run: the licence dialog, the checks on the number and name fields, and the
 * vehicle row stored with its defaults. It also covers refusing the licence. setUp stores no
 * vehicle, so the main screen starts with none.
 */
package com.alletec.nvautoangola;

import static com.alletec.nvautoangola.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Before
	public void setUp() {
		phone();
	}

	@Test
	public void firstRunAcceptsTheLicenceThenStoresTheVehicle() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		// InitActivity is built from the intent the main screen started, and the controller is
		// kept so the screen can be destroyed further down.
		ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class, started(main)).setup();
		InitActivity init = controller.get();
		assertEquals(text(R.string.eula_title), shadowOf(dialog()).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);

		// A click while a field is still empty only shows that field's toast, first for the number
		// and then for the name.
		click(init, R.id.nvauto_edit_button);
		assertEquals(text(R.string.nvauto_insert), ShadowToast.getTextOfLatestToast());
		type(init, R.id.nvauto_edit_nvauto, "923111222");
		click(init, R.id.nvauto_edit_button);
		assertEquals(text(R.string.name_insert), ShadowToast.getTextOfLatestToast());
		type(init, R.id.name_edit_name, "Car");
		click(init, R.id.nvauto_edit_button);

		Intent toMain = started(init);
		assertEquals(NVAUTOActivity.class.getName(), toMain.getComponent().getClassName());
		// the main screen below is reused, not recreated (its destroy would end the process)
		assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		// the finished first-run screen goes, the main screen's process stays
		controller.destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		DBAdapter db = new DBAdapter(app());
		db.open();
		Cursor cur = db.getAllUsers();
		assertTrue(cur.moveToFirst());
		assertEquals("923111222", cur.getString(2));
		assertEquals("Car", cur.getString(3));
		// Column 1 holds 1234 although no password was typed; columns 4, 8 and 9 get the fixed
		// values asserted here.
		assertEquals("1234", cur.getString(1));
		assertEquals("", cur.getString(4));
		assertEquals("250", cur.getString(8));
		assertEquals("7", cur.getString(9));
		db.close();

		// accepted once, not asked again
		int before = ShadowDialog.getShownDialogs().size();
		start(InitActivity.class);
		assertEquals(before, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void refusingTheLicenceClosesTheScreen() {
		InitActivity init = start(InitActivity.class);
		// The negative button finishes the calling screen; acceptance is not stored, so the
		// licence would be asked again.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(init.isFinishing());
	}
}
