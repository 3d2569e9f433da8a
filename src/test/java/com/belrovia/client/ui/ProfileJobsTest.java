/*
 * Drives the profile tab of MainActivity under Robolectric for a user registered and logged in
 * before each test, and checks every edit both on screen and on the server. openProfile launches
 * MainActivity and waits for the profile to load. saved() reads the user back through
 * GetPersonalInfoControl. started() pops the next activity intent from the application shadow, and
 * receiveResult hands back what the other screen would return. MediaProvider answers media-store
 * calls under MediaStore.AUTHORITY, which gives the camera flow a known content uri and a file to
 * write the photo into.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovia.client.bean.User;
import com.belrovia.client.controls.GetPersonalInfoControl;
import com.belrovia.client.result.ResultLoginBean;
import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile on TabMainFragment: avatar, sex, nickname and address of a user registered for the test. */
public class ProfileJobsTest extends AppTestBase {

	/**
	 * Both are set again by openProfile before each test; tab is the profile fragment that every
	 * view lookup in this class reads.
	 */
	MainActivity main;
	Fragment tab;

	@Before
	public void openProfile() {
		registerUser(null);
		AccountJobsTest.dropStarted();
		main = launch(MainActivity.class, null).get();
		tab = AccountJobsTest.profileTab(main);
		// The login button switches to its logged-in label only after the profile has loaded, so
		// each test starts from a filled-in profile.
		waitFor(() -> "退出登录".equals(AccountJobsTest.view(tab, R.id.fragment_main_login_btn).getText().toString()));
	}

	/** The user as the server now holds it, read back with the app's own profile request. */
	static User saved() {
		XmlDB xmlDB = AccountJobsTest.xmlDB();
		// A one-element array lets the callback lambda hand its reply back, because a lambda can
		// only capture effectively final locals.
		ResultLoginBean[] reply = new ResultLoginBean[1];
		new GetPersonalInfoControl(data -> reply[0] = data)
				.requestGetPersonalInfo(xmlDB.getKeyStringValue("userid", null), xmlDB.getKeyStringValue("authCode", null));
		// The request answers through the callback, so the method blocks here until reply[0] is
		// set.
		waitFor(() -> reply[0] != null);
		// Any status other than 1 fails the test here, before returnSingleObject is read.
		assertEquals(1, reply[0].status);
		return reply[0].returnSingleObject;
	}

	/** The next activity that the app started, by action (another app's screen). */
	static Intent started() {
		// getNextStartedActivity removes the intent it returns, so successive calls step through
		// started activities in order; null means nothing more was started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", next);
		return next;
	}

