package com.alletec.nvautoangola;

import static com.alletec.nvautoangola.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandScreensTest {

	@Before
	public void setUp() {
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
		click(stop, R.id.ButtonStop);
		confirm("4321");
		assertEquals("923111222: #4321#corteGPS", send(stop));
		click(stop, R.id.ButtonGo);
		confirm("4321");
		assertEquals("923111222: #4321#coff", send(stop));
	}

	@Test
	public void sendSmsAsksForThePermissionBeforeSending() {
		Intent intent = new Intent(app(), SendSms.class).putExtra("nvautophone", "923111222")
				.putExtra("command", "#4321#coff");
		SendSms sendSms = start(SendSms.class, intent);
		assertEquals(Manifest.permission.SEND_SMS, shadowOf(sendSms).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		grant(Manifest.permission.SEND_SMS);
		sendSms.onRequestPermissionsResult(SendSms.MY_PERMISSIONS_REQUEST_SMS,
				new String[] { Manifest.permission.SEND_SMS }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("923111222: #4321#coff", lastSms());
		assertTrue(sendSms.isFinishing());

		shadowOf(app()).denyPermissions(Manifest.permission.SEND_SMS);
		SendSms refused = start(SendSms.class, intent.putExtra("command", "#4321#info"));
		refused.onRequestPermissionsResult(SendSms.MY_PERMISSIONS_REQUEST_SMS,
				new String[] { Manifest.permission.SEND_SMS }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(text(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
		assertEquals("923111222: #4321#coff", lastSms());
	}

	@Test
	public void longCommandsGoAsMultipartSms() {
		grant(Manifest.permission.SEND_SMS);
		String longText = new String(new char[200]).replace('\0', 'x');
		start(SendSms.class, new Intent(app(), SendSms.class).putExtra("nvautophone", "923111222")
				.putExtra("command", longText));
		assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());
	}
}
