/*
 * Tests the profile screens reached from options. MyProfile opens filled with the teacher's stored
 * details, and an update survives reopening the screen. Its checks run in a fixed order and post
 * nothing when one fails. ChangePassword checks the current password, the match and an empty new
 * password, then stores the new password so that only it works at the next login.
 */
package lorbera.teachersapp.admin.digiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SchoolTestCase {

	static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the field has no error set.
	 */
	static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void viewProfileIsPrefilledAndUpdateIsStored() {
		options options = fromHome(R.id.img_Profile, options.class);
		options.findViewById(R.id.Btn_ViewProfile).performClick();
		MyProfile profile = next(options, MyProfile.class);
		assertEquals("Asha Rao", text(profile, R.id.edtName));
		assertEquals("12 Hill Road, Pune", text(profile, R.id.edtAddress1));
		assertEquals(ASHA, text(profile, R.id.edtEmail));
		assertEquals("9876543210", text(profile, R.id.edtMoblie));

		type(profile, R.id.edtAddress1, "7 River Street, Pune");
		profile.findViewById(R.id.btnUpdate).performClick();
		waitFor("the server's answer", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

		options.findViewById(R.id.Btn_ViewProfile).performClick();
		// The new address shows when MyProfile is opened again.
		assertEquals("7 River Street, Pune", text(next(options, MyProfile.class), R.id.edtAddress1));
	}

	@Test
	public void eachProfileCheckRefusesInItsOrderAndPostsNothing() {
		options options = fromHome(R.id.img_Profile, options.class);
		options.findViewById(R.id.Btn_ViewProfile).performClick();
		MyProfile profile = next(options, MyProfile.class);
		// Notes the post count so that the refused presses can be shown to send nothing.
		int posts = posted.size();
		int[] fields = {R.id.edtName, R.id.edtAddress1, R.id.edtMoblie, R.id.edtEmail};
		// An address of a single space is refused like an empty one, a 5-digit mobile number is
		// too short, and an email without "@" fails.
		String[] wrong = {"", " ", "98765", "asha at school"};
		String[] errors = {"Please Enter Your Name", "Please Enter Your Address", "Please Enter Your Valid Mobile Number",
				"Please Enter a Valid Email Id"};
		String[] right = {"Asha Rao", "12 Hill Road, Pune", "9876543210", ASHA};
		for (int i = 0; i < fields.length; i++) {
			type(profile, fields[i], wrong[i]);
		}
		// all four are wrong: each press shows the first one's error, then that field is mended
		for (int i = 0; i < fields.length; i++) {
			// Each press reports only the first wrong field in the order name, address, mobile,
			// email; the later fields stay without an error until their turn.
			profile.findViewById(R.id.btnUpdate).performClick();
			assertEquals(errors[i], error(profile, fields[i]));
			for (int later = i + 1; later < fields.length; later++) {
				assertNull(error(profile, fields[later]));
			}
			type(profile, fields[i], right[i]);
		}
		settle();
		assertEquals(posts, posted.size());
	}

	@Test
	public void changePasswordChecksTheFieldsThenStoresTheNewOne() {
		options options = fromHome(R.id.img_Profile, options.class);
		options.findViewById(R.id.btn_ChangePassword).performClick();
		ChangePassword change = next(options, ChangePassword.class);
		int posts = posted.size();

		type(change, R.id.edtOldPassword, "wrong");
		type(change, R.id.edtPassword, "newpass1");
		type(change, R.id.edtConfirmPassword, "newpass1");
		change.findViewById(R.id.btnUpdate).performClick();
		// The toast is compared after trim.
		assertEquals("Please Enter Correct Current Password", ShadowToast.getTextOfLatestToast().trim());

		type(change, R.id.edtOldPassword, "asha123");
		type(change, R.id.edtConfirmPassword, "newpass2");
		change.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Passwords don't match", error(change, R.id.edtConfirmPassword));

		// The confirm field still differs here, yet the error lands on the empty new password:
		// that check is reported instead of the mismatch.
		type(change, R.id.edtPassword, "");
		change.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Please Enter Your New Password", error(change, R.id.edtPassword));
		settle();
		assertEquals(posts, posted.size());

		type(change, R.id.edtPassword, "newpass1");
		type(change, R.id.edtConfirmPassword, "newpass1");
		change.findViewById(R.id.btnUpdate).performClick();
		waitFor("the server's answer", () -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change empties all three fields.
		for (int id : new int[] {R.id.edtOldPassword, R.id.edtPassword, R.id.edtConfirmPassword}) {
			assertEquals("", text(change, id));
		}

		// Logging in with the new password reaches the home page, while the old one is refused
		// with the password error.
		login(ASHA, "newpass1");
		LoginActivity login = launch();
		type(login, R.id.username, ASHA);
		type(login, R.id.password, "asha123");
		login.findViewById(R.id.login).performClick();
		waitFor("the refusal of the old password", () -> error(login, R.id.password) != null);
		assertEquals("Please enter a valid Password", error(login, R.id.password));
	}
}
