package lorbera.teachersapp.admin.digiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the stand-in school server (stubs/SchoolServer.java) with stubs/school.txt for each test,
 * points the JVM's proxy setting at it and records the URL of every request the app makes.
 */
public abstract class SchoolTestCase {

	static final String ASHA = "asha@school.example";
	/** What the app's screens show when a request gets no answer. */
	static final String NO_RESPONSE = "Please check your database or internet.No responce from server.";

	HttpServer server;
	ProxySelector systemSelector;
	final List<String> posted = new CopyOnWriteArrayList<String>();
	static final ExecutorService background = Executors.newSingleThreadExecutor();
	static final AtomicInteger running = new AtomicInteger();
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startSchool() throws Exception {
		// AsyncTasks run one after another on a background thread, as on Android, counted so that tests can wait for them
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			background.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		server = (HttpServer) Class.forName("SchoolServer").getMethod("start", int.class, String.class)
				.invoke(null, 0, "stubs/school.txt");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		systemSelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				posted.add(uri.getPath().replaceAll(".*/webservices/", ""));
				return systemSelector.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
				systemSelector.connectFailed(uri, sa, ioe);
			}
		});
	}

	@After
	public void stopSchool() {
		while (!opened.isEmpty()) {
			close(opened.get(opened.size() - 1).get());
		}
		ProxySelector.setDefault(systemSelector);
		server.stop(0);
	}

	/** Runs the main looper until the condition holds, while the app's background tasks reach the server. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets every background task that the app started finish and its result reach the screen. */
	static void settle() {
		waitFor("the app's requests", () -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Waits for the activity to start another one, checks its class and opens it as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitFor(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return open(expected, started[0]);
	}

	static <T extends Activity> T open(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	static ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new AssertionError(activity + " is not open");
	}

	/** Leaves the screen as Android does when it is closed: pause, stop, destroy. */
	static void close(Activity activity) {
		ActivityController<?> controller = controller(activity);
		controller.pause().stop().destroy();
		opened.remove(controller);
	}

	/** Goes back to a screen that another one covered. */
	static void returnTo(Activity activity) {
		controller(activity).pause().stop().restart().start().resume();
	}

	/** Chooses the item with this text, as a user would, and lets what it loads arrive. */
	static void choose(Spinner spinner, String item) {
		waitFor(item + " in the spinner", () -> position(spinner, item) >= 0);
		spinner.setSelection(position(spinner, item));
		settle();
	}

	static int position(Spinner spinner, String item) {
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().trim().equals(item)) {
				return i;
			}
		}
		return -1;
	}

	/** Posts to the stand-in as another client of the web service would. */
	static JSONObject post(String file, String... pairs) throws Exception {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONObject(CustomHttpClient.executeHttpPost("http://schoolapp.example/ScoolApp/webservices/" + file, form));
	}

	/** Presses a button of the dialog shown last, as a user would. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static LoginActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("lorbera.teachersapp.admin.digiboard", LoginActivity.class.getName());
		return open(LoginActivity.class, launcher);
	}

	static void type(Activity activity, int id, String text) {
		EditText field = activity.findViewById(id);
		assertNotNull(field);
		field.setText(text);
	}

	/** Logs in from the start screen and returns the home page it opens. */
	static HomePageActivity login(String email, String password) {
		LoginActivity login = launch();
		type(login, R.id.username, email);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return next(login, HomePageActivity.class);
	}

	/** Logs in and opens a screen from the home page, with what it loads at its start. */
	static <T extends Activity> T fromHome(int view, Class<T> screen) {
		HomePageActivity home = login(ASHA, "asha123");
		home.findViewById(view).performClick();
		T shown = next(home, screen);
		settle();
		return shown;
	}
}
