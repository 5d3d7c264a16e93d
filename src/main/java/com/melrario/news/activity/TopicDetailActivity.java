/*
 * Topic page. It reads a numeric topic id from the intent and loads the topic with
 * TopicGetListService on the shared remote pool. On the callback, each category becomes a header
 * row followed by its news digests in a pinned-section list. Tapping a digest opens it and records
 * it as read. A load failure shows the error background, whose retry runs initData again, and
 * getLayoutId lets a subclass swap the layout while keeping this flow.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.hb.views.PinnedSectionListView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.TopicDetailAdapter2;
import com.melrario.news.bean.TopicCategory;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.TopicGetListService;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页面：专题的各个分类及其新闻（TopicGetListService），分类标题固定在列表顶部。
 * 专题id在 "news_detail" 中传入；分类条目不少于5条时点击打开 TopicCategoryDetailActivity 查看全部。
 */
public class TopicDetailActivity extends BaseNewsActivity {

	private static final String TAG = "TopicDetailActivity";

	private String mTopicId;

	private TopicInfoVo mTopic;

	private PinnedSectionListView mListView;

	private TopicDetailAdapter2 mAdapter;

	private FrameLayout mTopicLayout;

	private boolean isNight;

	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface interfaceBase) {
			// Responses with cmd 4102 are cast to TopicGetListService; all other commands are
			// ignored.
			if (cmd == 4102) {
				handleTopicList((TopicGetListService) interfaceBase);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses supply the layout through getLayoutId before any view lookup.
		setContentView(getLayoutId());
		// Read once here, before updateDayAndNight uses it.
		isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		UIHelper.initWindowByDrawble(this);
		mTopicLayout = (FrameLayout) findViewById(R.id.topic_fram_layout);

		// initView must run before initData, whose callback fills mAdapter, and before
		// updateDayAndNight, which uses mListView.
		initView();
		initData();
		updateDayAndNight();
	}

	/**
	 * 页面布局，模板专题（TopicDetailActivityMB1）使用另一个布局
	 */
	protected int getLayoutId() {
		return R.layout.activity_topic_details;
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		if (isNight) {
			mTopicLayout.setBackgroundResource(R.drawable.bg_fragment_news_night);
			// The list background is set only in night mode; day mode leaves it as the layout
			// defines it.
			mListView.setBackgroundResource(R.color.white_night);
		} else {
			mTopicLayout.setBackgroundResource(R.color.news_digest_background_color);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Only logo is null-checked, so share, favorite_layout and prompt must exist in every
		// layout that getLayoutId returns.
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.prompt).setVisibility(View.GONE);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		if (logo != null) {
			logo.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleBar();

		mListView = (PinnedSectionListView) findViewById(R.id.topic_list);
		mAdapter = new TopicDetailAdapter2(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses id rather than position as the adapter index; ListView reports -1 for
				// header and footer rows, and those rows are skipped.
				if (id < 0) {
					return;
				}
				Object obj = mAdapter.getItem((int) id);
				if (obj instanceof ContentDigestVo) {
					ContentDigestVo digest = (ContentDigestVo) obj;
					IntentSelector.openActivity(TopicDetailActivity.this, digest, 2);
					// Marks the digest as read under its content id in the newsRead preferences;
					// commit writes synchronously.
					AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true).commit();
				} else if (obj instanceof TopicCategory) {
					openCategory((TopicCategory) obj);
				}
			}
		});

		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {
			@Override
			public void onError() {
				// Resets the background to the default before reloading.
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	@Override
	protected void initFinishGesture() {
	}

	@Override
	protected void initData() {
		super.initData();
		mTopicId = getIntent().getStringExtra("news_detail");
		// A missing, empty or non-numeric id shows a toast and closes the page.
		if (mTopicId == null || TextUtils.isEmpty(mTopicId)) {
			T.showShort(this, "数据异常", 2);
			finish();
			return;
		}
		try {
			// The callback is set before the call so that handleMessage does not drop the result.
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(new TopicGetListService(Integer.parseInt(mTopicId)));
		} catch (NumberFormatException e) {
			T.showShort(this, "数据异常", 2);
			finish();
		}
	}

	/**
	 * 每个分类一行标题（TopicCategory），后面跟该分类的新闻
	 */
	private void handleTopicList(TopicGetListService service) {
		// A failed call and a missing topic both show the error background.
		if (!service.isOperationSuccess()) {
			showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			return;
		}
		mTopic = service.getTopicInfo();
		if (mTopic == null) {
			showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
			return;
		}
		TextView titleCtrl = (TextView) findViewById(R.id.title);
		titleCtrl.setVisibility(View.VISIBLE);
		titleCtrl.setText(mTopic.getTopicName());

		// Example: category A with 3 digests and category B with 6 give the rows A (1/2), three
		// digests, B (2/2), six digests; A.mCount is 3 and B.mCount is 6, so only B opens.
		List<Object> contentList = new ArrayList<Object>();
		List<ChannelInfoVo> categoryList = mTopic.getListChannelInfoVo();
		if (categoryList != null) {
			int count = categoryList.size();
			for (int i = 0; i < count; i++) {
				ChannelInfoVo item = categoryList.get(i);
				TopicCategory category = new TopicCategory();
				category.mCategoryId = String.valueOf(item.getChannelId());
				category.mTitle = item.getChannelName() == null ? "" : item.getChannelName();
				category.mDescription = (i + 1) + "/" + count;
				contentList.add(category);
				// Digests are looked up by the raw channel name, which may be null even though
				// mTitle uses "" in that case.
				List<ContentDigestVo> digestList = service.getTopicNewsList(item.getChannelName());
				if (digestList != null) {
					// mCount stays 0 when the list is null, so that header never opens.
					category.mCount = digestList.size();
					contentList.addAll(digestList);
				}
			}
		}
		if (contentList.isEmpty()) {
			L.i(TAG, "专题列表为空 topicId:" + mTopicId);
		}
		// Clears first so a retry replaces the rows instead of appending to them.
		mAdapter.clear();
		mAdapter.appendList(contentList, true);
		showContent(BaseCtrlActivity.BackGroundType.CONTENT);
	}

	/**
	 * 分类新闻不少于5条时打开分类列表（按专题id和分类id分页读取）
	 */
	private void openCategory(TopicCategory category) {
		// Also does nothing while the topic has not loaded.
		if (category.mCount < 5 || mTopic == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// The whole TopicInfoVo goes along as a Serializable extra under "news_detail".
		bundle.putSerializable("news_detail", mTopic);
		bundle.putString(TopicCategoryDetailActivity.TOPIC_CATEGORY_ID, category.mCategoryId);
		bundle.putString(TopicCategoryDetailActivity.TOPIC_CATEGORY_NAME, category.mTitle);
		IntentSelector.openActivity(this, TopicCategoryDetailActivity.class, bundle, 0, 2);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies to every finish() call, including the ones made from initData.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
