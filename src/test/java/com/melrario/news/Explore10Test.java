package com.melrario.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.zhly.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class Explore10Test {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	static void dump(View v, String indent) {
		String s = indent + v.getClass().getSimpleName();
		if (v.getId() > 0) {
			try { s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
		}
		if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
		s += v.getVisibility() == View.VISIBLE ? "" : " (vis " + v.getVisibility() + ")";
		System.out.println(s);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
		}
	}

	@Test
	public void explore() throws Exception {
		final MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.main_tab_bar);
		for (int t = 1; t < 6; t++) {
			System.out.println("===== TAB " + t);
			try {
				tabs.getChildAt(t).performClick();
				Runs.until(new Callable<Boolean>() { public Boolean call() { return false; } }, 3000);
				dump(main.findViewById(R.id.main_fragment_container), "");
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
		}
	}
}
