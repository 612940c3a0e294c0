/*
 * Checks the home page and the options screen. The home tiles open Attendance, Remarks and
 * options, and the back key asks for confirmation before it finishes. Logout empties the local
 * teacher and student tables and opens LoginActivity, and the back key on options returns home.
 */
package lorbera.teachersapp.admin.digiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends SchoolTestCase {

	@Test
	public void homeOpensAttendanceRemarksAndOptions() {
		HomePageActivity home = login(ASHA, "asha123");
		home.findViewById(R.id.linear_attendance).performClick();
		next(home, Attendance.class);
		home.findViewById(R.id.linear_remarks).performClick();
		next(home, Remarks.class);
		home.findViewById(R.id.img_Profile).performClick();
		next(home, options.class);
	}

	@Test
	public void backKeyAsksBeforeItExits() {
		HomePageActivity home = login(ASHA, "asha123");
		// The back key shows a dialog: its negative button keeps the home page open, and its
		// positive button finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void logoutEmptiesBothTablesAndReturnsToLogin() {
		options options = fromHome(R.id.img_Profile, options.class);
		ConstantClass constant = new ConstantClass(options);
		// Inserts a student row first, so that the emptied tables show that logout cleared them.
		constant.InsertValue("502", "1", "Aarav Shah", "5", "A", "2026/12/17");
		options.findViewById(R.id.logout).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		next(options, LoginActivity.class);
		assertEquals(0, constant.getCount());
		assertEquals(0, constant.GetTeacherData().getCount());
	}

	@Test
	public void optionsBackKeyReturnsHome() {
		options options = fromHome(R.id.img_Profile, options.class);
		options.onBackPressed();
		next(options, HomePageActivity.class);
		assertTrue(options.isFinishing());
	}
}
