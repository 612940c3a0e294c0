/*
 * Tests LoginActivity. It checks the fields shown on launch, the local check on the username
 * before anything is posted, and the teacher row stored on a successful login. It also checks
 * which field gets the error for a wrong password or an unknown email, and the forgot-password
 * dialog, which refuses a malformed address locally and otherwise makes exactly one request.
 */
package lorbera.teachersapp.admin.digiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends SchoolTestCase {

	@Test
	public void launcherOpensLoginWithItsFields() {
		LoginActivity login = launch();
		for (int id : new int[] {R.id.username, R.id.password, R.id.login, R.id.forgotpass}) {
			assertTrue(login.findViewById(id).isShown());
		}
	}

	@Test
	public void emptyUsernameIsRefusedAndNothingPosted() {
		LoginActivity login = launch();
		// Only the password is typed. The username error appears and posted stays empty, so the
		// check runs before any request.
		type(login, R.id.password, "asha123");
		login.findViewById(R.id.login).performClick();
		settle();
		assertEquals("Please enter Username", ((EditText) login.findViewById(R.id.username)).getError().toString());
		assertTrue(posted.isEmpty());
	}

	@Test
	public void loginStoresTheTeacherAndOpensHome() {
		HomePageActivity home = login(ASHA, "asha123");
		Cursor teacher = new ConstantClass(home).GetTeacherData();
		assertEquals(1, teacher.getCount());
		// The stored teacher row holds the ids the server returned for this login: teacher_id "1"
		// and school_id "1".
		assertEquals("1", teacher.getString(teacher.getColumnIndex("teacher_id")));
		assertEquals("1", teacher.getString(teacher.getColumnIndex("school_id")));
	}

	@Test
	public void wrongPasswordAndUnknownEmailSetTheirErrors() {
		LoginActivity login = launch();
		EditText username = login.findViewById(R.id.username);
		EditText password = login.findViewById(R.id.password);
		username.setText(ASHA);
		password.setText("wrong");
		login.findViewById(R.id.login).performClick();
		waitFor("the password error", () -> password.getError() != null);
		assertEquals("Please enter a valid Password", password.getError().toString());

		// An unknown address marks the username field instead. The login screen stays open, and no
		// screen starts after either failure.
		username.setText("nobody@school.example");
		password.setText("asha123");
		login.findViewById(R.id.login).performClick();
		waitFor("the username error", () -> username.getError() != null);
		assertEquals("Please enter a valid email address", username.getError().toString());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordSendsAKnownEmailAndRefusesAnInvalidOne() {
		LoginActivity login = launch();
		// A malformed address is refused with a toast and no request.
		forgotPassword(login, "not an email");
		assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
		assertTrue(posted.isEmpty());

		forgotPassword(login, ASHA);
		waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast().contains(ASHA));
		assertEquals("Your password has been sent to " + ASHA, ShadowToast.getTextOfLatestToast());
		// Exactly one request, forgotpass.php, is made across both attempts.
		assertEquals("[teacher/forgotpass.php]", posted.toString());
	}

	/**
	 * Opens the forgot-password dialog, types the address, submits and waits for any request it
	 * starts to finish.
	 */
	static void forgotPassword(LoginActivity login, String email) {
		login.findViewById(R.id.forgotpass).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_forgot_password)).setText(email);
		dialog.findViewById(R.id.button_submit).performClick();
		settle();
	}
}
