package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengList;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.VoiceDetailActivity;
import com.melrario.news.adapter.NewsFragmentStatePagerAdapter;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.fragment.MainTabNewsFragment;
import com.melrario.news.fragment.VoiceListFragment;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	static void login() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText("13800000000");
		((EditText) login.findViewById(R.id.user_password)).setText("123456");
		login.findViewById(R.id.new_login_btn).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return (Boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
			}
		}, 10000));
	}

	/** The news tab's pager showing channel 80, as NewsFragmentStatePagerAdapter chooses its page. */
	static View voiceList(MainActivityWithFragment main) throws Exception {
		MainTabNewsFragment news = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainTabNewsFragment) {
				news = (MainTabNewsFragment) f;
			}
		}
		NewsChannel voice = new NewsChannel(null, 80, "呼声", 3, 1, null);
		List<NewsChannel> channels = new ArrayList<NewsChannel>();
		channels.add(voice);
		NewsFragmentStatePagerAdapter adapter = new NewsFragmentStatePagerAdapter(news.getChildFragmentManager());
		adapter.appendList(channels);
		((ViewPager) news.getView().findViewById(R.id.view_pager)).setAdapter(adapter);
		final MainTabNewsFragment host = news;
		final View[] root = new View[1];
		assertTrue(Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : host.getChildFragmentManager().getFragments()) {
					if (f instanceof VoiceListFragment && f.getView() != null) {
						root[0] = f.getView();
						return true;
					}
				}
				return false;
			}
		}, 10000));
		return root[0];
	}

	/** Selects a tab of the voice list and answers the list of the page on screen. */
	static ListView page(View voiceRoot, int position) throws Exception {
		final ViewPager pager = (ViewPager) voiceRoot.findViewById(R.id.viewpager);
		pager.setCurrentItem(position, false);
		Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 500);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.refreshable_view)).getRefreshableView();
			}
		}
		return null;
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((MelrarioHushengList) list.getAdapter().getItem(i)).getTitle());
		}
		return out;
	}

	@Test
	public void probe() throws Exception {
		MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		View root = voiceList(main);
		final ListView tj = page(root, 0);
		Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return tj.getAdapter().getCount() > 0;
			}
		}, 10000);
		System.out.println("PROBE tj " + titles(tj));
		final ListView area = page(root, 1);
		Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return area.getAdapter().getCount() > 0;
			}
		}, 3000);
		System.out.println("PROBE area " + titles(area));
		final ListView all = page(root, 2);
		Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter().getCount() > 0;
			}
		}, 10000);
		System.out.println("PROBE all " + titles(all) + " " + all.getHeight() + " " + all.getLastVisiblePosition());
		all.setSelection(9);
		Runs.until(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter().getCount() > 10;
			}
		}, 10000);
		System.out.println("PROBE all " + titles(all));
		all.performItemClick(all.getChildAt(0), all.getFirstVisiblePosition(), all.getAdapter().getItemId(all.getFirstVisiblePosition()));
		System.out.println("PROBE started " + Runs.nextStarted(main, 3000));
	}

	static void dump(View v, String ind) {
		System.out.println("PROBE " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v instanceof android.widget.AdapterView ? " n=" + ((android.widget.AdapterView) v).getCount() : ""));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), ind + "  ");
			}
		}
	}
}
