/*
 * Drives the app's account flows under Robolectric against StandInServer, checking both what the
 * screens show and the rows the server keeps. openUserRow replays a launch through SplashActivity
 * and opens the profile or the login screen according to the stored login_status flag. follow
 * builds whichever activity the previous one started, so a flow is walked screen by screen, while
 * Runs.until polls toasts, preferences and server state with timeouts. Server rows and sessions
 * are read by reflection into Store's private first method and tokens field.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melrario.news.activity.NoteRegisterActivity;
import com.melrario.news.activity.PhoneRegisterActivity;
import com.melrario.news.activity.SetPasswordActivity;
import com.melrario.news.activity.SocialActivity;
import com.melrario.news.activity.SplashActivity;
import com.melrario.news.activity.UserEditActivity;
import com.melrario.news.activity.UserInfoActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.UserUpdatePhoneActivity;
import com.melrario.news.database.UserManager;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.MySeekBar;
import com.melrario.news.widget.verification.SwipeCaptchaView;
import com.melrario.zhly.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.server.StandInServer;
import standin.server.Store;

/** The account jobs against the stand-in server: registration, login, passwords, profile, phone, social, re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs before every test rather than once per class, so each test starts after its own
	 * Runs.freshServer call.
	 */
	@Before
	public void server() throws Exception {
		Runs.freshServer();
	}

	/** The app's start (the splash registers the device and keeps the local user row), then what Mine's user row opens. */
	private static Activity openUserRow() throws Exception {
		// The launcher intent of the app's own package, so the splash starts as it would from the
		// home screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Waits up to 20000 ms for the splash to start its next screen; null means startup never
		// got that far.
		assertNotNull(Runs.nextStarted(splash, 20000));
		Bundle bundle = new Bundle();
		// The extra that the profile row passes along; both possible screens receive it.
		bundle.putString("news_detail", "phone_edit");
		// login_status in SPUtils picks the screen: true gives the profile, while false or absent
		// gives the login screen. Callers cast to whichever screen they expect for the current
		// state.
		Class<? extends Activity> cls = (Boolean) SPUtils.get(splash, "login_status", false) ? UserInfoActivity.class : UserLoginActivity.class;
		// A new controller is built on every call and earlier activities stay alive, which is why
		// tests can go on using an older login or profile instance.
		return (Activity) Robolectric.buildActivity(cls, new Intent(splash, cls).putExtras(bundle)).setup().get();
	}

	/** Starts the activity this one opened next. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from) throws Exception {
		// Waits up to 10000 ms; the failure message names the screen that started nothing.
		Intent next = Runs.nextStarted(from, 10000);
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		// The class comes from the intent's component name, so T is not checked here; a wrong T
		// fails with ClassCastException where the caller assigns the result.
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		// setup runs the full create-to-resume sequence and makes the activity visible, so the
		// returned screen has built its views.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Returns the latest toast's text, or null when no toast has been shown since the last reset.
	 */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// The app's own toast layout keeps its text in tv_toast_new; a toast without that view
		// falls back to ShadowToast's plain text.
		TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast_new);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Polls for up to 10000 ms. Only the latest toast is compared, so a matching toast already
	 * replaced by another does not count, and a missing toast never matches.
	 */
	private static boolean waitToast(final String text) throws Exception {
		return Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		}, 10000);
	}

	/**
	 * setText runs the field's text watchers, so screens that enable buttons from their input
	 * react at once.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Slides the captcha piece step by step, as a user does, until it sits on the gap. */
	private static void solveCaptcha(Activity a) throws Exception {
		final SwipeCaptchaView captcha = (SwipeCaptchaView) a.findViewById(R.id.swipeCaptchaView);
		MySeekBar bar = (MySeekBar) a.findViewById(R.id.dragBar);
		// Waits up to 5000 ms for a positive maximum, meaning the captcha has sized its piece. The
		// result is not asserted, so a zero maximum shows up in the final error instead.
		Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return captcha.getMaxSwipeValue() > 0;
			}
		}, 5000);
		// Each position gets its own down/up pair at mid-height, 2 px apart inside the padding.
		// With a width of 300 and paddings of 10 that is x = 10, 12, … 288, at most 140 tries.
		for (int x = bar.getPaddingLeft(); x < bar.getWidth() - bar.getPaddingRight(); x += 2) {
			long t = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2, 0));
			// The captcha reports success by toast, so the first position that produces it ends
			// the walk.
			if ("验证成功".equals(toast())) {
				return;
			}
		}
		// Reaching the end means no position matched; the maximum and the bar width help tell an
		// unsized view from a missed gap.
		throw new AssertionError("captcha not solved, max " + captcha.getMaxSwipeValue() + " bar " + bar.getWidth());
	}

	/** The stand-in server's user row of this phone (null if none). */
	private static JSONObject serverUser(String phone) throws Exception {
		// Store.first is private, hence getDeclaredMethod and setAccessible. The parameter types
		// must match (String, String, Object) exactly, or this throws NoSuchMethodException.
		Method first = Store.class.getDeclaredMethod("first", String.class, String.class, Object.class);
		first.setAccessible(true);
		// Asks for the row of table users whose phoneNum equals the phone; the cast expects a
		// fastjson JSONObject.
		return (JSONObject) first.invoke(StandInServer.store(), "users", "phoneNum", phone);
	}

	/**
	 * Polls the application's login_status for up to 10000 ms and returns false on timeout instead
	 * of throwing, so callers assert on the result.
	 */
	private static boolean loggedIn(final boolean expected) throws Exception {
		return Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected == (Boolean) SPUtils.get(RuntimeEnvironment.getApplication(), "login_status", false);
			}
		}, 10000);
	}

	/** Logs in on the login screen with a phone and password; true once the app holds the login. */
	private static boolean login(UserLoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.user_name, phone);
		type(login, R.id.user_password, password);
		login.findViewById(R.id.new_login_btn).performClick();
		// Success is judged by the stored flag, not by any toast.
		return loggedIn(true);
	}

	/** From a new start, as the demo user: the profile screen. */
	private static UserInfoActivity demoProfile() throws Exception {
		// After a fresh start the first openUserRow must be the login screen, and once logged in a
		// second start opens the profile. Either cast fails if the state is off.
		assertTrue(login((UserLoginActivity) openUserRow(), DEMO, "123456"));
		return (UserInfoActivity) openUserRow();
	}

	/**
	 * The account the tests expect the server to hold already, with password 123456 and nickname
	 * 小李 as the login and profile tests read them back.
	 */
	private static final String DEMO = "13800000000";

	/** Types the code the server sent to this phone on the SMS screen and goes on. */
	private static void enterSmsCode(final NoteRegisterActivity note, final String phone) throws Exception {
		// Waits up to 10000 ms for the tips line to say a code was sent, the screen's sign that
		// its first request went through.
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) note.findViewById(R.id.tips)).getText().toString().startsWith("已向手机号");
			}
		}, 10000));
		// Once the countdown has ended, a tap on the send button sends a new code and counts again.
		final String first = StandInServer.lastSmsCode(phone);
		final TextView send = (TextView) note.findViewById(R.id.note_get_button);
		// Advances the main looper's clock by 61 seconds so the countdown runs out and the label
		// returns to 发送验证码.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("发送验证码", send.getText().toString());
		Runs.tap(send);
		// A changed code on the server proves the tap really sent again; this relies on two sends
		// giving different codes.
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !first.equals(StandInServer.lastSmsCode(phone));
			}
		}, 10000));
		// Right after the resend the label counts again, ending in S后可发.
		assertTrue(send.getText().toString(), send.getText().toString().endsWith("S后可发"));
		// Types the newest code, the one from the resend.
		type(note, R.id.user_edit, StandInServer.lastSmsCode(phone));
		note.findViewById(R.id.btn_note_next).performClick();
	}

	/** Phone (with the captcha), SMS code, password (and nickname when asked): the profile the app opens after it. */
	private static UserInfoActivity register(PhoneRegisterActivity reg, String phone, String password, String nick)
			throws Exception {
		type(reg, R.id.user_edit, phone);
		// The next button is pressed only after the captcha's success toast has shown.
		solveCaptcha(reg);
		reg.findViewById(R.id.btn_phone_next).performClick();
		NoteRegisterActivity note = follow(reg);
		enterSmsCode(note, phone);
		SetPasswordActivity set = follow(note);
		// The old-password field is shown only when changing a password.
		assertFalse("registration asks no old password", set.findViewById(R.id.user_edit0).isShown());
		type(set, R.id.user_edit, password);
		type(set, R.id.user_edit2, password);
		// nick may be empty, which the local check lets through; the social registration passes an
		// empty one.
		type(set, R.id.user_edit3, nick);
		set.findViewById(R.id.btn_over).performClick();
		// The screen started after submitting is taken as the profile; the cast happens at the
		// caller's type.
		return follow(set);
	}

	@Test
	public void registerNewPhoneSetPasswordIsLoggedInAndSeesProfile() throws Exception {
		final String phone = "13912345678";
		// On a fresh start nobody is logged in, so the user row opens the login screen.
		UserLoginActivity login = (UserLoginActivity) openUserRow();
		login.findViewById(R.id.register_user).performClick();
		UserInfoActivity info = register((PhoneRegisterActivity) follow(login), phone, "abc12345", "新用户");
		// Registration itself leaves the app logged in; no separate login follows.
		assertEquals(true, SPUtils.get(info, "login_status", false));
		assertEquals("新用户", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());
		assertEquals(phone, ((TextView) info.findViewById(R.id.phone)).getText().toString());
		// the server takes the password only encrypted, and reads it back as the user typed it
		assertEquals("abc12345", serverUser(phone).getString("password"));
	}

	@Test
	public void loginWithPhoneAndPasswordThenLogout() throws Exception {
		UserLoginActivity login = (UserLoginActivity) openUserRow();
		assertTrue(login(login, DEMO, "123456"));
		// A successful login closes the login screen.
		assertTrue(login.isFinishing());
		final UserInfoActivity info = (UserInfoActivity) openUserRow();
		assertEquals("小李", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());
		// The token held before logout, kept to check later that the server dropped it.
		String token = (String) SPUtils.get(info, "user_token", "");

		info.findViewById(R.id.user_logout).performClick();
		assertTrue(loggedIn(false));
		// Logout overwrites the stored token with -1 instead of removing it.
		assertEquals("-1", SPUtils.get(info, "user_token", ""));
		// tokens is a private field of Store read by reflection; the test treats its keys as the
		// server's open sessions.
		Field field = Store.class.getDeclaredField("tokens");
		field.setAccessible(true);
		final Map<?, ?> tokens = (Map<?, ?>) field.get(StandInServer.store());
		// Polls up to 5000 ms for the saved token to leave the map.
		assertTrue("the server ends the session", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !tokens.containsKey(token);
			}
		}, 5000));
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.isFinishing();
			}
		}, 5000));
		// A new start lands on the login screen again.
		assertTrue(openUserRow() instanceof UserLoginActivity);
	}

	@Test
	public void fieldChecksAndServerMessagesRefuseBadInput() throws Exception {
		UserLoginActivity login = (UserLoginActivity) openUserRow();
		View button = login.findViewById(R.id.new_login_btn);
		type(login, R.id.user_password, "123456");
		assertFalse("an empty phone keeps login off", button.isClickable());
		type(login, R.id.user_name, DEMO);
		type(login, R.id.user_password, "12345");
		assertFalse("a password under 6 characters keeps login off", button.isClickable());
		// Six characters make the button clickable, but 654321 is not the demo password, so the
		// server refuses it.
		type(login, R.id.user_password, "654321");
		assertTrue(button.isClickable());
		button.performClick();
		assertTrue(waitToast("手机号或密码错误"));
		// A refused login leaves login_status false.
		assertEquals(false, SPUtils.get(login, "login_status", false));

		login.findViewById(R.id.register_user).performClick();
		PhoneRegisterActivity reg = follow(login);
		solveCaptcha(reg);
		reg.findViewById(R.id.btn_phone_next).performClick();
		// Read at once without polling, so this check runs locally with the phone field still
		// empty.
		assertEquals("请输入正确的手机号码", toast());
		type(reg, R.id.user_edit, DEMO);
		reg.findViewById(R.id.btn_phone_next).performClick();
		// Only the server knows the demo phone is already registered, so this toast is polled.
		assertTrue(waitToast("该手机已注册，请返回登录"));

		// The password screen is opened directly in registration mode for a phone that never
		// passed the SMS step.
		Bundle bundle = new Bundle();
		bundle.putString("news_detail", "phone_register");
		bundle.putString("phone", "13911112222");
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent(login, SetPasswordActivity.class).putExtras(bundle)).setup().get();
		// The local checks fire in this order: length first, then the repeat, then the nickname
		// length, each read without waiting.
		type(set, R.id.user_edit, "12345");
		set.findViewById(R.id.btn_over).performClick();
		assertEquals("请至少输入6位以上的密码", toast());
		type(set, R.id.user_edit, "123456");
		type(set, R.id.user_edit2, "123457");
		set.findViewById(R.id.btn_over).performClick();
		assertEquals("两次密码输入不一致，请重新输入", toast());
		type(set, R.id.user_edit2, "123456");
		type(set, R.id.user_edit3, "a");
		set.findViewById(R.id.btn_over).performClick();
		assertEquals("请输入2位或以上昵称", toast());
		// An empty nickname passes the local check, so this submit reaches the server.
		type(set, R.id.user_edit3, "");
		set.findViewById(R.id.btn_over).performClick();
		assertTrue("the server refuses a phone whose SMS code was not checked", waitToast("请先验证手机号"));
		// The refusal created no user row for that phone.
		assertNull(serverUser("13911112222"));
	}

	@Test
	public void resetPasswordBySmsThenLoginWithTheNewOne() throws Exception {
		UserLoginActivity login = (UserLoginActivity) openUserRow();
		// Forgot-password opens the same phone screen as registration.
		login.findViewById(R.id.get_password).performClick();
		PhoneRegisterActivity reg = follow(login);
		type(reg, R.id.user_edit, DEMO);
		solveCaptcha(reg);
		reg.findViewById(R.id.btn_phone_next).performClick();
		NoteRegisterActivity note = follow(reg);
		enterSmsCode(note, DEMO);
		SetPasswordActivity set = follow(note);
		assertFalse("a reset asks no nickname", set.findViewById(R.id.user_edit3).isShown());
		assertFalse("a reset asks no old password", set.findViewById(R.id.user_edit0).isShown());
		type(set, R.id.user_edit, "newpass1");
		type(set, R.id.user_edit2, "newpass1");
		set.findViewById(R.id.btn_over).performClick();
		assertTrue(waitToast("密码重置成功，请重新登录"));
		// The server row now holds the new password as typed.
		assertEquals("newpass1", serverUser(DEMO).getString("password"));
		// The login screen from the start of the test is still alive and logs in with the new
		// password.
		assertTrue(login(login, DEMO, "newpass1"));
	}

	@Test
	public void changePasswordFromProfile() throws Exception {
		UserInfoActivity info = demoProfile();
		info.findViewById(R.id.update_user_password).performClick();
		SetPasswordActivity set = follow(info);
		// A wrong old password with otherwise valid new ones, which only the server can refuse.
		type(set, R.id.user_edit0, "000000");
		type(set, R.id.user_edit, "abcdef");
		type(set, R.id.user_edit2, "abcdef");
		set.findViewById(R.id.btn_over).performClick();
		assertTrue(waitToast("原密码错误，请重新输入"));
		// Only the old password is corrected; the new-password fields still hold abcdef.
		type(set, R.id.user_edit0, "123456");
		set.findViewById(R.id.btn_over).performClick();
		assertTrue(waitToast("修改成功"));
		assertEquals("abcdef", serverUser(DEMO).getString("password"));
	}

	@Test
	public void editNicknameAndUnitCodeSeenAfterNewStart() throws Exception {
		UserInfoActivity info = demoProfile();
		Runs.tap(info.findViewById(R.id.nick_name_layout));
		UserEditActivity edit = follow(info);
		// The same UserEditActivity serves both fields; which one it edits follows from the row
		// that opened it.
		type(edit, R.id.user_edit, "李雷Lei");
		edit.findViewById(R.id.ok_img).performClick();
		assertTrue(waitToast("修改成功"));
		Runs.tap(info.findViewById(R.id.unitcode_layout));
		edit = follow(info);
		type(edit, R.id.user_edit, "20240001");
		edit.findViewById(R.id.ok_img).performClick();
		assertTrue(waitToast("修改成功"));
		// The nickname is checked on the server, while the unit code is checked only on screen
		// after a new start.
		assertEquals("李雷Lei", serverUser(DEMO).getString("nickName"));

		// A new start builds a new profile screen, so both values must have been kept and not only
		// shown by the old one.
		info = (UserInfoActivity) openUserRow();
		assertEquals("李雷Lei", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());
		assertEquals("20240001", ((TextView) info.findViewById(R.id.unitcode)).getText().toString());
		// the title bar's back leaves the profile
		Runs.tap(info.findViewById(R.id.back));
		assertTrue(info.isFinishing());
	}

	@Test
	public void avatarPickedCroppedAndUploaded() throws Exception {
		UserInfoActivity info = demoProfile();
		Runs.tap(info.findViewById(R.id.avatar_layout));
		// The avatar row shows a dialog, and its gallery button starts the picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the picker as if the user chose a gallery image, which makes the screen start a
		// crop.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names its output through EXTRA_OUTPUT, and that Uri's path is used as a
		// local file.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the crop app writes its picture there
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// Returning OK from the crop makes the screen take the written file and upload it.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(waitToast("上传头像成功"));
		// The server stores the avatar as a URL under its own files address.
		String avatar = serverUser(DEMO).getString("avatarUrl");
		assertTrue(avatar, avatar.startsWith(StandInServer.filesUrl()));

		// After the next start the local user row's icon must equal the server's URL.
		openUserRow();
		assertEquals(avatar, UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo().getIcon());
	}

	@Test
	public void changePhoneBySmsCode() throws Exception {
		final String phone = "13700001111";
		UserInfoActivity info = demoProfile();
		Runs.tap(info.findViewById(R.id.phone_layout));
		UserUpdatePhoneActivity update = follow(info);
		// The new number, not the demo one, is the phone that receives the SMS code.
		type(update, R.id.user_edit, phone);
		update.findViewById(R.id.update_phone).performClick();
		NoteRegisterActivity note = follow(update);
		enterSmsCode(note, phone);
		assertTrue(waitToast("修改成功"));
		// The server now has a row under the new phone.
		assertNotNull(serverUser(phone));
		info = (UserInfoActivity) openUserRow();
		assertEquals(phone, ((TextView) info.findViewById(R.id.phone)).getText().toString());
	}

	@Test
	public void bindWeChatQqAndWeiboFromSocialScreen() throws Exception {
		UserInfoActivity info = demoProfile();
		Runs.tap(info.findViewById(R.id.social_layout));
		SocialActivity social = follow(info);
		// WeChat starts unbound for the demo user.
		assertEquals("未绑定", ((TextView) social.findViewById(R.id.weixin)).getText().toString());
		Runs.tap(social.findViewById(R.id.weixin_layout));
		// The activity that the WeChat row starts is built and run, and running it completes the
		// binding.
		follow(social);
		assertTrue(waitToast("绑定成功"));
		// Binding flags are kept as the string 1.
		assertEquals("1", serverUser(DEMO).getString("isbingdingWX"));
		// the QQ and Weibo rows bind the same way
		int[] rows = { R.id.qq_layout, R.id.weibo_layout };
		String[] bound = { "isbingdingQQ", "isbingdingWB" };
		for (int i = 0; i < rows.length; i++) {
			// Clears the previous 绑定成功 so waitToast waits for this row's own toast.
			ShadowToast.reset();
			// The social screen is opened again from the profile for each row.
			Runs.tap(info.findViewById(R.id.social_layout));
			social = follow(info);
			Runs.tap(social.findViewById(rows[i]));
			assertTrue(bound[i], waitToast("绑定成功"));
			assertEquals("1", serverUser(DEMO).getString(bound[i]));
		}

		// the account bound here logs in with WeChat on the login screen
		info.findViewById(R.id.user_logout).performClick();
		assertTrue(loggedIn(false));
		UserLoginActivity login = (UserLoginActivity) openUserRow();
		login.findViewById(R.id.weixin_login).performClick();
		follow(login);
		assertTrue("the bound WeChat account logs in", loggedIn(true));
	}

	@Test
	public void socialLoginOfAnUnboundAccountRegistersThePhoneThenLogsIn() throws Exception {
		UserLoginActivity login = (UserLoginActivity) openUserRow();
		login.findViewById(R.id.qq_login).performClick();
		// QQ and Weibo are checked only for the screen and mode they start; those screens are not
		// run.
		Intent next = Runs.nextStarted(login, 10000);
		assertEquals(PhoneRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("qq_register", next.getStringExtra("news_detail"));
		login.findViewById(R.id.weibo_login).performClick();
		assertEquals("wb_register", Runs.nextStarted(login, 10000).getStringExtra("news_detail"));

		login.findViewById(R.id.weixin_login).performClick();
		// The first follow runs the started WeChat screen; the second builds the phone screen that
		// the login screen starts next for an unbound account.
		follow(login);
		PhoneRegisterActivity reg = follow(login);
		assertEquals("wx_register", reg.getIntent().getStringExtra("news_detail"));
		// Registers with an empty nickname, which registration accepts.
		UserInfoActivity info = register(reg, "13655556666", "wxpass1", "");
		assertTrue(loggedIn(true));
		// The new account comes out bound to WeChat.
		assertEquals("1", serverUser("13655556666").getString("isbingdingWX"));

		info.findViewById(R.id.user_logout).performClick();
		assertTrue(loggedIn(false));
		// Logging out and back in with WeChat shows that the binding made at registration holds.
		login = (UserLoginActivity) openUserRow();
		login.findViewById(R.id.weixin_login).performClick();
		follow(login);
		assertTrue("the bound WeChat account logs in", loggedIn(true));
	}

	@Test
	public void staleTokenOpensLoginOnce() throws Exception {
		UserInfoActivity info = demoProfile();
		StandInServer.reset(); // the server no longer knows the app's token
		Runs.tap(info.findViewById(R.id.nick_name_layout));
		// Any call that needs the token shows the effect; here it is a nickname save.
		UserEditActivity edit = follow(info);
		type(edit, R.id.user_edit, "新名字");
		edit.findViewById(R.id.ok_img).performClick();
		assertTrue(waitToast("登录已失效，请重新登录"));
		// The re-login screen is started from the application context, so it is read from the
		// application's shadow; getNextStartedActivity also removes the intent it returns.
		Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), relogin.getComponent().getClassName());
		// The login screen receives the message as token_error.
		assertEquals("登录已失效，请重新登录", relogin.getStringExtra("token_error"));
		// The app also clears its login flag.
		assertEquals(false, SPUtils.get(edit, "login_status", false));

		// Clears toasts so the second failure must show its own.
		ShadowToast.reset();
		edit.findViewById(R.id.ok_img).performClick();
		assertTrue(waitToast("登录已失效，请重新登录"));
		assertNull("a second failing call does not open it again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
