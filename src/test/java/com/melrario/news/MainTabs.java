package com.melrario.news;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

/** Test support for the main screen's tabs: switching tabs by the bottom bar, logging in, toasts, server rows. */
public final class MainTabs {

	static final int MEDIA = 1, FIND = 2, READ = 3, ZB = 4, MINE = 5;

	private MainTabs() {
	}

	/** The main screen with the given tab chosen as a user does, on its bottom bar. */
	static MainActivityWithFragment open(int tab) throws Exception {
		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(tab).performClick();
		Runs.until(never(), 300);
		return main;
	}

	/** Logs in the demo account on the login screen that this intent opens; the screen, closing. */
	public static ActivityController<UserLoginActivity> login(Intent loginIntent) throws Exception {
		ActivityController<UserLoginActivity> screen = Robolectric.buildActivity(UserLoginActivity.class, loginIntent).setup();
		UserLoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.user_name)).setText("13800000000");
		((EditText) login.findViewById(R.id.user_password)).setText("123456");
		login.findViewById(R.id.new_login_btn).performClick();
		assertTrue("logged in", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (Boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
			}
		}, 10000));
		return screen;
	}

	/** The text of the latest toast (the app's toasts carry their own view). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : texts(t.getView());
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The stand-in server's rows of a table whose field has the value, all rows for a null field (live rows). */
	@SuppressWarnings("unchecked")
	public static List<JSONObject> rows(String table, String field, Object value) throws Exception {
		Method where = Store.class.getDeclaredMethod("where", String.class, String.class, Object.class);
		where.setAccessible(true);
		return (List<JSONObject>) where.invoke(StandInServer.store(), table, field, value);
	}

	/** Clicks the view showing this text inside v. */
	static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static Callable<Boolean> never() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		};
	}
}
