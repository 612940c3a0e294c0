package lorbera.teachersapp.admin.digiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		type(login, R.id.password, "asha123");
		login.findViewById(R.id.login).performClick();
		settle();
		assertEquals("Please enter Username", ((EditText) login.findViewById(R.id.username)).getError().toString());
		assertTrue(posted.isEmpty());
	}
}