	String toastAfterItem(int row) {
		// Toasts are cleared first so that an earlier toast cannot satisfy the wait below; the
		// method then clicks the given row of the newest dialog and returns the toast that the
		// choice produces.
		ShadowToast.reset();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void avatarFromGalleryIsCroppedUploadedAndSaved() {
		click(main, R.id.my_head_image_civ);
		// Row 0 of the avatar dialog is the gallery choice and row 1 is the camera, as the camera
		// test shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Returning the picked uri as the gallery result makes the app start a crop on that same
		// uri.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());

		// Reset here so the wait below sees only the toast from the upload that follows the crop.
		ShadowToast.reset();
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra; the app uploads it and shows the
		// success toast.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		// The stored picPath must now lie under the test server's upload path, which shows the
		// upload reached the server.
		assertTrue(saved().picPath.startsWith(server.base() + "/files/upload/"));
	}

	/** The system's media provider: the host has it scan the camera's output file and hands the camera its content uri. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the test can write the camera's photo to the path the app passed in, after the
		 * app has made its call.
		 */
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Keeps arg as the output file and answers with a fixed content uri under
			// EXTRA_STREAM; the camera test expects exactly this uri as the camera intent's
			// EXTRA_OUTPUT.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations return null or 0; the camera flow checked here relies on call
		 * alone.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void avatarFromCameraGoesToCrop() throws Exception {
		// Registering under MediaStore.AUTHORITY routes the app's media-store call to
		// MediaProvider, which sets MediaProvider.scanned.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		click(main, R.id.my_head_image_civ);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals("content://media/external/images/media/1", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// Writes a real 640×480 JPEG to the file the app named, as a camera would, before the
		// capture result comes back.
		try (FileOutputStream photo = new FileOutputStream(MediaProvider.scanned)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		// The capture result has no data intent, so the app must use the file it asked for; the
		// crop is expected on Uri.fromFile of that file.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(MediaProvider.scanned), crop.getData());
	}

	@Test
	public void chooseSex() {
		click(main, R.id.personalinfo_sex_rl);
		// Row 1 of the sex dialog gives the success toast, shows its label and is stored on the
		// server as code 2.
		assertEquals("性别修改成功", toastAfterItem(1));
		assertEquals("女", AccountJobsTest.view(tab, R.id.personalinfo_sex_tv).getText().toString());
		assertEquals(2, saved().sex);
	}

	@Test
	public void changeNickname() {
		click(main, R.id.personalinfo_nickname_rl);
		// Robolectric only records the start, so the test takes the intent and launches the
		// nickname editor itself.
		Intent toName = nextStarted(ModifyUserNickNameActivity.class);
		ModifyUserNickNameActivity modify = launch(ModifyUserNickNameActivity.class, toName).get();
		EditText box = (EditText) modify.findViewById(R.id.modify_user_nickname_name_et);
		// An empty box gives the "please enter" toast, a name containing a space gives the format
		// error, and a name with an underscore and a digit is accepted.
		box.setText("");
		assertEquals("请输入!", AccountJobsTest.toastAfter(modify, R.id.modify_user_nickname_confirm_btn));
		box.setText("小 明");
		assertTrue(AccountJobsTest.toastAfter(modify, R.id.modify_user_nickname_confirm_btn).startsWith("昵称格式错误"));
		box.setText("小明_2");
		click(modify, R.id.modify_user_nickname_confirm_btn);
		waitFor(modify::isFinishing);
		// The editor finishes with result code 2001 when the name is saved.
		assertEquals(2001, shadowOf(modify).getResultCode());

		// Results are not passed between activities on their own here, so the editor's result
		// intent is handed to MainActivity by hand; both nickname labels must then show the new
		// name.
		shadowOf(main).receiveResult(toName, 2001, shadowOf(modify).getResultIntent());
		assertEquals("小明_2", AccountJobsTest.view(tab, R.id.personalinfo_nickname_tv).getText().toString());
		assertEquals("昵称：小明_2", AccountJobsTest.view(tab, R.id.my_login_tv).getText().toString());
		assertEquals("小明_2", saved().nickName);
	}

	@Test
	public void changeAddress() {
		click(main, R.id.personalinfo_addess_rl);
		Intent toAddress = nextStarted(ModifyUserAddressActivity.class);
		ModifyUserAddressActivity modify = launch(ModifyUserAddressActivity.class, toAddress).get();
		// Confirming with the box still empty gives the toast and does not finish the editor.
		assertEquals("请输入收货地址!", AccountJobsTest.toastAfter(modify, R.id.modify_user_address_confirm_btn));
		((EditText) modify.findViewById(R.id.modify_user_address_name_et)).setText("上海市静安区南京西路1号");
		click(modify, R.id.modify_user_address_confirm_btn);
		waitFor(modify::isFinishing);
		assertEquals("上海市静安区南京西路1号", saved().address);

		// Reopening the editor checks that it is filled with the address just saved.
		click(main, R.id.personalinfo_addess_rl);
		ModifyUserAddressActivity again = launch(ModifyUserAddressActivity.class, nextStarted(ModifyUserAddressActivity.class)).get();
		assertEquals("上海市静安区南京西路1号",
				((TextView) again.findViewById(R.id.modify_user_address_name_et)).getText().toString());
	}

	@Test
	public void expiredSessionLeavesTheProfileLoggedOut() {
		// Replaces the stored auth code with one the server rejects, so the next profile load
		// fails.
		AccountJobsTest.xmlDB().saveKey("authCode", "1");
		// Reset so that the wait sees only the toast caused by the failed load.
		ShadowToast.reset();
		MainActivity again = launch(MainActivity.class, null).get();
		Fragment stale = AccountJobsTest.profileTab(again);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
		// After the expiry the login button goes back to its logged-out label.
		assertEquals("登录", AccountJobsTest.view(stale, R.id.fragment_main_login_btn).getText().toString());
	}
}
