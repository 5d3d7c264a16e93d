/*
 * Shows the signed-in user's collected news items in a list. The items are loaded from a remote
 * service each time the screen resumes, and a long press offers a delete. Both requests go through
 * invokeRemoteInterface after mRemoteCallback is registered, and their responses come back to it
 * by command number, which passes them to handleGetAllCollection or handleDeleteCollection. The
 * adapter is the only store of the shown items: a load replaces its content, and a delete removes
 * the returned ids from it without reloading. Day or night colours are chosen once in onCreate
 * from a saved flag, after the views exist.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.NewsCollectAdapter;
import com.melrario.news.bean.NewsCollect;
import com.melrario.news.bean.User;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.NewsCollectManager;
import com.melrario.news.database.UserManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.CollectionDeleteService;
import com.melrario.news.net.api.CollectionGetAllService;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.dialog.DeleteItemDialog;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

public class NewsCollectActivity extends BaseNewsActivity {
	private static final String TAG = "NewsFavoriteActivity";
	private ImageView mEmptyView;
	private ListView mListView;
	private NewsCollectAdapter mAdapter;
	private List<NewsCollect> mDigestList;
	private TextView title;
	private TextView mPrompt;
	private View title_bar_divider;
	private View favorite_mask;
	private RelativeLayout favorite_list_layout;
	private boolean isNight;

	/**
	 * Routes responses by command: 4148 carries a CollectionDeleteService and 4149 a
	 * CollectionGetAllService; any other command is ignored.
	 */
	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
			switch (cmd) {
				// 处理取消收藏
				case 4148:
					handleDeleteCollection((CollectionDeleteService) mInterfaceBase);
					break;
				// 处理获取收藏列表
				case 4149:
					handleGetAllCollection((CollectionGetAllService) mInterfaceBase);
					break;
			}
		}
	};

	/**
	 * 处理取消收藏
	 */
	private void handleDeleteCollection(CollectionDeleteService service) {
		// The loading dialog is dismissed first so it closes on every outcome. On success the
		// adapter drops the ids the service reports instead of fetching the list again.
		dismissLoadingDlg();
		if (null != service && service.isOperationSuccess()) {
			if (service.getResult()) {
				mAdapter.removeItems(service.getIdList());
			} else {
				T.showShort(AppContext.getInstance(), "取消收藏失败", 0);
			}
		} else {
			// 错误信息不是必须提示的
			L.e("取消收藏失败");
		}
	}

	/**
	 * 处理获取收藏列表
	 */
	@Override
	protected void handleGetAllCollection(CollectionGetAllService service) {
		// A null result list shows an error toast and leaves the adapter unchanged, while an empty
		// list clears it so the empty view appears.
		dismissLoadingDlg();
		if (null != service && service.isOperationSuccess()) {
			List<UserCollection> collectionList = service.getResult();
			if (null == collectionList) {
				T.showShort(AppContext.getInstance(), "数据异常", 2);
			} else if (collectionList.isEmpty()) {
				mAdapter.clear();
			} else {
				// Each server record is copied into a NewsCollect, with the content id stored as a
				// string; the click handlers parse it back with Integer.valueOf.
				List<NewsCollect> collectList = new ArrayList<>();
				for (UserCollection collectionVo : collectionList) {
					NewsCollect collect = new NewsCollect();
					collect.setContentId(collectionVo.getContentId().toString());
					collect.setContentType(collectionVo.getContentType());
					collect.setCreatTime(collectionVo.getCreatTime());
					collect.setTitle(collectionVo.getTitle());
					collect.setTitleImg(collectionVo.getTitleImg());
					collect.setH5Url(collectionVo.getH5Link());
					collectList.add(collect);
				}
				if (null != collectList && !collectList.isEmpty()) {
					// Clearing before appending makes repeated loads from onResume replace the
					// list instead of adding to it.
					mAdapter.clear();
					mAdapter.appendList(collectList, true);
				}
			}
		} else {
			L.e("获取新闻收藏列表失败");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_favorite);
		// The night flag is read before initView and updateDayAndNight, which use it together with
		// the views found there; it is not read again while the activity lives.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		UIHelper.initWindowByDrawble(this);
		initView();
		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		// Only night mode sets background and image resources. In day mode the layout's own
		// resources stay, and only the title colour changes.
		if (isNight) {
			title_bar_divider.setBackgroundResource(R.color.coclor_dddddd_night);
			favorite_mask.setBackgroundResource(R.drawable.bg_mask_night);
			favorite_list_layout.setBackgroundResource(R.color.white_night);
			mListView.setBackgroundResource(R.color.coclor_f8f8f8_night);
			title.setTextColor(0xFF7E7E7E);

			mEmptyView.setImageResource(R.drawable.empty_news_favorite_night);

		} else {
			title.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		initTitleBar();
		title_bar_divider = findViewById(R.id.title_bar_divider);
		favorite_mask = findViewById(R.id.favorite_mask);
		favorite_list_layout = (RelativeLayout) findViewById(R.id.favorite_list_layout);
		initEmptyView();
		initListView();
	}

	private void initEmptyView() {
		mEmptyView = (ImageView) findViewById(R.id.empty_view);
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setVisibility(ListView.VISIBLE);
		// Whenever the adapter is empty, before the first load or after a clear, the list shows
		// mEmptyView in its place.
		mListView.setEmptyView(mEmptyView);
		mAdapter = new NewsCollectAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
				// The item is looked up by row id rather than by position, and only non-negative
				// ids are opened. The stored content id string is parsed to build the digest
				// passed to IntentSelector.
				if (id >= 0) {
					NewsCollect collect = (NewsCollect) mAdapter.getItem((int) id);
					ContentDigestVo digest = new ContentDigestVo();
					digest.setContentId(Integer.valueOf(collect.getContentId()));
					digest.setSpecialType(0);
					digest.setH5Link(collect.getH5Url());
					digest.setContentType(collect.getContentType());
					digest.setTitle(collect.getTitle());
					IntentSelector.openActivity(NewsCollectActivity.this, digest, 2);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
				final DeleteItemDialog dlg = new DeleteItemDialog(NewsCollectActivity.this);
				dlg.setOnCallBack(new DeleteItemDialog.CallBack() {
					@Override
					public void onDelete() {
						dlg.dismiss();
						// The item is looked up by position here, unlike the click handler, which
						// uses the row id.
						NewsCollect collect = (NewsCollect) mAdapter.getItem(pos);
						User user = UserManager.getInstance(AppContext.getInstance()
								.getDatabaseHelper()).getUserInfo();
						// The delete request is sent only when a local user with an id exists;
						// otherwise confirming does nothing beyond closing the dialog.
						if (null != user && null != user.getUserId()) {
							List<Integer> contentIdList = new ArrayList<>();
							contentIdList.add(Integer.valueOf(collect.getContentId()));
							CollectionDeleteService service = new CollectionDeleteService(Integer.valueOf
									(user.getUserId()), contentIdList);
							// The callback is registered before the call so the response, command
							// 4148, reaches handleDeleteCollection, which also closes the loading
							// dialog shown next.
							setOnRemoteCallBack(mRemoteCallback);
							invokeRemoteInterface(service);
							showLoadingDlg("操作中，请稍后...");
						}
					}

					@Override
					public void onCancel() {
					}
				});
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitleBar() {
		// An exception from the base setup or a lookup is printed, and the remaining title steps
		// are skipped.
		try {
			super.initTitleBar();
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			findViewById(R.id.share).setVisibility(View.GONE);
			title = (TextView) findViewById(R.id.title);
			title.setVisibility(View.VISIBLE);
			title.setText("我的收藏");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// A request is made only when the saved login flag is true and a user with an id is stored
		// locally; otherwise the list keeps its current content.
		boolean status = (boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
		if (status) {
			User user = UserManager.getInstance(AppContext.getInstance()
					.getDatabaseHelper()).getUserInfo();
			if (null != user && null != user.getUserId()) {
				showLoadingDlg("加载中，请稍后...");
				CollectionGetAllService service = new CollectionGetAllService(Integer.valueOf
						(user.getUserId()));
				setOnRemoteCallBack(mRemoteCallback);
				invokeRemoteInterface(service);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//返回当前页面时，停掉mini播放器
		AppContext appContext = (AppContext) this.getApplicationContext();
		if (null != appContext.getPlayer()) {
			appContext.getPlayer().onPlayerDestroy();
		}
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 从本地数据库删除一条收藏
	 */
	class NewsCollectTask implements Runnable {
		private NewsCollect mNewsCollect;

		public NewsCollectTask(NewsCollect newsCollect) {
			mNewsCollect = newsCollect;
		}

		@Override
		public void run() {
			// The item is wrapped in a one-element list because deleteNewsCollect takes a list;
			// the delete happens when run is called, on whatever thread runs it.
			List<NewsCollect> collectList = new ArrayList<>();
			collectList.add(mNewsCollect);
			NewsCollectManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteNewsCollect(collectList);
		}
	}

}
