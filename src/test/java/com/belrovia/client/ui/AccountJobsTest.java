/*
 * Robolectric tests that drive the account screens through their real views: registration, login
 * and logout, password recovery by SMS code, and password change. Each test types into fields and
 * clicks buttons. It then checks the toasts, the intents started, the activity result codes, and
 * the keys the app keeps in XmlDB: loginname, userid, authCode and loginpassword. The helpers here
 * type text, capture the toast a click produces, clear already-started intents and open the
 * profile tab. Launching, clicking, waiting, the test server and the ready-made login and
 * registration come from AppTestBase.
 */
package com.belrovia.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmeto.foundation.utils.XmlDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and out, recover or change the password. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Builds an 11-digit number from 136 plus the last eight digits of the clock in microseconds,
	 * zero-padded, so each test gets a number not registered before. For example, 123456789012 µs
	 * gives "13656789012".
	 */
	static String newPhone() {
		return "136" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/**
	 * Sets the text straight on the field without simulating key presses; the cast fails if the id
	 * is not an EditText.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks and returns the toast that the click (or the reply to it) shows. */
	static String toastAfter(Activity activity, int id) {
		// Resetting first means an older toast cannot satisfy the wait, so the returned text
		// belongs to this click.
		ShadowToast.reset();
		click(activity, id);
		// Waiting also covers toasts that appear only after a server reply.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A new wrapper over the same preferences file the app writes, so reads see the app's
	 * committed values.
	 */
	static XmlDB xmlDB() {
		return XmlDB.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Forgets the screens that earlier steps started (registerUser leaves the announcement page). */
	static void dropStarted() {
		// Each call removes one started intent from the record, and the empty loop runs until none
		// is left. Later nextStarted checks then see only screens started afterwards.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Opens the profile tab with its tab button, as the user does; returns its fragment. */
	static Fragment profileTab(MainActivity main) {
		click(main, R.id.main_my_rb);
		// Idling the main looper lets the fragment switch caused by the tab click finish before
		// the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// The profile fragment is found under the tag "3".
		return main.getSupportFragmentManager().findFragmentByTag("3");
	}

	/**
	 * Looks the id up in the fragment's own view tree; buttons also work, since Button extends
	 * TextView.
	 */
	static TextView view(Fragment tab, int id) {
		return (TextView) tab.getView().findViewById(id);
	}

	/**
	 * Goes from the home screen to registration and checks the user-agreement link. It then
	 * registers a fresh phone with the code the test server returns, and expects the announcement
	 * page, the stored login keys and the final result code.
	 */
	@Test
	public void registerByPhoneFromHome() {
		FirstPageActivity home = launch(FirstPageActivity.class, null).get();
		click(home, R.id.title_register_btn);
		// The register screen is launched from the intent the home button started, so it gets the
		// same extras.
		RegisterActivity activity = launch(RegisterActivity.class, nextStarted(RegisterActivity.class)).get();
		click(activity, R.id.user_agreement_tv);
		assertEquals(3, nextStarted(MyWebActivity.class).getIntExtra("typeNum", 0));

		String phone = newPhone();
		type(activity, R.id.register_phonenum_et, phone);
		assertEquals("获取验证码成功", toastAfter(activity, R.id.get_verification_code_btn));
		// Types the code that server.lastCode returns for this phone; registration must accept it.
		type(activity, R.id.verification_code_et, server.lastCode(phone));
		type(activity, R.id.ph_register_psw_et, "abc12345");
		type(activity, R.id.register_invite_friends_code_et, "A00001");
		click(activity, R.id.register_btn);
		// The announcement page opens only after the registration reply, so this waits for it
		// instead of reading the started intents at once.
		Intent notice = waitStarted(MyWebActivity.class);
		assertEquals(5, notice.getIntExtra("typeNum", 0));
		// A successful registration also logs the user in, storing the phone as loginname, a user
		// id and an authCode.
		assertEquals(phone, xmlDB().getKeyStringValue("loginname", null));
		assertNotNull(xmlDB().getKeyStringValue("userid", null));
		assertNotNull(xmlDB().getKeyStringValue("authCode", null));

		// Feeding 2001 back from the announcement page must make the register screen finish with
		// 2008 for its caller.
		shadowOf(activity).receiveResult(notice, 2001, null);
		assertTrue(activity.isFinishing());
		assertEquals(2008, shadowOf(activity).getResultCode());
	}

	/**
	 * Walks the register form's checks in order, each passing only once its field is valid, then
	 * ends with two refusals from the server. Each step relies on the fields typed in the steps
	 * before it.
	 */
	@Test
	public void registerChecksFieldsAndServerRefusals() {
		RegisterActivity activity = launch(RegisterActivity.class, null).get();
		assertEquals("请输入手机号", toastAfter(activity, R.id.register_btn));
		// Seven digits fail the length check; eleven digits starting with 2 then fail the
		// number-format check.
		type(activity, R.id.register_phonenum_et, "1360000");
		assertEquals("手机号位数错误", toastAfter(activity, R.id.register_btn));
		type(activity, R.id.register_phonenum_et, "23600000000");
		assertEquals("请输入正确的手机号码", toastAfter(activity, R.id.register_btn));
		String phone = newPhone();
		type(activity, R.id.register_phonenum_et, phone);
		assertEquals("请输入验证码", toastAfter(activity, R.id.register_btn));
		// Any six digits pass the screen's own check; the server rejects this code at the end.
		type(activity, R.id.verification_code_et, "000000");
		assertEquals("请输入密码", toastAfter(activity, R.id.register_btn));
		type(activity, R.id.ph_register_psw_et, "12345");
		assertEquals("密码长度只能在6-18位字符之间", toastAfter(activity, R.id.register_btn));
		type(activity, R.id.ph_register_psw_et, "123456");
		// A five-character invite code is refused, while the empty code typed next passes.
		type(activity, R.id.register_invite_friends_code_et, "A0001");
		assertEquals("请输入正确的推广码", toastAfter(activity, R.id.register_btn));
		type(activity, R.id.register_invite_friends_code_et, "");
		// The agreement box starts ticked, since no agreement message appeared earlier. This first
		// click unticks it so the submit complains, and the second click ticks it again.
		click(activity, R.id.read_terms_of_use_btn);
		assertEquals("请阅读并同意用户协议", toastAfter(activity, R.id.register_btn));
		click(activity, R.id.read_terms_of_use_btn);
		// With every field check passing, the toast is now the server's verdict on code 000000.
		assertEquals("验证码错误", toastAfter(activity, R.id.register_btn));

		// 13800000000 is an account the test server already holds; other tests log in with it.
		type(activity, R.id.register_phonenum_et, "13800000000");
		assertEquals("该手机号已注册", toastAfter(activity, R.id.get_verification_code_btn));
		// The refusals store no authCode and leave the screen open.
		assertNull(xmlDB().getKeyStringValue("authCode", null));
		assertFalse(activity.isFinishing());
	}

	/**
	 * Logs in from the profile tab with the existing test account and checks that the tab shows
	 * the nickname. It then logs out through the confirm dialog and checks that the stored keys
	 * and labels return to the logged-out state.
	 */
	@Test
	public void logInAndOutFromProfile() {
		MainActivity main = launch(MainActivity.class, null).get();
		Fragment tab = profileTab(main);
		click(main, R.id.fragment_main_login_btn);
		// The login intent is kept so the result can later be delivered to MainActivity against
		// the same request.
		Intent toLogin = nextStarted(LoginActivity.class);
		LoginActivity login = launch(LoginActivity.class, toLogin).get();
		type(login, R.id.login_name_et, "13800000000");
		type(login, R.id.login_psw_et, "123456");
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		// The login screen finishes with 2001 on success; the same code is then fed back to the
		// main screen.
		assertEquals(2001, shadowOf(login).getResultCode());
		assertNotNull(xmlDB().getKeyStringValue("authCode", null));

		shadowOf(main).receiveResult(toLogin, 2001, null);
		// The profile refresh comes after the result is delivered, so the nickname text is polled.
		waitFor(() -> "昵称：测试用户".equals(view(tab, R.id.my_login_tv).getText().toString()));
		assertEquals("退出登录", view(tab, R.id.fragment_main_login_btn).getText().toString());

		click(main, R.id.fragment_main_login_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// In this dialog, the negative button confirms the logout.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs whatever the click queued on the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(xmlDB().getKeyStringValue("authCode", null));
		assertNull(xmlDB().getKeyStringValue("loginpassword", null));
		assertEquals("登录", view(tab, R.id.fragment_main_login_btn).getText().toString());
		assertEquals("登录/注册", view(tab, R.id.my_login_tv).getText().toString());
	}

	/**
	 * Empty name, empty password and a five-character password are caught on the screen. A
	 * six-character wrong password reaches the server, which refuses it without storing an
	 * authCode or closing the screen.
	 */
	@Test
	public void logInChecksFieldsAndWrongPassword() {
		LoginActivity login = launch(LoginActivity.class, null).get();
		assertEquals("请输入账号", toastAfter(login, R.id.login_btn));
		type(login, R.id.login_name_et, "13800000000");
		assertEquals("请输入密码", toastAfter(login, R.id.login_btn));
		type(login, R.id.login_psw_et, "12345");
		assertEquals("密码长度只能在6-18位字符之间", toastAfter(login, R.id.login_btn));
		type(login, R.id.login_psw_et, "654321");
		assertEquals("用户名或密码错误", toastAfter(login, R.id.login_btn));
		assertNull(xmlDB().getKeyStringValue("authCode", null));
		assertFalse(login.isFinishing());
	}

	/**
	 * Right after registerUser, the login screen must show the registered phone and log in without
	 * the test typing a password.
	 */
	@Test
	public void logInRightAfterRegistering() {
		String phone = registerUser(null);
		// Drops intents started during registration so they are not mistaken for ones from this
		// test.
		dropStarted();
		LoginActivity login = launch(LoginActivity.class, null).get();
		assertEquals(phone, ((EditText) login.findViewById(R.id.login_name_et)).getText().toString());
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		assertEquals(2001, shadowOf(login).getResultCode());
	}

	/**
	 * Registers, drops the session, then resets the password from the forgot-password screen with
	 * an SMS code. It then confirms that the new password logs in.
	 */
	@Test
	public void recoverPasswordBySms() {
		String phone = registerUser(null);
		dropStarted();
		// Only authCode is removed; the stored login name stays and reaches the recovery screen as
		// the loginName extra.
		xmlDB().removeKey("authCode");
		LoginActivity login = launch(LoginActivity.class, null).get();
		click(login, R.id.login_forgetpassword_tv);
		Intent toFind = nextStarted(ForgetPasswordActivity.class);
		assertEquals(phone, toFind.getStringExtra("loginName"));

		ForgetPasswordActivity find = launch(ForgetPasswordActivity.class, toFind).get();
		type(find, R.id.register_phonenum_et, phone);
		assertEquals("获取验证码成功", toastAfter(find, R.id.get_verification_code_btn));
		type(find, R.id.verification_code_et, server.lastCode(phone));
		type(find, R.id.ph_register_psw_et, "newpass1");
		click(find, R.id.findpsw_btn);
		waitFor(find::isFinishing);
		assertEquals(2001, shadowOf(find).getResultCode());

		// The recovered account must accept the new password.
		assertNotNull(logIn(phone, "newpass1"));
	}

	/**
	 * The code button and the submit button check the phone with different messages. Each later
	 * check runs only once the earlier fields are valid, so the order of steps matters.
	 */
	@Test
	public void recoverPasswordChecksFieldsAndServerRefusals() {
		ForgetPasswordActivity find = launch(ForgetPasswordActivity.class, null).get();
		type(find, R.id.register_phonenum_et, "1360000");
		// The same seven-digit number gets a format message from the code button and a length
		// message from submit.
		assertEquals("请输入正确的手机号", toastAfter(find, R.id.get_verification_code_btn));
		assertEquals("手机号位数错误", toastAfter(find, R.id.findpsw_btn));
		String unknown = newPhone();
		type(find, R.id.register_phonenum_et, unknown);
		// The server refuses to send a code to a fresh, unregistered number.
		assertEquals("该手机号未注册", toastAfter(find, R.id.get_verification_code_btn));
		assertEquals("请输入验证码", toastAfter(find, R.id.findpsw_btn));
		type(find, R.id.verification_code_et, "000000");
		type(find, R.id.ph_register_psw_et, "12345");
		assertEquals("密码长度只能在6-18位字符之间", toastAfter(find, R.id.findpsw_btn));

		// With a registered number and valid fields, only the made-up code 000000 is left to fail.
		type(find, R.id.register_phonenum_et, "13800000000");
		type(find, R.id.ph_register_psw_et, "newpass1");
		assertEquals("验证码错误", toastAfter(find, R.id.findpsw_btn));
		assertFalse(find.isFinishing());
	}

	/**
	 * Registers, changes the password from the profile tab, and expects the change screen to end
	 * the session and return -80000. The main screen then opens login with the phone filled in and
	 * the password empty, and the new password logs in.
	 */
	@Test
	public void changePasswordThenLogInAgain() {
		String phone = registerUser(null);
		dropStarted();
		MainActivity main = launch(MainActivity.class, null).get();
		Fragment tab = profileTab(main);
		// The tab shows the logged-in state only after it loads, and while logged out this entry
		// opens login instead. Waiting for the logout label therefore ensures the click opens the
		// change screen.
		waitFor(() -> "退出登录".equals(view(tab, R.id.fragment_main_login_btn).getText().toString()));
		click(main, R.id.personalinfo_modify_password_rl);
		Intent toModify = nextStarted(ModifyUserPasswordActivity.class);

		ModifyUserPasswordActivity modify = launch(ModifyUserPasswordActivity.class, toModify).get();
		// The registered account must have 123456 as its current password for the change to pass.
		type(modify, R.id.modify_user_password_curpassword_et, "123456");
		type(modify, R.id.modify_user_password_newpassword_et, "changed1");
		type(modify, R.id.modify_user_password_newpassword_again_et, "changed1");
		click(modify, R.id.modify_user_password_confirm_btn);
		waitFor(modify::isFinishing);
		assertEquals(-80000, shadowOf(modify).getResultCode());
		// A successful change clears authCode, so the user has to log in again.
		assertNull(xmlDB().getKeyStringValue("authCode", null));

		// Delivering -80000 to the main screen must make it start LoginActivity.
		shadowOf(main).receiveResult(toModify, -80000, null);
		LoginActivity login = launch(LoginActivity.class, nextStarted(LoginActivity.class)).get();
		assertEquals(phone, ((EditText) login.findViewById(R.id.login_name_et)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.login_psw_et)).getText().toString());
		type(login, R.id.login_psw_et, "changed1");
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		assertEquals(2001, shadowOf(login).getResultCode());
	}

	/**
	 * The field checks come first and run without a login. Only the wrong-old-password case needs
	 * the server, so logIn() is called just before it, and the authCode must survive that refusal.
	 */
	@Test
	public void changePasswordChecksFieldsAndOldPassword() {
		ModifyUserPasswordActivity modify = launch(ModifyUserPasswordActivity.class, null).get();
		assertEquals("请输入当前密码", toastAfter(modify, R.id.modify_user_password_confirm_btn));
		type(modify, R.id.modify_user_password_curpassword_et, "12345");
		// A short current password gets this screen's own wording, not the 6 to 18 length message
		// the other screens use.
		assertEquals("请输入密码且不可低于6位", toastAfter(modify, R.id.modify_user_password_confirm_btn));
		type(modify, R.id.modify_user_password_curpassword_et, "123456");
		type(modify, R.id.modify_user_password_newpassword_et, "changed1");
		type(modify, R.id.modify_user_password_newpassword_again_et, "changed2");
		assertEquals("两次输入密码不一致", toastAfter(modify, R.id.modify_user_password_confirm_btn));
		// A new password equal to the current one is refused while still logged out.
		type(modify, R.id.modify_user_password_newpassword_et, "123456");
		type(modify, R.id.modify_user_password_newpassword_again_et, "123456");
		assertEquals("新密码不可与原密码一致", toastAfter(modify, R.id.modify_user_password_confirm_btn));

		logIn();
		type(modify, R.id.modify_user_password_curpassword_et, "654321");
		type(modify, R.id.modify_user_password_newpassword_et, "changed1");
		type(modify, R.id.modify_user_password_newpassword_again_et, "changed1");
		assertEquals("原密码错误", toastAfter(modify, R.id.modify_user_password_confirm_btn));
		assertNotNull(xmlDB().getKeyStringValue("authCode", null));
	}

	/**
	 * While logged out, each of the five profile entries, the avatar included, must start
	 * LoginActivity.
	 */
	@Test
	public void profileEntriesAskToLogInFirst() {
		MainActivity main = launch(MainActivity.class, null).get();
		profileTab(main);
		// Clears intents started during launch so each nextStarted below checks exactly one click.
		dropStarted();
		for (int id : new int[] { R.id.personalinfo_nickname_rl, R.id.personalinfo_sex_rl, R.id.personalinfo_addess_rl,
				R.id.personalinfo_modify_password_rl, R.id.my_head_image_civ }) {
			click(main, id);
			// Called only for its check that LoginActivity was started; the intent is not used.
			nextStarted(LoginActivity.class);
		}
	}
}
