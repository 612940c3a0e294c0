/*
 * Drives the attendance screens end to end through SchoolTestCase: log in, pick type, class,
 * division and subject on Attendance, open UpdateAttendance, tick students and submit. It then
 * reads back what the server stored through get_attend.php. The helpers classList, submit and
 * stored carry that path and are shared by the tests. pickDate and icon do the same for
 * View_Attendance.
 */
package lorbera.teachersapp.admin.digiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends SchoolTestCase {

	/**
	 * Builds the date in the yyyy/MM/dd form the screens show. Calendar months start at zero,
	 * hence the +1: the fifth of January 2026 gives "2026/01/05".
	 */
	static String today() {
		Calendar now = Calendar.getInstance();
		return String.format("%d/%02d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * choose waits until each spinner holds the item and lets what it loads arrive before the next
	 * one is set. The subject is skipped when null, as for Full Day Attendance, whose subject row
	 * is hidden. The method returns only once the class list has an adapter.
	 */
	static UpdateAttendance classList(Attendance attendance, String type, String standard, String division, String subject) {
		choose((Spinner) attendance.findViewById(R.id.spinner_type_attend), type);
		choose((Spinner) attendance.findViewById(R.id.spinner1), standard);
		choose((Spinner) attendance.findViewById(R.id.spinner2), division);
		if (subject != null) {
			choose((Spinner) attendance.findViewById(R.id.spinner3), subject);
		}
		attendance.findViewById(R.id.btnSubmit).performClick();
		UpdateAttendance update = next(attendance, UpdateAttendance.class);
		ListView list = update.findViewById(R.id.list_view);
		waitFor("the class list", () -> list.getAdapter() != null);
		return update;
	}

	/** Ticks the students at these positions present and presses the last row's submit. */
	static void submit(UpdateAttendance update, int... present) {
		ListView list = update.findViewById(R.id.list_view);
		for (int position : present) {
			list.getAdapter().getView(position, null, list).findViewById(R.id.cb1).performClick();
		}
		// The final submit button is expected on the last row only, so its visibility is asserted
		// before it is pressed.
		int last = list.getAdapter().getCount() - 1;
		View lastRow = list.getAdapter().getView(last, null, list);
		assertEquals(View.VISIBLE, lastRow.findViewById(R.id.finalsubmit).getVisibility());
		lastRow.findViewById(R.id.finalsubmit).performClick();
	}

	/**
	 * Returns the stored rows as "name=status" joined by spaces. A reply without "list" leaves
	 * rows null and gives "", which is how "nothing stored" is checked.
	 */
	static String stored(String standard, String division, String date, String subject, String flag) throws Exception {
		JSONArray rows = post("teacher/get_attend.php", "standard", standard, "school_id", "1", "division", division,
				"date", date, "subject", subject, "flag", flag).optJSONArray("list");
		StringBuilder text = new StringBuilder();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			text.append(rows.getJSONObject(i).getString("std_name")).append('=').append(rows.getJSONObject(i).getString("status")).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void regularAttendanceListsTheClassAndStoresWhoIsAbsent() throws Exception {
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		UpdateAttendance update = classList(attendance, "Regular Attendance", "5", "A", "Maths");
		assertEquals(today(), ((TextView) update.findViewById(R.id.selectdate)).getText().toString());
		assertEquals(3, ((ListView) update.findViewById(R.id.list_view)).getAdapter().getCount());
		// Of the three students, positions 0 and 2 are ticked, so only position 1 is absent and is
		// stored as A.
		submit(update, 0, 2);

		// The confirm dialog lists only the unticked students; its OK button sends the attendance
		// and closes the class list.
		ListView absent = ShadowDialog.getLatestDialog().findViewById(R.id.lst_absent);
		assertEquals(1, absent.getAdapter().getCount());
		assertEquals("2 Diya Patel", absent.getAdapter().getItem(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		waitFor("the class list to close", update::isFinishing);
		assertEquals("Attendance submitted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Aarav Shah=P Diya Patel=A Kabir Singh=P", stored("5", "A", today(), "Maths", "RA"));
	}

	@Test
	public void fullDayForAClassWithoutDivisionStoresEveryone() throws Exception {
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		UpdateAttendance update = classList(attendance, "Full Day Attendance", "7", "No Division", null);
		assertEquals(View.GONE, update.findViewById(R.id.lnr_subject).getVisibility());
		submit(update, 0, 1);
		waitFor("the class list to close", update::isFinishing);
		// A class chosen with "No Division" is stored with division "0", an empty subject and flag
		// FDA, while Regular Attendance uses RA.
		assertEquals("Anaya Joshi=P Vivaan Mehta=P", stored("7", "0", today(), "", "FDA"));
	}

	@Test
	public void aNameWithAnApostropheIsStoredAsWritten() throws Exception {
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		UpdateAttendance update = classList(attendance, "Full Day Attendance", "6", "No Division", null);
		submit(update, 0);
		waitFor("the class list to close", update::isFinishing);
		// Checks that a name holding an apostrophe comes back from the server unchanged.
		assertEquals("Tara D'Souza=P", stored("6", "0", today(), "", "FDA"));
	}

	@Test
	public void requestsThatFailAreReportedAndKeepTheClassList() {
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		UpdateAttendance update = classList(attendance, "Full Day Attendance", "7", "No Division", null);
		// The server stops after the list has loaded, so both reloading the list through the date
		// picker and submitting must report NO_RESPONSE.
		server.stop(0);
		update.findViewById(R.id.selectdate).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the report", () -> NO_RESPONSE.equals(ShadowToast.getTextOfLatestToast()));
		ListView list = update.findViewById(R.id.list_view);
		// The failed reload leaves the two rows already shown.
		assertEquals(2, list.getAdapter().getCount());

		// Cleared so that the next wait cannot be met by the toast from the failed reload.
		ShadowToast.reset();
		submit(update, 0, 1);
		waitFor("the report", () -> NO_RESPONSE.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(update.isFinishing());
	}

	@Test
	public void submittingTheSameAttendanceAgainIsRefused() throws Exception {
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		UpdateAttendance first = classList(attendance, "Full Day Attendance", "7", "No Division", null);
		submit(first, 0, 1);
		waitFor("the class list to close", first::isFinishing);

		UpdateAttendance again = classList(attendance, "Full Day Attendance", "7", "No Division", null);
		submit(again, 0, 1);
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().contains("already"));
		assertFalse(again.isFinishing());
		// The second, refused submission leaves the first one's rows as they were.
		assertEquals("Anaya Joshi=P Vivaan Mehta=P", stored("7", "0", today(), "", "FDA"));
	}

	@Test
	public void tappingTheDatePicksTheDayOfTheAttendance() throws Exception {
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		UpdateAttendance update = classList(attendance, "Regular Attendance", "5", "B", "English");
		update.findViewById(R.id.selectdate).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 0, 5);
		// updateDate takes a zero-based month, so 0 picks January and the label becomes
		// "2026/01/05".
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2026/01/05", ((TextView) update.findViewById(R.id.selectdate)).getText().toString());
		// Picking a date posts std_detail.php again. The wait holds once a later entry follows the
		// first one in posted, that is, once there are at least two.
		waitFor("the list for that day", () -> posted.lastIndexOf("teacher/std_detail.php") > posted.indexOf("teacher/std_detail.php"));
		settle();

		submit(update, 0, 1);
		waitFor("the class list to close", update::isFinishing);
		assertEquals("Isha Nair=P Rohan Das=P", stored("5", "B", "2026/01/05", "English", "RA"));
		assertEquals("", stored("5", "B", today(), "English", "RA"));
	}

	@Test
	public void viewAttendanceShowsEachStudentsIconOrNoData() throws Exception {
		// Seeds class 5/B's Maths attendance for 2026/03/09 directly through the web service: Isha
		// Nair absent, Rohan Das present.
		post("teacher/attend_insert_new.php", "subject", "Maths", "standard", "5", "division", "B", "date", "2026/03/09",
				"flag", "RA", "school_id", "1", "attend_string",
				"('1','1','504','5','B','1','Isha Nair','A','Maths','2026/03/09','RA',NOW()),"
						+ "('1','1','505','5','B','2','Rohan Das','P','Maths','2026/03/09','RA',NOW())");
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		choose((Spinner) attendance.findViewById(R.id.spinner1), "5");
		choose((Spinner) attendance.findViewById(R.id.spinner2), "B");
		choose((Spinner) attendance.findViewById(R.id.spinner3), "Maths");
		attendance.findViewById(R.id.view_attend).performClick();
		View_Attendance view = next(attendance, View_Attendance.class);

		// Month 2 is March. That day's rows show the absent and present icons; the tenth has none,
		// so the no-data text replaces the list.
		pickDate(view, 2026, 2, 9);
		ListView rows = view.findViewById(R.id.view_attend);
		waitFor("the stored attendance", () -> rows.getAdapter() != null);
		assertEquals(View.GONE, view.findViewById(R.id.tv_noData).getVisibility());
		assertEquals(R.drawable.a, icon(rows, 0));
		assertEquals(R.drawable.present_1, icon(rows, 1));

		pickDate(view, 2026, 2, 10);
		waitFor("the no-data text", () -> view.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows.getVisibility());
	}

	/**
	 * Opens the date picker from linear_date, sets a zero-based month and confirms with the
	 * positive button.
	 */
	static void pickDate(View_Attendance view, int year, int month, int day) {
		view.findViewById(R.id.linear_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Returns the resource id the row's status image was created from, read through Robolectric's
	 * drawable shadow.
	 */
	static int icon(ListView rows, int position) {
		View row = rows.getAdapter().getView(position, null, rows);
		return shadowOf(((ImageView) row.findViewById(R.id.attendancestatus)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void submitAndViewWithoutClassOrSubjectAreRefused() {
		Attendance attendance = fromHome(R.id.linear_attendance, Attendance.class);
		// With nothing chosen, both buttons refuse with "Select Class".
		for (int id : new int[] {R.id.btnSubmit, R.id.view_attend}) {
			attendance.findViewById(id).performClick();
			assertEquals("Select Class", ShadowToast.getTextOfLatestToast());
		}
		choose((Spinner) attendance.findViewById(R.id.spinner1), "5");
		for (int id : new int[] {R.id.btnSubmit, R.id.view_attend}) {
			// Reset each time so each assertion sees the toast from its own click.
			ShadowToast.reset();
			attendance.findViewById(id).performClick();
			assertEquals("Select subject", ShadowToast.getTextOfLatestToast());
		}
		settle();
		// No screen may start after any of the refused clicks.
		assertEquals(null, shadowOf(attendance).getNextStartedActivity());
		assertTrue(attendance.findViewById(R.id.rel_spinner3).isShown());
	}
}
