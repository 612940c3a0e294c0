/*
 * Tests the remarks screens. Remarks lists conversations, SelectUser lists a class's students with
 * their parents, and ChatPage shows and sends messages. parentSays posts a parent's message
 * straight to the web service, as the parent's app would, so the screens must pick it up by
 * reloading. Request counts in posted show what was sent and that polling ends once the chat is
 * left.
 */
package lorbera.teachersapp.admin.digiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends SchoolTestCase {

	/**
	 * Sends as the parent (sent_by "P") and expects code "1" from the server.
	 */
	static void parentSays(String studentId, String parentId, String message) throws Exception {
		assertEquals("1", post("s/addConversation.php", "school_id", "1", "teacher_id", "1", "message", message,
				"sent_by", "P", "student_id", studentId, "parent_id", parentId).getString("code"));
	}

	/**
	 * Returns null when the row has no view with that id; teacher rows in the chat have no
	 * txtName, which is how the two sides are told apart.
	 */
	static String text(View row, int id) {
		TextView view = row.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void remarksListsConversationsAndRefreshesOnReturn() throws Exception {
		Remarks remarks = fromHome(R.id.linear_remarks, Remarks.class);
		assertEquals(View.VISIBLE, remarks.findViewById(R.id.tv_noData).getVisibility());

		parentSays("504", "14", "Is the exam on Monday?");
		// The message is posted while Remarks is on screen. Opening SelectUser and coming back
		// through returnTo (restart, start, resume) is what makes Remarks reload and show it.
		remarks.findViewById(R.id.imgadd_user).performClick();
		close(next(remarks, SelectUser.class));
		returnTo(remarks);
		ListView rows = remarks.findViewById(R.id.lstChat);
		waitFor("the conversation", () -> rows.getAdapter() != null);
		assertEquals(View.GONE, remarks.findViewById(R.id.tv_noData).getVisibility());
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Isha Nair", text(row, R.id.txtstd_name));
		assertEquals("5/B", text(row, R.id.txtstd_class));
		assertEquals("Lakshmi Nair", text(row, R.id.txtparent_name));

		row.performClick();
		ChatPage chat = next(remarks, ChatPage.class);
		assertEquals("Lakshmi Nair", ((TextView) chat.findViewById(R.id.txtparentname)).getText().toString());
	}

	@Test
	public void selectUserListsStudentsWithParentsAndOpensTheirChat() {
		Remarks remarks = fromHome(R.id.linear_remarks, Remarks.class);
		remarks.findViewById(R.id.imgadd_user).performClick();
		SelectUser select = next(remarks, SelectUser.class);
		settle();
		choose((Spinner) select.findViewById(R.id.spinner_std), "5");
		choose((Spinner) select.findViewById(R.id.spinner_div), "B");
		ListView students = select.findViewById(R.id.lstView_students);
		// An adapter alone may still hold another class's students, so the wait also checks that
		// the first row's class reads "5/B".
		waitFor("the students of 5/B", () -> students.getAdapter() != null
				&& "5/B".equals(text(students.getAdapter().getView(0, null, students), R.id.txtstd_class)));
		assertEquals(2, students.getAdapter().getCount());
		View row = students.getAdapter().getView(1, null, students);
		assertEquals("Rohan Das", text(row, R.id.txtstd_name));
		assertEquals("Sunil Das", text(row, R.id.txtparentname));
		assertEquals(View.GONE, select.findViewById(R.id.tv_noData).getVisibility());

		// Tapping a student opens ChatPage with that student's id and their parent's id.
		row.performClick();
		ChatPage chat = next(select, ChatPage.class);
		assertEquals("505", chat.std_id);
		assertEquals("15", chat.parent_id);

		choose((Spinner) select.findViewById(R.id.spinner_std), "3");
		// Standard 3 has no students, so the no-data text is shown.
		waitFor("the no-data text", () -> select.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void chatShowsBothSidesSendsAndRefreshesUntilLeft() throws Exception {
		parentSays("501", "12", "Diya was unwell today");
		Remarks remarks = fromHome(R.id.linear_remarks, Remarks.class);
		ListView conversations = remarks.findViewById(R.id.lstChat);
		waitFor("the conversation", () -> conversations.getAdapter() != null);
		conversations.getAdapter().getView(0, null, conversations).performClick();
		ChatPage chat = next(remarks, ChatPage.class);
		ListView messages = chat.findViewById(R.id.lstChat);
		waitFor("the first message", () -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
		View parentRow = messages.getAdapter().getView(0, null, messages);
		assertEquals("Meera Patel", text(parentRow, R.id.txtName));
		assertEquals("Diya was unwell today", text(parentRow, R.id.txtChat));

		// Counts the sends so far. Pressing send with an empty field must only show a toast and
		// post nothing.
		int sent = Collections.frequency(posted, "s/addConversation.php");
		chat.findViewById(R.id.btnClick).performClick();
		assertEquals("Cannot send empty text", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(sent, Collections.frequency(posted, "s/addConversation.php"));

		chat.edtChat.setText("Thank you, get well soon");
		chat.findViewById(R.id.btnClick).performClick();
		// A sent message is added as a teacher row, with no name view.
		waitFor("the sent message", () -> messages.getAdapter().getCount() == 2);
		View teacherRow = messages.getAdapter().getView(1, null, messages);
		assertNull(text(teacherRow, R.id.txtName));
		assertEquals("Thank you, get well soon", text(teacherRow, R.id.txtChat));
		assertEquals(sent + 1, Collections.frequency(posted, "s/addConversation.php"));

		// Posted from outside the app, this message appears without any action, through the chat's
		// own periodic refresh.
		parentSays("501", "12", "She is back tomorrow");
		waitFor("the next refresh", () -> messages.getAdapter().getCount() == 3);
		assertEquals("She is back tomorrow", text(messages.getAdapter().getView(2, null, messages), R.id.txtChat));

		// the server can't be reached: each refresh says so and the messages stay
		server.stop(0);
		// Cleared so that only a toast from a refresh after the stop can end the wait.
		ShadowToast.reset();
		waitFor("the failed refresh", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(NO_RESPONSE, ShadowToast.getTextOfLatestToast());
		assertEquals(3, messages.getAdapter().getCount());

		chat.findViewById(R.id.img_back_1).performClick();
		assertTrue(chat.isFinishing());
		close(chat);
		settle();
		// After the chat is left and destroyed, no request is made during 3.5 seconds, so the
		// periodic refresh has stopped.
		int polls = posted.size();
		Thread.sleep(3500);
		settle();
		assertEquals(polls, posted.size());
	}
}
