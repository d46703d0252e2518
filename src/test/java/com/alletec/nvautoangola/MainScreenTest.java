package com.alletec.nvautoangola;

import static com.alletec.nvautoangola.Screens.*;
import static org.junit.Assert.*;

import com.alletec.nvautoangola.Settings.SmsHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		phone();
		vehicle("923111222", "Car", "4321");
	}

	@Test
	public void buttonsOpenTheirScreens() {
		NVAUTOActivity main = start(NVAUTOActivity.class);
		click(main, R.id.ButtonSettings);
		next(main, SettingsActivity.class);
		click(main, R.id.ButtonStop);
		next(main, StopActivity.class);
		click(main, R.id.ButtonAlarm);
		next(main, Car.class);
		click(main, R.id.ButtonHistory);
		next(main, SmsHistory.class);
	}
}
