/*
 * Drives the vehicle command screens (stop, car alarm, caravan, moto) and SendSms under
 * Robolectric. Each test taps a button, answers the confirmation and password dialogs with the
 * Screens helpers, then follows the intent to SendSms. It then checks the SMS that reached
 * SmsManager as "number: text". Every command has the form "#password#command" and goes to the
 * vehicle's stored number. setUp gives each test a phone that can send SMS and one stored vehicle
 * with password 4321.
 */
package com.alletec.nvautoangola;

import static com.alletec.nvautoangola.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommandScreensTest {

	@Before
	public void setUp() {
		// Also forgets messages sent by earlier tests, so lastSms only sees what this test sends.
		phone();
		vehicle("923111222", "Car", "4321");
	}

	/** Confirms the command dialog, then types the password. */
	private static void confirm(String pw) {
		press(AlertDialog.BUTTON_POSITIVE);
		password(pw);
	}

	@Test
	public void stopBlocksAndUnblocks() {
		StopActivity stop = start(StopActivity.class);
		// Stop sends the block command and Go the unblock one, each after its own confirmation and
		// password.
		click(stop, R.id.ButtonStop);
		confirm("4321");
		assertEquals("923111222: #4321#corteGPS", send(stop));
		click(stop, R.id.ButtonGo);
		confirm("4321");
		assertEquals("923111222: #4321#coff", send(stop));
	}

	@Test
	public void stopSendsToThePickedVehicle() {
		// With two vehicles stored, a picker list opens before the confirmation; item 1 is the
		// second one inserted, so its number and password 1111 are used.
		vehicle("923333444", "Truck", "1111");
		StopActivity stop = start(StopActivity.class);
		click(stop, R.id.ButtonStop);
		shadowOf(dialog()).clickOnItem(1);
		confirm("1111");
		assertEquals("923333444: #1111#corteGPS", send(stop));
	}

	@Test
	public void withoutVehiclesTheFirstRunScreenOpens() {
		// Emptying the vehicle table makes the stop screen hand over to the first-run screen
		// instead of sending anything.
		DBAdapter db = new DBAdapter(app());
		db.open();
		db.clearTable();
		db.close();
		next(start(StopActivity.class), InitActivity.class);
	}

	@Test
	public void carArmsDisarmsAndParks() {
		Car car = start(Car.class);
		click(car, R.id.ButtonArm);
		confirm("4321");
		assertEquals("923111222: #4321#arma", send(car));
		click(car, R.id.ButtonDesarm);
		confirm("4321");
		assertEquals("923111222: #4321#desarma", send(car));
		click(car, R.id.ButtonPark);
		confirm("4321");
		assertEquals("923111222: #4321#parque", send(car));
	}

	/** Caravan and Moto send with the stored password, after the confirmation alone. */
	private static void assertModule(Activity module) {
		// buttons and commands are parallel arrays: the i-th button must send the i-th command.
		int[] buttons = { R.id.ButtonArm, R.id.ButtonDesarm, R.id.ButtonSirenOn, R.id.ButtonSirenOff };
		String[] commands = { "armar", "desarmar", "sirene#on", "sirene#off" };
		for (int i = 0; i < buttons.length; i++) {
			click(module, buttons[i]);
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("923111222: #4321#" + commands[i], send(module));
		}
	}

	@Test
	public void caravanSendsItsCommands() {
		assertModule(start(Caravan.class));
	}

	@Test
	public void motoSendsItsCommands() {
		assertModule(start(Moto.class));
	}

	@Test
	public void alarmButtonBlinksUntilTappedAndStopsTheSiren() {
		// Gives every media source a 100 ms duration with no preparation delay, so the siren
		// player can be created and started under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		for (Class<? extends Activity> type : Arrays.asList(Caravan.class, Moto.class)) {
			// The siren is the static SmsReceiver.mp shared with the module screen; a fresh one is
			// created and started on each pass because the previous pass stopped it.
			SmsReceiver.mp = SmsReceiver.create(app(), R.raw.siren1, true);
			SmsReceiver.mp.start();
			// The play extra makes the module screen animate its button while the siren sounds;
			// tapping that button must clear the animation and stop the shared player.
			Activity module = start(type, new Intent(app(), type).putExtra("play", true));
			int id = type == Caravan.class ? R.id.ButtonCaravan : R.id.ButtonMoto;
			assertNotNull(module.findViewById(id).getAnimation());
			click(module, id);
			assertNull(module.findViewById(id).getAnimation());
			assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(SmsReceiver.mp).getState());
		}
	}

	@Test
	public void sendSmsAsksForThePermissionBeforeSending() {
		// The same intent is reused below with a different command, since putExtra changes it in
		// place.
		Intent intent = new Intent(app(), SendSms.class).putExtra("nvautophone", "923111222")
				.putExtra("command", "#4321#coff");
		SendSms sendSms = start(SendSms.class, intent);
		// SEND_SMS is not granted yet, so SendSms requests it first and nothing has reached
		// SmsManager.
		assertEquals(Manifest.permission.SEND_SMS, shadowOf(sendSms).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		grant(Manifest.permission.SEND_SMS);
		// Robolectric does not deliver a permission result by itself, so the callback is called
		// directly with a grant.
		sendSms.onRequestPermissionsResult(SendSms.MY_PERMISSIONS_REQUEST_SMS,
				new String[] { Manifest.permission.SEND_SMS }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("923111222: #4321#coff", lastSms());
		assertTrue(sendSms.isFinishing());

		shadowOf(app()).denyPermissions(Manifest.permission.SEND_SMS);
		SendSms refused = start(SendSms.class, intent.putExtra("command", "#4321#info"));
		refused.onRequestPermissionsResult(SendSms.MY_PERMISSIONS_REQUEST_SMS,
				new String[] { Manifest.permission.SEND_SMS }, new int[] { PackageManager.PERMISSION_DENIED });
		// After the refusal the toast shows and the last SMS is still the earlier #4321#coff,
		// which proves #4321#info was never sent.
		assertEquals(text(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
		assertEquals("923111222: #4321#coff", lastSms());
	}

	@Test
	public void longCommandsGoAsMultipartSms() {
		grant(Manifest.permission.SEND_SMS);
		// Two hundred characters are more than one SMS holds, so SendSms takes the multipart
		// branch and the text is expected in two parts.
		String longText = new String(new char[200]).replace('\0', 'x');
		start(SendSms.class, new Intent(app(), SendSms.class).putExtra("nvautophone", "923111222")
				.putExtra("command", longText));
		assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());
	}
}
