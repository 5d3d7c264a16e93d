package com.melrario.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.zhly.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	static void login() throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText("13800000000");
		((EditText) login.findViewById(R.id.user_password)).setText("123456");
		login.findViewById(R.id.new_login_btn).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}, 10000));
	}

	static void dump(View v, String ind) {
		String s = ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility();
		if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
		System.out.println(s);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	static void settle(long ms) throws Exception {
		Runs.until(new Callable<Boolean>() { public Boolean call() { return false; } }, ms);
	}

	static android.app.Activity show(Class<? extends android.app.Activity> c, Intent i) throws Exception {
		android.app.Activity a = Robolectric.buildActivity(c, i).setup().get();
		settle(3000);
		System.out.println("=== " + c.getSimpleName());
		dump(a.getWindow().getDecorView(), "");
		Intent n = shadowOf(a).getNextStartedActivity();
		System.out.println("NEXT " + n);
		return a;
	}

	@Test
	public void explore() throws Exception {
		login();
		Intent i = new Intent();
		i.putExtra("news_detail", "91");
		i.putExtra("subcolumn_name", "生活");
		show(com.melrario.news.activity.SubColumnActivity.class, i);
		i = new Intent();
		i.putExtra("news_detail", "912");
		show(com.melrario.news.activity.SubColumnDetailActivity.class, i);
		i = new Intent();
		i.putExtra("news_detail", "1");
		show(com.melrario.news.activity.TopicDetailActivity.class, i);
		show(com.melrario.news.activity.TopicDetailActivityMB1.class, i);
		show(com.melrario.news.activity.RecommendSubScribeActivity.class, new Intent());
		show(com.melrario.news.activity.MySubscribeActivity.class, new Intent());
		cn.melrario.moment.vo.UserChannelVo ch = new cn.melrario.moment.vo.UserChannelVo();
		ch.setChannelId(502); ch.setChannelName("城市生活"); ch.setStatus("0"); ch.setUserId(1);
		i = new Intent();
		i.putExtra("news_detail", ch);
		show(com.melrario.news.activity.ColumnDetailActivity.class, i);
	}
}
