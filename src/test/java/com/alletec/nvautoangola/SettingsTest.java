/*
 * Drives the settings screens under Robolectric and checks the command text each one sends and
 * what it stores afterwards. Each test begins from setUp, which calls phone() and stores one
 * vehicle whose row id is kept in car; the tests expect a vehicle stored next to get car + 1.
 * Screens are reached by clicking a button and taking the next started activity, or by starting
 * one directly with a rowID extra. The tests then answer dialogs, confirm with the password 4321,
 * and compare send()'s "number: text" result and the row read back through row().
 */
package com.alletec.nvautoangola;

import static com.alletec.nvautoangola.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alletec.nvautoangola.Settings.AuthorizedSchedule;
import com.alletec.nvautoangola.Settings.DeletePhone;
import com.alletec.nvautoangola.Settings.DeleteVehicle;
import com.alletec.nvautoangola.Settings.EditVehicle;
import com.alletec.nvautoangola.Settings.InsertPhone;
import com.alletec.nvautoangola.Settings.InsertVehicle;
import com.alletec.nvautoangola.Settings.Password;
import com.alletec.nvautoangola.Settings.Perimeter;
import com.alletec.nvautoangola.Settings.PhoneNumbers;
import com.alletec.nvautoangola.Settings.Speed;
import com.alletec.nvautoangola.Settings.Tow;
import com.alletec.nvautoangola.Settings.Vehicle;
import com.artifex.mupdflib.MuPDFActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Row id of the vehicle stored in setUp; tests read its columns back by index through row().
	 */
	private long car;

	@Before
	public void setUp() {
		phone();
		// Stored with password 4321 and number 923111222, which is why most expected commands
		// start with "923111222: #4321#".
		car = vehicle("923111222", "Car", "4321");
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Opens a new adapter on every call and returns the row without closing it; as the tests read
	 * it, column 1 holds the password, 2 the number, 3 the name, 5 the second phone and 8 the
	 * speed.
	 */
	private static Cursor row(long id) {
		DBAdapter db = new DBAdapter(app());
		db.open();
		return db.getUser(id);
	}

	/**
	 * Reads a field inside the latest dialog's custom view, used to check what a reopened dialog
	 * prefills.
	 */
	private static String dialogText(int id) {
		return ((TextView) shadowOf(dialog()).getView().findViewById(id)).getText().toString();
	}

	private static void dialogType(int id, String text) {
		((EditText) shadowOf(dialog()).getView().findViewById(id)).setText(text);
	}

	@Test
	public void settingsShowsTheVersionAndOpensTheManual() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		assertEquals("Ver. 3.0", ((TextView) settings.findViewById(R.id.VerNumber)).getText().toString());
		File manual = new File(SettingsActivity.getFilesDirectory(app()), "manualnvautoangolav3.pdf");
		// The manual may still be written after start returns, so this waits up to 100 × 20 ms = 2
		// s for the file to gain bytes before asserting.
		for (int i = 0; i < 100 && manual.length() == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(manual.length() > 0);
		click(settings, R.id.ButtonManual);
		MuPDFActivity viewer = next(settings, MuPDFActivity.class);
		// The viewer must be opened with the absolute path of that same file as its intent data.
		assertEquals(manual.getAbsolutePath(), viewer.getIntent().getDataString());
	}

	@Test
	public void infoAsksTheVehicle() {
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, R.id.ButtonInfo);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("923111222: #info", send(settings));
	}

	@Test
	public void speedIsStoredAndSent() {
		DBAdapter db = new DBAdapter(app());
		db.open();
		// Stores speed 250 and first phone 911000111, so the screen shows 250 and the speed
		// command carries that phone.
		db.updateVehicle(car, "4321", "923111222", "Car", "911000111", "", "", "", "250", "7");
		db.close();
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, R.id.ButtonSpeed);
		Speed speed = next(settings, Speed.class);
		assertEquals("250", ((TextView) speed.findViewById(R.id.SpeedNumber)).getText().toString());
		// An empty field only toasts new_speed; the later value 120 is sent with #vl and the first
		// phone, and replaces column 8.
		click(speed, R.id.new_speed_edit_button);
		assertEquals(text(R.string.new_speed), toast());
		type(speed, R.id.new_speed_edit_speed, "120");
		click(speed, R.id.new_speed_edit_button);
		assertEquals("923111222: #4321#vl#120#911000111", send(speed));
		assertEquals("120", row(car).getString(8));
		// a vehicle no longer stored opens an empty form
		start(Speed.class, new Intent(app(), Speed.class).putExtra("rowID", car + 1));
	}

	@Test
	public void perimeterOnKeepsTheMetresAndOffTurnsItOff() {
		// None, 0 and 1.5 each toast invalid_number, so the metres must be a positive whole
		// number; the toast is reset between tries so each assertion sees a fresh one.
		Perimeter perimeter = start(Perimeter.class);
		click(perimeter, R.id.ButtonStop);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.nvauto_perimeter_invalid_number), toast());
		ShadowToast.reset();
		dialogType(R.id.perimeterMeters, "0");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.nvauto_perimeter_invalid_number), toast());
		ShadowToast.reset();
		dialogType(R.id.perimeterMeters, "1.5");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.nvauto_perimeter_invalid_number), toast());
		// An entry of 100 goes out and is stored under perimeter as 150, while 600 below passes
		// unchanged.
		dialogType(R.id.perimeterMeters, "100");
		press(AlertDialog.BUTTON_POSITIVE);
		password("4321");
		assertEquals("923111222: #4321#perimetro#150", send(perimeter));
		assertEquals(150, PreferenceManager.getDefaultSharedPreferences(app()).getInt("perimeter", 0));

		click(perimeter, R.id.ButtonStop);
		// Reopening the dialog shows the stored 150 as the current perimeter.
		assertEquals("150", dialogText(R.id.currentPerimeter));
		dialogType(R.id.perimeterMeters, "600");
		press(AlertDialog.BUTTON_POSITIVE);
		password("4321");
		assertEquals("923111222: #4321#perimetro#600", send(perimeter));

		// Turning the perimeter off needs only the confirmation and the password, and sends off.
		click(perimeter, R.id.ButtonGo);
		press(AlertDialog.BUTTON_POSITIVE);
		password("4321");
		assertEquals("923111222: #4321#perimetro#off", send(perimeter));
	}

	/**
	 * Clicks a time field of the schedule dialog, which opens a TimePickerDialog, then sets and
	 * confirms the time and idles so the chosen time reaches the field before the next step.
	 */
	private static void pickTime(AlertDialog times, int field, int hour, int minute) {
		shadowOf(times).getView().findViewById(field).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void authorizedScheduleSendsThePickedTimes() {
		AuthorizedSchedule schedule = start(AuthorizedSchedule.class);
		click(schedule, R.id.ButtonAuthorizedScheduleGo);
		AlertDialog times = dialog();
		// Confirming before any time is picked toasts the same invalid_number text the perimeter
		// uses.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.nvauto_perimeter_invalid_number), toast());
		pickTime(times, R.id.authorized_scheduleInitHour, 7, 5);
		pickTime(times, R.id.authorized_scheduleEndHour, 22, 30);
		// The schedule dialog is clicked through the kept reference because the time pickers were
		// opened after it.
		times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		password("4321");
		// Times are zero-padded to HH:MM, so 7 and 5 go out as 07:05; the end time is also saved
		// under EndAuthorized.
		assertEquals("923111222: #4321#alertahorario#07:05#22:30", send(schedule));
		assertEquals("22:30", PreferenceManager.getDefaultSharedPreferences(app()).getString("EndAuthorized", ""));

		click(schedule, R.id.ButtonAuthorizedScheduleStop);
		press(AlertDialog.BUTTON_POSITIVE);
		password("4321");
		assertEquals("923111222: #4321#alertahorario#off", send(schedule));
	}

	@Test
	public void towOnAndOff() {
		Tow tow = start(Tow.class);
		click(tow, R.id.ButtonGo);
		press(AlertDialog.BUTTON_POSITIVE);
		password("4321");
		assertEquals("923111222: #4321#reboque#on", send(tow));
		click(tow, R.id.ButtonStop);
		press(AlertDialog.BUTTON_POSITIVE);
		password("4321");
		assertEquals("923111222: #4321#reboque#off", send(tow));
	}

	@Test
	public void vehiclesAreInsertedUpToSixteen() {
		Vehicle vehicles = start(Vehicle.class);
		click(vehicles, R.id.ButtonInsertVehicle);
		InsertVehicle insert = next(vehicles, InsertVehicle.class);
		type(insert, R.id.nvauto_edit_nvauto, "923333444");
		type(insert, R.id.name_edit_name, "Truck");
		click(insert, R.id.nvauto_edit_button);
		// Saving finishes the form, and the new row gets password 1234 though no password was
		// typed.
		assertTrue(insert.isFinishing());
		Cursor truck = row(car + 1);
		assertEquals("923333444", truck.getString(2));
		assertEquals("1234", truck.getString(1));

		// With Car and Truck stored, i from 3 to 16 adds 14 more, 16 vehicles in all.
		for (int i = 3; i <= 16; i++) {
			vehicle("92300000" + i, "V" + i, "1234");
		}
		// With 16 stored, opening the insert form shows exactly one new dialog, carrying
		// max_inserted_vehicles.
		int shown = ShadowDialog.getShownDialogs().size();
		start(InsertVehicle.class);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(text(R.string.max_inserted_vehicles), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void vehicleIsEdited() {
		Vehicle vehicles = start(Vehicle.class);
		click(vehicles, R.id.ButtonEditVehicle);
		EditVehicle edit = next(vehicles, EditVehicle.class);
		type(edit, R.id.new_nvauto_edit_nvauto, "923999888");
		type(edit, R.id.name_edit_name, "Van");
		click(edit, R.id.new_nvauto_edit_button);
		// The edit changes the number and name in place on the same row.
		assertEquals("923999888", row(car).getString(2));
		assertEquals("Van", row(car).getString(3));
	}

	/** Long-presses a row of the list and deletes it in the menu; returns the menu's title. */
	private static String longPressAndDelete(DeleteVehicle delete, int position) {
		// getChildAt counts only laid-out rows, so position is a visible row; its long press opens
		// a menu titled with that vehicle's name.
		ListView list = delete.getListView();
		list.getChildAt(position).performLongClick();
		// Idling lets the menu show before dialog() reads it.
		idle();
		AlertDialog menu = dialog();
		String title = shadowOf(menu).getTitle().toString();
		shadowOf(menu).clickOnItem(0);
		idle();
		return title;
	}

	@Test
	public void vehicleIsDeletedByLongPressButNotTheLast() {
		vehicle("923333444", "Truck", "1111");
		DeleteVehicle delete = start(DeleteVehicle.class);
		// Deleting Car leaves one row; trying the same on Truck then shows no_vehicles and the
		// count stays 1, so the last vehicle is kept.
		assertEquals("Car", longPressAndDelete(delete, 0));
		assertEquals(1, delete.getListView().getAdapter().getCount());
		assertEquals("Truck", longPressAndDelete(delete, 0));
		assertEquals(text(R.string.no_vehicles), shadowOf(dialog()).getMessage().toString());
		assertEquals(1, delete.getListView().getAdapter().getCount());
	}

	@Test
	public void phoneNumbersFillTheFirstFreeSlotAndAreDeleted() {
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, R.id.ButtonPhoneNumbers);
		PhoneNumbers numbers = next(settings, PhoneNumbers.class);
		click(numbers, R.id.ButtonInsertNumber);
		InsertPhone insert = next(numbers, InsertPhone.class);
		// With no extra phone stored, only the first slot's field is shown.
		assertTrue(visible(insert, R.id.phone1_edit));
		assertFalse(visible(insert, R.id.phone2_edit));
		// An empty number only toasts new_phone.
		click(insert, R.id.new_phone1_edit_button);
		assertEquals(text(R.string.new_phone), toast());
		type(insert, R.id.phone1_edit, "911000111");
		click(insert, R.id.new_phone1_edit_button);
		assertEquals("923111222: #4321#in#911000111", send(insert));

		// Once slot 1 is filled the form reopens on slot 2, and the number saved there lands in
		// column 5.
		click(numbers, R.id.ButtonInsertNumber);
		insert = next(numbers, InsertPhone.class);
		assertFalse(visible(insert, R.id.phone1_edit));
		assertTrue(visible(insert, R.id.phone2_edit));
		type(insert, R.id.phone2_edit, "911000222");
		click(insert, R.id.new_phone2_edit_button);
		assertEquals("923111222: #4321#in#911000222", send(insert));
		assertEquals("911000222", row(car).getString(5));

		// Deleting slot 2 sends #rn with that number and blanks column 5.
		click(numbers, R.id.ButtonDeleteNumber);
		DeletePhone delete = next(numbers, DeletePhone.class);
		assertTrue(visible(delete, R.id.PhoneNumber2));
		click(delete, R.id.new_phone2_edit_button);
		assertEquals("923111222: #4321#rn#911000222", send(delete));
		assertEquals("", row(car).getString(5));
		// a vehicle no longer stored shows no numbers
		delete = start(DeletePhone.class, new Intent(app(), DeletePhone.class).putExtra("rowID", car + 1));
		assertFalse(visible(delete, R.id.PhoneNumber1));
	}

	@Test
	public void passwordNeedsFourCharacters() {
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, R.id.ButtonPassword);
		Password password = next(settings, Password.class);
		// Three characters toast new_password; four are sent after the old password 4321 and
		// replace column 1.
		type(password, R.id.new_password_edit_password, "567");
		click(password, R.id.new_password_edit_button);
		assertEquals(text(R.string.new_password), toast());
		type(password, R.id.new_password_edit_password, "5678");
		click(password, R.id.new_password_edit_button);
		assertEquals("923111222: #4321#pw#5678", send(password));
		assertEquals("5678", row(car).getString(1));
	}

	@Test
	public void passwordOfThePickedVehicle() {
		long truck = vehicle("923333444", "Truck", "1111");
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, R.id.ButtonPassword);
		// With two vehicles the password button first shows a picker; item 1 is Truck, whose row
		// id arrives as the rowID extra.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(truck, next(settings, Password.class).getIntent().getLongExtra("rowID", 0));
	}

	/**
	 * Checks in order that an empty number toasts nvauto_insert, then an empty command toasts
	 * new_command; the command goes out as typed to the typed number, not the stored one.
	 */
	private static void assertCommandForm(Activity form) {
		click(form, R.id.new_command_edit_button);
		assertEquals(text(R.string.nvauto_insert), toast());
		type(form, R.id.new_nvauto_edit_nvauto, "923555666");
		click(form, R.id.new_command_edit_button);
		assertEquals(text(R.string.new_command), toast());
		type(form, R.id.new_command_edit_command, "#4321#status");
		click(form, R.id.new_command_edit_button);
		assertEquals("923555666: #4321#status", send(form));
	}

	@Test
	public void smsCommandSendsWhatIsTyped() {
		SettingsActivity settings = start(SettingsActivity.class);
		click(settings, R.id.ButtonSMSCommand);
		assertCommandForm(next(settings, SMSCommand.class));
		// Runs the same checks on both SMSCommand classes, the top-level one reached from settings
		// and the nested Settings.SMSCommand started directly.
		assertCommandForm(start(com.alletec.nvautoangola.Settings.SMSCommand.class));
	}
}
