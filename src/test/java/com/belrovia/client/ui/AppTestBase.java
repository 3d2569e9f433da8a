package com.belrovia.client.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.belrovia.stub.StubServer;
import com.dalmeto.foundation.service.NetListenerService;
import com.dalmeto.foundation.utils.XmlDB;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What every job test starts from: the stand-in server (one for the run, new data for each test class is not needed),
 * the app pointed at it, and a mounted SD card, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	private static java.util.Set<Thread> hostThreads;
	private static final java.util.List<Activity> launched = new java.util.ArrayList<Activity>();

	@Before
	public void hostUp() {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("belrovia.server.url", server.url());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the host creates the bound service and hands its binder to the activities that bind it
		Application app = RuntimeEnvironment.getApplication();
		Intent net = new Intent(app, NetListenerService.class);
		IBinder binder = Robolectric.buildService(NetListenerService.class, net).create().get().onBind(net);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(net, net.getComponent(), binder);
		hostThreads = Thread.getAllStackTraces().keySet();
	}

	/** Replies still on their way are delivered while this test's application is up, not into the next test. */
	@After
	public void settle() {
		for (Activity activity : launched) {
			// the SMS countdown outlives its screen by up to a minute: stop it as when it runs out
			if (activity instanceof RegisterActivity) {
				((RegisterActivity) activity).cancelTimerTask();
			} else if (activity instanceof ForgetPasswordActivity) {
				((ForgetPasswordActivity) activity).cancelTimerTask();
			}
		}
		launched.clear();
		waitReplies();
	}

	/** Runs the main looper until the work that the test started on other threads has ended or waits for more. */
	protected static void waitReplies() {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream().anyMatch(AppTestBase::busy));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean busy(Thread t) {
		if (t.getName().startsWith("Timer-") && !hostThreads.contains(t)) {
			return t.getState() == Thread.State.TIMED_WAITING || t.getState() == Thread.State.RUNNABLE;
		}
		return (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)
				&& (!hostThreads.contains(t) || t.getName().equals("HttpUtils") || t.getName().equals("BitmapUtils"));
	}

	/** Runs the main looper until the condition holds; replies come from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity as the host does, with the intent that its caller would send. */
	protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller.get());
		return controller;
	}

	/** The next activity that the app started, checked against the expected class. */
	protected static Intent nextStarted(Class<?> expected) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", next);
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Waits for the next started activity of that class, skipping none. */
	protected static Intent waitStarted(Class<?> expected) {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		org.junit.Assert.assertEquals(expected.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		assertTrue(view.performClick());
	}

	/** Logs the seeded user in as LoginActivity stores it. */
	protected static String logIn() {
		return logIn("13800000000", "123456");
	}

	protected static String logIn(String phone, String password) {
		ActivityController<LoginActivity> login = launch(LoginActivity.class, null);
		LoginActivity activity = login.get();
		((android.widget.EditText) activity.findViewById(R.id.login_name_et)).setText(phone);
		((android.widget.EditText) activity.findViewById(R.id.login_psw_et)).setText(password);
		click(activity, R.id.login_btn);
		XmlDB xmlDB = XmlDB.getInstance(activity);
		waitFor(() -> xmlDB.getKeyStringValue("authCode", null) != null);
		return xmlDB.getKeyStringValue("authCode", null);
	}

	/** Registers a new phone user through RegisterActivity (with a friend's spread code, or null); it stays logged in. Returns the phone. */
	protected static String registerUser(String spreadCode) {
		String phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		RegisterActivity activity = launch(RegisterActivity.class, null).get();
		((android.widget.EditText) activity.findViewById(R.id.register_phonenum_et)).setText(phone);
		click(activity, R.id.get_verification_code_btn);
		waitFor(() -> server.lastCode(phone) != null);
		((android.widget.EditText) activity.findViewById(R.id.verification_code_et)).setText(server.lastCode(phone));
		((android.widget.EditText) activity.findViewById(R.id.ph_register_psw_et)).setText("123456");
		if (spreadCode != null) {
			((android.widget.EditText) activity.findViewById(R.id.register_invite_friends_code_et)).setText(spreadCode);
		}
		click(activity, R.id.register_btn);
		XmlDB xmlDB = XmlDB.getInstance(activity);
		waitFor(() -> phone.equals(xmlDB.getKeyStringValue("loginname", null)));
		return phone;
	}

	/** Taps row position of a list as the user does (the row view made by the list's adapter). */
	protected static void tapRow(android.widget.AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		assertTrue(list.performItemClick(row, position, list.getAdapter().getItemId(position)));
	}

	/** Runs the location service as the splash starts it; its stand-in reports this machine's place to the application. */
	protected static void locate() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(com.dalmeto.foundation.service.MyLocationService.class,
				new Intent(app, com.dalmeto.foundation.service.MyLocationService.class)).create();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's own adapter, without the header and footer that PullToRefreshListView adds. */
	protected static android.widget.ListAdapter rows(android.widget.ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
