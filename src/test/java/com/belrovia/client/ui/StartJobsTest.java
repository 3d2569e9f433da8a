/*
 * Covers the first page's daily sign-in dialog and the version check started from the splash
 * screen. Sign-in dialogs are found among every dialog shown so far by their get_iv view. The
 * stored "get_integral_date" decides whether another dialog appears. The version tests set
 * latestVersion, updateContent and mustUpdate on the shared server and clear them in finally, so
 * later tests see no update. Activity results go back to the splash by hand through receiveResult.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrovia.client.staticvalue.ConstInt;
import com.belrovia.stub.StubServer;
import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start's daily sign-in and version update. */
public class StartJobsTest extends AppTestBase {

	/** The sign-in dialogs shown so far, the newest last. */
	static List<Dialog> signDialogs() {
		// getShownDialogs keeps dialogs after they are dismissed, so the list only grows during a
		// test.
		List<Dialog> out = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.get_iv) != null) {
				out.add(dialog);
			}
		}
		return out;
	}

	/**
	 * Waits for the next started intent of any class; the one-slot array carries the value out of
	 * the lambda.
	 */
	static Intent anyStarted() {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Splash through to its version reply; returns the intent of the update screen it opens. */
	static Intent splashToUpdate(SplashActivity[] splash) {
		// Stored in the caller's array so the caller can later deliver the update screen's result
		// to this splash.
		splash[0] = launch(SplashActivity.class, null).get();
		// Advances the main looper past the splash's timed step, so the version reply can open the
		// update screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return waitStarted(VersionUpdateActivity.class);
	}

	@Test
	public void dailySignInGivesPointsWhenLoggedIn() {
		registerUser(null);
		// Drops the screens started while registering, so the first page's own dialog comes first.
		AccountJobsTest.dropStarted();
		FirstPageActivity home = launch(FirstPageActivity.class, null).get();
		Dialog dialog = signDialogs().get(0);
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.get_iv).performClick());
		assertFalse(dialog.isShowing());

		click(home, R.id.item_zyh_ll);
		MainActivity main = launch(MainActivity.class, nextStarted(MainActivity.class)).get();
		Fragment tab = AccountJobsTest.profileTab(main);
		// After signing in, the profile tab shows the awarded points.
		waitFor(() -> ("积分：" + StubServer.SIGN_POINTS).equals(AccountJobsTest.view(tab, R.id.main_integral_tv).getText().toString()));
	}

	@Test
	public void signInDialogOnceADayAndOnlyClosesWhenLoggedOut() {
		FirstPageActivity home = launch(FirstPageActivity.class, null).get();
		Dialog dialog = signDialogs().get(0);
		assertTrue(dialog.findViewById(R.id.get_iv).performClick());
		assertFalse(dialog.isShowing());
		// After the click, signControl is cleared.
		assertNull(home.signControl);

		launch(FirstPageActivity.class, null);
		// A second launch on the same day adds no dialog.
		assertEquals(1, signDialogs().size());
		// An old stored date counts as a new day, so the next launch shows a second dialog.
		XmlDB.getInstance(home).saveKey("get_integral_date", "2000-01-01");
		launch(FirstPageActivity.class, null);
		assertEquals(2, signDialogs().size());
		assertTrue(signDialogs().get(1).isShowing());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() {
		server.latestVersion = "9.9";
		server.updateContent = "新增签到提醒";
		server.mustUpdate = true;
		try {
			SplashActivity[] splash = new SplashActivity[1];
			Intent toUpdate = splashToUpdate(splash);
			// mustUpdate true gives type 2; false gives 1, as the next test shows.
			assertEquals(2, toUpdate.getIntExtra("KEY_VALUE_TYPE", 0));

			VersionUpdateActivity update = launch(VersionUpdateActivity.class, toUpdate).get();
			assertEquals("新增签到提醒", update.versionupdate_content_tv.getText().toString());
			click(update, R.id.versionupdate_update_btn);
			assertEquals(View.VISIBLE, update.versionupdate_process_ll.getVisibility());
			Intent install = anyStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer intent points at a downloaded file that is not empty.
			assertTrue(new File(install.getData().getPath()).length() > 0);
			assertTrue(update.isFinishing());
			assertEquals(ConstInt.RESULT_EXIT_CODE, shadowOf(update).getResultCode());

			// RESULT_EXIT_CODE makes the splash finish without opening home.
			shadowOf(splash[0]).receiveResult(toUpdate, ConstInt.RESULT_EXIT_CODE, null);
			assertTrue(splash[0].isFinishing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			server.latestVersion = null;
			server.updateContent = null;
			server.mustUpdate = null;
		}
	}

	@Test
	public void updateCancelledOptionalOrForcedAndForeignPackage() {
		server.latestVersion = "9.9";
		try {
			server.mustUpdate = false;
			SplashActivity[] splash = new SplashActivity[1];
			Intent toUpdate = splashToUpdate(splash);
			assertEquals(1, toUpdate.getIntExtra("KEY_VALUE_TYPE", 0));
			VersionUpdateActivity update = launch(VersionUpdateActivity.class, toUpdate).get();
			// Cancelling an optional update lets the splash go on to the first page.
			click(update, R.id.versionupdate_cancel_btn);
			assertTrue(update.isFinishing());
			shadowOf(splash[0]).receiveResult(toUpdate, shadowOf(update).getResultCode(), null);
			nextStarted(FirstPageActivity.class);

			server.mustUpdate = true;
			toUpdate = splashToUpdate(splash);
			update = launch(VersionUpdateActivity.class, toUpdate).get();
			// Cancelling a forced update closes the splash and opens nothing.
			click(update, R.id.versionupdate_cancel_btn);
			shadowOf(splash[0]).receiveResult(toUpdate, shadowOf(update).getResultCode(), null);
			assertTrue(splash[0].isFinishing());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

			// Points the download at a file that is not a package, which must fail.
			toUpdate.putExtra("filepath", server.base() + "/files/red.png");
			update = launch(VersionUpdateActivity.class, toUpdate).get();
			// Clears older toasts so the wait below sees only the new one.
			ShadowToast.reset();
			click(update, R.id.versionupdate_update_btn);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			// On failure the buttons show again and the screen stays open.
			assertEquals(View.VISIBLE, update.versionupdate_btn_ll.getVisibility());
			assertFalse(update.isFinishing());

			MainActivity main = launch(MainActivity.class, null).get();
			AccountJobsTest.profileTab(main);
			// With mustUpdate still true, the profile tab runs its own check and opens the update
			// screen with type 2.
			assertEquals(2, waitStarted(VersionUpdateActivity.class).getIntExtra("KEY_VALUE_TYPE", 0));
		} finally {
			server.latestVersion = null;
			server.mustUpdate = null;
		}
	}
}
