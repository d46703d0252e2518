/*
 * Feeds SMS to the app as the system would and checks what follows. Messages from a stored vehicle
 * are kept in history and shown with its name. Alarm texts sound the siren and open the chosen
 * module, tracker texts open the message screen, and other texts are ignored. The tests also cover
 * the coordinate parsing behind the map button, the history list, the locale-dependent help image,
 * the map marker, and the screens that need a vehicle. pdu builds the raw SMS bytes, and receive
 * broadcasts them and returns the screen the receiver opened.
 */
package com.alletec.nvautoangola;

import static com.alletec.nvautoangola.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alletec.nvautoangola.Settings.HelpVideo;
import com.alletec.nvautoangola.Settings.SmsHistory;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Id of the vehicle inserted in setUp; stored messages refer to it.
	 */
	private long car;

	@Before
	public void setUp() {
		phone();
		car = vehicle("923111222", "Car", "4321");
	}

	/** A GSM SMS-DELIVER PDU from an international number, with a 7-bit text. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0x04);
		// The leading plus is dropped, and the length byte counts digits, not bytes.
		String digits = from.replace("+", "");
		out.write(digits.length());
		out.write(0x91);
		// Digits go out in pairs with the two swapped, padded with F when the count is odd: "923"
		// becomes "923F", written as 0x29 then 0xF3.
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2) {
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		out.write(0x00);
		out.write(0x00);
		out.write(new byte[] { 0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00 }, 0, 7);
		// This length byte counts characters, not the packed bytes that follow.
		out.write(text.length());
		// Each character's 7 bits go above the bits already buffered, and a byte is written
		// whenever 8 are ready. "Status OK" has 9 characters, so 63 bits give 7 full bytes, and 7
		// bits are left over.
		int bits = 0;
		int buffer = 0;
		for (char c : text.toCharArray()) {
			buffer |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				out.write(buffer & 0xff);
				buffer >>= 8;
				bits -= 8;
			}
		}
		// Leftover bits go out as a final partial byte; with 8 characters (56 bits) nothing is
		// left and no extra byte is written.
		if (bits > 0) {
			out.write(buffer & 0xff);
		}
		return out.toByteArray();
	}

	/** An SMS arrives as Android delivers it; returns what the receiver opened, or null. */
	private static Intent receive(String from, String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(from, parts[i]);
		}
		// All parts go in one broadcast, one PDU each, so the receiver can join them into one
		// message.
		app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", pdus).putExtra("format", "3gpp"));
		// Idling runs the receiver on the main looper before the started activity is read; null
		// means it opened nothing.
		idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	private static Cursor history() {
		DBAdapter db = new DBAdapter(app());
		db.open();
		// The tests read the latest message from the first row, so rows come newest first.
		return db.getAllSms();
	}

	private static String shown(ShowSms show, int id) {
		return ((TextView) show.findViewById(id)).getText().toString();
	}

	@Test
	public void messageFromAStoredVehicleIsStoredAndShownWithItsName() {
		long begin = System.currentTimeMillis();
		// The sender's international form "+244923111222" matches the vehicle stored as
		// "923111222".
		Intent opened = receive("+244923111222", "Status OK");
		// offline, the status check answers at once: no fixed two-second wait
		assertTrue(System.currentTimeMillis() - begin < 2000);
		Cursor sms = history();
		assertTrue(sms.moveToFirst());
		// Column 1 holds the text and column 3 the id of the vehicle it came from.
		assertEquals("Status OK", sms.getString(1));
		assertEquals(String.valueOf(car), sms.getString(3));
		ShowSms show = start(ShowSms.class, opened);
		assertEquals("Car", shown(show, R.id.NVAUTOName));
		assertEquals("+244923111222", shown(show, R.id.PhoneID));
		assertEquals("Status OK", shown(show, R.id.SMSText));
		click(show, R.id.ok_button);
		assertTrue(show.isFinishing());

		// a long text arrives in parts and is kept whole
		receive("+244923111222", "Status OK", " Battery 80");
		sms = history();
		assertTrue(sms.moveToFirst());
		assertEquals("Status OK Battery 80", sms.getString(1));
	}

	@Test
	public void alarmFromAnUnknownSenderSoundsTheSirenAndOpensTheModule() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Intent opened = receive("+244911999888", "E1 MOVIMENTO DETECTADO");
		// With no module preference set, an alarm from any sender opens Caravan with the play
		// extra and starts the siren; the message is still stored.
		assertEquals(Caravan.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("play", false));
		assertTrue(SmsReceiver.mp.isPlaying());
		assertEquals(1, history().getCount());
		ShadowMediaPlayer firstSiren = shadowOf(SmsReceiver.mp);

		// commit writes the preference at once, so the next alarm already opens Moto.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("modulesPref", "moto").commit();
		opened = receive("+244911999888", "E1 MOVEMENT DETECTED");
		assertEquals(Moto.class.getName(), opened.getComponent().getClassName());
		// one siren at a time: the first one is stopped and released
		assertEquals(ShadowMediaPlayer.State.END, firstSiren.getState());
	}

	@Test
	public void trackerTextFromAnUnknownSenderIsShownAndOtherTextIgnored() {
		// Tracker texts from an unknown sender are shown under a label chosen from the text:
		// NVMOBILE under nvmobile_gps, CRD under nvauto_gps. Both are stored.
		ShowSms show = start(ShowSms.class, receive("+244911999888", "NVMOBILE SLD 100"));
		assertEquals(text(R.string.nvmobile_gps), shown(show, R.id.NVAUTOName));
		show = start(ShowSms.class, receive("+244911999888", "CRD 12"));
		assertEquals(text(R.string.nvauto_gps), shown(show, R.id.NVAUTOName));
		assertEquals(2, history().getCount());
		// Started with only the message extra, ShowSms still picks the label from the text.
		show = start(ShowSms.class, new Intent(app(), ShowSms.class).putExtra("message", "CRD 12"));
		assertEquals(text(R.string.nvauto_gps), shown(show, R.id.NVAUTOName));

		// Plain text from an unknown number opens nothing, and a number one digit off the stored
		// one does not match it; neither message is stored.
		assertNull(receive("+244911999888", "Hello"));
		assertNull(receive("+244923111223", "Status OK"));
		assertEquals(2, history().getCount());
	}

	/** Shows a message and presses the map button; returns the geo URI, or null without one. */
	private static String map(String message) {
		// Vehicle id 1 is the one inserted in setUp, so its name Car labels the map point.
		ShowSms show = start(ShowSms.class, new Intent(app(), ShowSms.class).putExtra("message", message)
				.putExtra("nvauto", String.valueOf(1)).putExtra("phone", "+244923111222"));
		if (!visible(show, R.id.map_button)) {
			return null;
		}
		click(show, R.id.map_button);
		return started(show).getDataString();
	}

	@Test
	public void coordinatesOpenTheMapWithSignedDegrees() {
		// Latitude and longitude get a minus for S and W, and the decimal comma becomes a point.
		// The query repeats both values with the comma encoded as %2C, followed by the name and
		// zoom 16.
		assertEquals("geo:-8.8383,13.2344?q=-8.8383%2C13.2344(Car)&z=16",
				map("NV AUTO\nPosition\nLat: 8,8383 S\nLong=13,2344 E"));
		assertEquals("geo:8.8383,-13.2344?q=8.8383%2C-13.2344(Car)&z=16",
				map("NV AUTO\nPosition\nLAT=8,8383N\nLONG=13,2344W"));
		// Other layouts are accepted too: a NVMOBILE text using LON, a blank line with leading
		// spaces, and LON after an NV AUTO header.
		assertEquals("geo:-8.1,13.2?q=-8.1%2C13.2(Car)&z=16",
				map("NVMOBILE\nCar\n01/01\n0 km/h\nLAT:8,1S\nLON:13,2E"));
		assertEquals("geo:-8.5,13.5?q=-8.5%2C13.5(Car)&z=16", map("NV AUTO\n\nPosition\n LAT=8,5S\n LONG=13,5E"));
		assertEquals("geo:-8.5,13.5?q=-8.5%2C13.5(Car)&z=16", map("NV AUTO\nPosition\nLAT=8,5S\nLON=13,5E"));
		// Without coordinates the map button stays hidden, so map returns null.
		assertNull(map("NV AUTO\nNo fix"));
		// too few lines for the fixed positions, a LAT on the last line, no LAT prefix there
		assertNull(map("LAT=8,5S LON=13,5E"));
		assertNull(map("LON=13,5E\nLAT=8,5S"));
		assertNull(map("NV AUTO\nPosition\nSpeed 0\nLONG=13,5E\nno LAT"));
	}

	@Test
	public void historyListsNewestFirstAndOpensForwardsAndDeletes() {
		DBAdapter db = new DBAdapter(app());
		db.open();
		// The second row is 86400000 ms, one day, later than the first.
		db.insertSms("first", "0", String.valueOf(car), "+244923111222");
		db.insertSms("second", "86400000", String.valueOf(car), "+244923111333");
		db.close();
		SmsHistory smsHistory = start(SmsHistory.class);
		ListView list = smsHistory.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// The newer row is child 0, and its date label is expected to start with day 02.
		TextView phone = (TextView) list.getChildAt(0).findViewById(R.id.phonelabel);
		assertEquals("+244923111333", phone.getText().toString());
		TextView date = (TextView) list.getChildAt(0).findViewById(R.id.label);
		assertTrue(date.getText().toString().startsWith("02 "));

		shadowOf(list).performItemClick(0);
		ShowSms show = next(smsHistory, ShowSms.class);
		assertEquals("second", shown(show, R.id.SMSText));

		// A long click on the older row opens a menu titled with its text; item 1 forwards it.
		list.getChildAt(1).performLongClick();
		idle();
		assertEquals("first", shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(1);
		ForwardSms forward = next(smsHistory, ForwardSms.class);
		click(forward, R.id.send_button);
		// Sending with no number only shows a toast; once a number is typed, the stored text goes
		// to it.
		assertEquals(text(R.string.new_phone), ShadowToast.getTextOfLatestToast());
		type(forward, R.id.new_nvauto_edit_nvauto, "923555666");
		click(forward, R.id.send_button);
		assertEquals("923555666: first", send(forward));

		list.getChildAt(0).performLongClick();
		idle();
		// Item 0 of the menu deletes the newer row, leaving one.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(1, smsHistory.getListView().getAdapter().getCount());

		click(smsHistory, R.id.help1);
		next(smsHistory, HelpVideo.class);
	}

	@Test
	public void helpImageFollowsTheLocale() {
		Locale before = Locale.getDefault();
		// Language and country pairs are matched by index with the expected images; Portuguese
		// with no country gets the English image.
		String[][] cases = { { "pt", "PT" }, { "pt", "BR" }, { "fr", "CA" }, { "pt", "" } };
		int[] images = { R.drawable.message_help_pt, R.drawable.message_help_ptbr, R.drawable.message_help_fr,
				R.drawable.message_help_en };
		try {
			for (int i = 0; i < cases.length; i++) {
				Locale.setDefault(new Locale(cases[i][0], cases[i][1]));
				ImageView image = (ImageView) start(HelpVideo.class).findViewById(R.id.imageView);
				assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			}
		} finally {
			// The default locale is restored even when an assertion fails, so later tests keep
			// theirs.
			Locale.setDefault(before);
		}
	}

	@Test
	public void mapsActivityMarksThePosition() {
		// The position arrives as raw LAT= and LONG= fields, which are parsed into signed degrees,
		// as the toast shows.
		MapsActivity maps = start(MapsActivity.class, new Intent(app(), MapsActivity.class)
				.putExtra("latitude", "LAT=8,8383S").putExtra("longitude", "LONG=13,2344E")
				.putExtra("time", 0L).putExtra("street", "Rua 1"));
		assertEquals("Latitude:-8.8383 Longitude:13.2344", ShadowToast.getTextOfLatestToast());
		MapView map = (MapView) maps.findViewById(R.id.map_view);
		MapItemizedOverlay overlay = (MapItemizedOverlay) map.getOverlays().get(0);
		assertEquals(1, overlay.size());
		GeoPoint point = overlay.getItem(0).getPoint();
		// GeoPoint stores micro-degrees, so -8.8383 becomes -8838300; a delta of 1 allows for
		// rounding.
		assertEquals(-8838300, point.getLatitudeE6(), 1);
		assertEquals(13234400, point.getLongitudeE6(), 1);
		// The map is centred on the very point object the marker holds.
		assertSame(point, map.getController().getCenter());
		assertEquals("NV AUTO", overlay.getItem(0).getTitle());
		assertTrue(overlay.getItem(0).getSnippet().startsWith("Lat:-8.8383 Lon:13.2344 "));
		// The snippet begins with both coordinates and ends with the street on its own line.
		assertTrue(overlay.getItem(0).getSnippet().endsWith("\nRua 1"));

		// onTap consumes the tap and shows the marker's title and snippet in a dialog.
		assertTrue(overlay.onTap(0));
		assertEquals("NV AUTO", shadowOf(dialog()).getTitle().toString());
		assertEquals(overlay.getItem(0).getSnippet(), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void trackingAndCallScreensNeedAVehicle() {
		// With a vehicle stored, both screens show their own layout; once the table is emptied,
		// each hands over to the first-run screen.
		assertNotNull(start(TrackingActivity.class).findViewById(R.id.flipper));
		assertNotNull(start(CallActivity.class).findViewById(R.id.flipper));
		DBAdapter db = new DBAdapter(app());
		db.open();
		db.clearTable();
		db.close();
		next(start(TrackingActivity.class), InitActivity.class);
		next(start(CallActivity.class), InitActivity.class);
	}
}
