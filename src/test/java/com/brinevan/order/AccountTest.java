/*
 * Drives the account screens under Robolectric against a backend server that is reset before each
 * test. Each test starts from the main screen or from Host.signIn, types into and clicks real
 * views, then idles the main looper until a view, toast, finishing state or backend record shows
 * the expected outcome. The login result is handed back to the main screen by hand. Assertions
 * check both the screen state and what the backend stored, such as users, devices and passwords.
 */
package com.brinevan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinevan.order.activity.ChangePsdActivity;
import com.brinevan.order.activity.ForgetPwdActivity;
import com.brinevan.order.activity.InstallActivity;
import com.brinevan.order.activity.LoginActivity;
import com.brinevan.order.activity.MainActivity;
import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.util.concurrent.Callable;

/** Log in, register, auto-login, reset and change the password, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Account that exists at the start, with password 123456 and customer C1, as the tests rely
	 * on.
	 */
	private static final String SEED = "13800000000";
	/**
	 * Number with no account at the start; the registration test creates it.
	 */
	private static final String NEW = "13912345678";

	private BackendServer server;
	private OrderSteel app;
	private MainActivity main;
	/**
	 * Kept so that result can deliver the login screen's result against the same intent the main
	 * screen started.
	 */
	private Intent loginIntent;

	@Before
	public void setUp() {
		server = BackendServer.start();
		// Clears changes made by earlier tests to users, devices and codes.
		server.reset();
		app = (OrderSteel) RuntimeEnvironment.getApplication();
	}

	@Test
	public void aNewMobileRegistersThenLogsInAndMustChangeItsPassword() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.et_tel, NEW);
		// An unknown number switches the form to registration, which shows the company name field.
		waitShown(login, R.id.et_companyname);
		click(login, R.id.bt_getyanzhengma);
		// The code is sent by a background request, so the test waits until the backend has
		// recorded it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCode(NEW, "reg") != null;
			}
		});
		type(login, R.id.et_yanzhengma, server.lastCode(NEW, "reg"));
		// The ampersand and the space check that the company name reaches the backend intact.
		type(login, R.id.et_companyname, "新港 & 钢铁有限公司");
		click(login, R.id.bt_register);
		// Registration answers "no", so the main screen stays on its first tab.
		assertEquals("no", result(login));
		assertEquals("注册成功,初始密码已通过短信发送至" + NEW, ShadowToast.getTextOfLatestToast());
		assertEquals(0, main.mTabHost.getCurrentTab());
		BackendServer.User user = server.userByMobile(NEW);
		assertEquals("新港 & 钢铁有限公司", server.customers.get(user.customerId).customerName);

		login = openLogin();
		type(login, R.id.et_tel, NEW);
		waitShown(login, R.id.et_pwd);
		// This device now needs no SMS code, so only the password field is shown.
		assertFalse(shown(login, R.id.et_yanzhengma));
		type(login, R.id.et_pwd, user.password);
		click(login, R.id.bt_login);
		assertEquals("yes", result(login));
		assertEquals(1, main.mTabHost.getCurrentTab());
		assertEquals("0123456789abcdefghijklmn", app.getSessionId());
		assertEquals(user.customerId, pref("com.brinevan.logistics.customerid"));
		assertEquals(user.password, pref("com.brinevan.logistics.password"));
		// A first login with the initial password opens the password change screen with its back
		// button hidden, so the change cannot be skipped.
		Intent change = shadowOf(login).getNextStartedActivity();
		assertEquals(ChangePsdActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("1", change.getStringExtra("hiddenButton"));
		assertFalse(shown(Host.start(change), R.id.fanhui));
	}

	@Test
	public void aNewDeviceNeedsTheSmsCode() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.et_tel, SEED);
		// This device is not yet known for SEED, so the code field appears.
		waitShown(login, R.id.et_yanzhengma);
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.bt_login);
		assertEquals("请输入验证码.", ShadowToast.getTextOfLatestToast());
		click(login, R.id.bt_getyanzhengma);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCode(SEED, "30") != null;
			}
		});
		// A leading "0" makes the code wrong while keeping it numeric; the server refuses it and
		// the screen stays open.
		type(login, R.id.et_yanzhengma, "0" + server.lastCode(SEED, "30"));
		click(login, R.id.bt_login);
		waitToast("验证码错误。");
		assertFalse(login.isFinishing());
		type(login, R.id.et_yanzhengma, server.lastCode(SEED, "30"));
		click(login, R.id.bt_login);
		assertEquals("yes", result(login));
		assertEquals(1, main.mTabHost.getCurrentTab());
		// A successful login with the code records this device id for the account.
		assertTrue(server.userByMobile(SEED).devices.contains(Tools.getMachineNum(app)));
		// This account needs no forced password change.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resetTheForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		// Registering the device up front skips the SMS code step.
		server.userByMobile(SEED).devices.add(Tools.getMachineNum(app));
		LoginActivity login = openLogin();
		type(login, R.id.et_tel, SEED);
		waitShown(login, R.id.tv_textView);
		click(login, R.id.tv_textView);
		Activity forget = Host.start(Host.nextStarted(login));
		assertTrue(forget instanceof ForgetPwdActivity);
		// The forgotten-password screen is prefilled with the number typed on the login screen.
		assertEquals(SEED, ((TextView) forget.findViewById(R.id.et_user)).getText().toString());
		click(forget, R.id.bt_getyanzhengma);
		// the reply to the code request is handled before the reset is sent
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		type(forget, R.id.et_yanzhengma, server.lastCode(SEED, "20"));
		// "&" and "+" must survive the request encoding; the assertion below compares the stored
		// password exactly.
		type(forget, R.id.et_newpwd, "new&1+2");
		type(forget, R.id.et_newpwd2, "new&1+2");
		click(forget, R.id.Submit);
		waitToast("修改成功！");
		assertEquals("new&1+2", server.userByMobile(SEED).password);
		click(forget, R.id.fanhui);
		assertTrue(forget.isFinishing());

		// The login screen stayed open under the reset screen and now logs in with the new
		// password.
		type(login, R.id.et_pwd, "new&1+2");
		click(login, R.id.bt_login);
		assertEquals("yes", result(login));
		assertEquals(1, main.mTabHost.getCurrentTab());

		Activity change = Host.start(new Intent(app, ChangePsdActivity.class));
		type(change, R.id.old_psd, "new&1+2");
		// "=", the space and "%" test the encoding of the change request.
		type(change, R.id.new_psd, "abc=3 %4");
		type(change, R.id.indent_conform, "abc=3 %4");
		click(change, R.id.Update_Acknowledge);
		waitFinishing(change);
		assertEquals("abc=3 %4", server.userByMobile(SEED).password);
	}

	@Test
	public void changeThePasswordThenTheOldOneIsRefusedWithTheServersText() throws Exception {
		Host.signIn(SEED, "123456");
		Activity install = Host.start(new Intent(app, InstallActivity.class));
		click(install, R.id.paw_btn);
		Activity change = Host.start(Host.nextStarted(install));
		type(change, R.id.old_psd, "123456");
		type(change, R.id.new_psd, "abc123");
		// letters and digits: the first two bars take the medium colour
		assertEquals(color(R.color.bg_pwd_force_well), background(change, R.id.pwd_force_weak));
		assertEquals(color(R.color.bg_pwd_force_well), background(change, R.id.pwd_force_well));
		// The third bar keeps the neutral colour.
		assertEquals(color(R.color.font_tips2), background(change, R.id.pwd_force_strong));
		type(change, R.id.indent_conform, "abc123");
		click(change, R.id.Update_Acknowledge);
		waitFinishing(change);
		assertEquals("密码修改成功.", ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", server.userByMobile(SEED).password);

		// the next start signs in with the saved old password: refused, and the password is cleared
		app.onCreate();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(pref("com.brinevan.logistics.password"));
			}
		});
		assertNull(app.getSessionId());
		LoginActivity login = openLogin();
		// The number stays saved after the password is cleared, so the form is prefilled.
		assertEquals(SEED, ((TextView) login.findViewById(R.id.et_tel)).getText().toString());
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.bt_login);
		// The toast carries the server's code and text.
		waitToast("错误[100002]用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(app.getSessionId());
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.bt_login);
		assertEquals("yes", result(login));
	}

	@Test
	public void autoLoginAtStartSetsTheSession() throws Exception {
		Host.signIn(SEED, "123456");
		// The sign-in leaves its toast and stores the customer and user ids.
		assertEquals("已登录.", ShadowToast.getTextOfLatestToast());
		assertEquals("C1", pref("com.brinevan.logistics.customerid"));
		assertEquals("U1", pref("com.brinevan.logistics.userId"));
		main = (MainActivity) Host.start(new Intent(app, MainActivity.class));
		main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		// With a session, the account tab opens in place instead of starting the login screen for
		// a result.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(1, main.mTabHost.getCurrentTab());
	}

	@Test
	public void theMainScreenSignsInWhenTheStartCouldNotReachTheServer() throws Exception {
		// Lets any sign-in task already queued finish before the server stops, so only the next
		// start finds it unreachable.
		idleAfterStartTask();
		server.stop();
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.user.name", SEED);
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.password", "123456");
		// Restarting with a saved user and password queues a sign-in that fails because the server
		// is down.
		app.onCreate();
		idleAfterStartTask();
		// Waits until the failed attempt has ended.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !app.onDoLogin;
			}
		});
		assertNull(app.getSessionId());
		server = BackendServer.start();
		server.userByMobile(SEED).devices.add(Tools.getMachineNum(app));
		// Opening the main screen retries the sign-in now that the server is back; its toast
		// differs from the one at start-up.
		Host.start(new Intent(app, MainActivity.class));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getSessionId() != null;
			}
		});
		waitToast("已登录-1.");
		assertEquals("C1", pref("com.brinevan.logistics.customerid"));
	}

	@Test
	public void anEmptyPhonePasswordOrFormIsRefusedBeforeAnyRequest() throws Exception {
		server.userByMobile(SEED).devices.add(Tools.getMachineNum(app));
		LoginActivity login = openLogin();
		// An empty number fails the phone check before anything is sent.
		click(login, R.id.bt_loginregister);
		assertEquals("号码格式不正确！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_tel, SEED);
		waitShown(login, R.id.et_pwd);
		click(login, R.id.bt_login);
		assertEquals("请输入密码.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_tel, NEW);
		waitShown(login, R.id.et_companyname);
		click(login, R.id.bt_register);
		assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
		// No request reached the backend, since NEW still has no account.
		assertNull(server.userByMobile(NEW));
		assertFalse(login.isFinishing());
	}

	@Test
	public void aNewPasswordIsCheckedBeforeItIsSent() throws Exception {
		Activity change = Host.start(new Intent(app, ChangePsdActivity.class));
		// Each row holds the old password, the new one, the confirmation and the expected toast;
		// the last row has letters only.
		String[][] cases = { { "", "abc123", "abc123", "请输入原密码." },
				{ "123456", "abc123", "abc124", "两次输入的新密码不同,请修改." },
				{ "123456", "abc12", "abc12", "新密码长度至少为6位." },
				{ "123456", "abcdef", "abcdef", "请输入6位以上密码(由数字、字母组成)" } };
		for (String[] c : cases) {
			type(change, R.id.old_psd, c[0]);
			type(change, R.id.new_psd, c[1]);
			type(change, R.id.indent_conform, c[2]);
			click(change, R.id.Update_Acknowledge);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		Activity forget = Host.start(new Intent(app, ForgetPwdActivity.class).putExtra("usertel", SEED));
		// Here the first column is the SMS code, and both a short password and a digits-only one
		// are refused.
		String[][] forgetCases = { { "", "abc123", "abc123", "请输入验证码!" },
				{ "123456", "abc123", "abc124", "两次输入新密码不正确，请重新输入!" },
				{ "123456", "ab1", "ab1", "请输入6位以上密码(由数字、字母组成)" },
				{ "123456", "123456", "123456", "请输入6位以上密码(由数字、字母组成)" } };
		for (String[] c : forgetCases) {
			type(forget, R.id.et_yanzhengma, c[0]);
			type(forget, R.id.et_newpwd, c[1]);
			type(forget, R.id.et_newpwd2, c[2]);
			click(forget, R.id.Submit);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The password is unchanged, so none of the cases sent a request.
		assertEquals("123456", server.userByMobile(SEED).password);
	}

	// ---------------------------------------------------------------- helpers

	/** Taps the account tab of the main screen without a session and opens the login screen. */
	private LoginActivity openLogin() throws Exception {
		// main is created once per test and reused, so every login result goes to the same screen.
		if (main == null) {
			main = (MainActivity) Host.start(new Intent(app, MainActivity.class));
		}
		main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The main screen starts the login for a result with request code 10.
		assertEquals(10, started.requestCode);
		loginIntent = started.intent;
		// Clearing keeps later checks of activities started from main from seeing this login
		// intent.
		shadowOf(main).clearNextStartedActivities();
		return (LoginActivity) Host.start(loginIntent);
	}

	/** Waits for the login screen to close, hands its result to the main screen, returns its data. */
	private String result(LoginActivity login) throws Exception {
		waitFinishing(login);
		ShadowActivity shadow = shadowOf(login);
		// The result is passed to main by hand so that it reacts as it would after a real login.
		shadowOf(main).receiveResult(loginIntent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent().getStringExtra("data");
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs whatever the click posted to the main looper before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void waitShown(final Activity a, final int id) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(a, id);
			}
		});
	}

	private static void waitFinishing(final Activity a) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the start's sign-in task has run: the tasks run one after another. */
	private static void idleAfterStartTask() throws Exception {
		// A one-element array lets the anonymous Runnable set a flag that the test reads.
		final boolean[] ran = new boolean[1];
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
		// task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				ran[0] = true;
			}
		});
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ran[0];
			}
		});
	}

	private static void idleUntil(Callable<Boolean> condition) throws Exception {
		Host.idleUntil(condition);
	}

	private static String pref(String key) {
		return PrefsUtils.getInstance().getValueFromKey(key);
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	private static int background(Activity a, int id) {
		// The bar views must have a ColorDrawable background, or the cast fails.
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}
}
