/*
 * Shows a list of subscription categories and, for the selected category, a paged list of channels
 * the user can subscribe to or unsubscribe from, plus a search mode that swaps in a second paged
 * list of matching channels. Control starts in onCreate: initView wires both lists, then initData
 * asks for the categories, and the category result triggers page 1 of the channel list. Every
 * request is sent through invokeRemoteInterface, and every reply comes back through the single
 * mRemoteCallback, which routes it by action code. Both lists share the same paging rules: they
 * are reset to 1 on pull-down and incremented on pull-up, and a failed load steps them back. Page
 * 1 of each category is cached in a local table, and that cache is read back when a request fails.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.Dictionary;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.MySubscribeAdapter;
import com.melrario.news.adapter.RecommendSubScribeClassListAdapter;
import com.melrario.news.adapter.RecommendSubScribeListAdapter;
import com.melrario.news.bean.User;
import com.melrario.news.bean.UserChannel;
import com.melrario.news.common.Config;
import com.melrario.news.common.Constant;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.database.ColumnSubscribeByClassManager;
import com.melrario.news.database.ColumnSubscribeClassManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.DeleteSpecialColumnService;
import com.melrario.news.net.api.GetDictionaryListService;
import com.melrario.news.net.api.InsertSpecialColumnService;
import com.melrario.news.net.api.RecommendSubScribeService;
import com.melrario.news.net.api.SearchSpecialGetListService;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the collapsed search bar, the expanded edit bar and the
 * cancel button; initSearchLayout registers it on those views.
 */
public class RecommendSubScribeActivity extends BaseNewsActivity implements View.OnClickListener  {

	public TextView mTitle;

	public RelativeLayout mBack;

	public ListView mClassList;
	private ListView mSubscribeList;
	public PullToRefreshListView mPullToRefreshListView;
	private PtrClockHeader mPtrClockHeader;
	private PtrClockHeader mPtrClockHeaderSearch;

	/**
	 * Page of the channel list last requested. It is set to 1 on pull-down, raised by one on
	 * pull-up, and lowered again on failure, but never below 1.
	 */
	private int mPageNo = 1;
	/**
	 * Same paging rule as mPageNo, applied to the search result list.
	 */
	private int mSearchPageNo = 1;

	public RecommendSubScribeClassListAdapter recommendSubScribeClassListAdapter;
	public RecommendSubScribeListAdapter recommendSubScribeListAdapter;
	/**
	 * Currently selected category. Its getValue() keys both the channel request and the local
	 * cache table. It stays null until a category is tapped or initSubscribeData falls back to the
	 * first item.
	 */
	private Dictionary dictionary;
	/**
	 * Most recent channel request. The success branch of the callback drops any reply that is not
	 * this object, so a late reply for an earlier category cannot overwrite the list now shown.
	 */
	private RecommendSubScribeService mPendingSubscribeService;

	private static final String TAG = "RecommendSubScribeActivity";
	private LinearLayout mSearchEditLayout;
	private LinearLayout mSearchLayout;
	private RelativeLayout recommend_subscribe_list_search_layout;
	private LinearLayout mSubscribeListLayoutView;
	private RelativeLayout mSubscribeSearchListLayoutView;
	private TextView mSearchCancel;
	private ListView mSubscribeListSearch;
	public PullToRefreshListView mPullToRefreshListViewSearch;
	private EditText mSearchContent;
	private ImageView mDelete;
	public MySubscribeAdapter mSearchAdapter;
	/**
	 * Passed to initSpecialColumn to pick the request, and to the adapters' updateChannelStatus to
	 * pick the new row status.
	 */
	public static final int SUBSCRIBE_ADD = 1;
	public static final int SUBSCRIBE_DELETE = 2;
	/**
	 * Read once in initView; initSpecialColumn reads it again whenever it has no user id.
	 */
	private User mUser;
	private View mNoSearchResult;
	private TextView tip1;
	private TextView tip2;
	private ImageView img;
	private RelativeLayout recommend_subscribe_list_layout;
	private RelativeLayout search_layout;
	private TextView search_subscribe_text;
	private LinearLayout search_subscribe_edit_LinearLayout;
	private View line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById depends on it.
		// initData runs last, since its replies write into adapters that initView creates.
		setContentView(R.layout.activity_recommend_subscribe);
		UIHelper.initWindowByDrawble(this);
		initView();
		initData();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The shared title bar carries favorite and share controls, which this screen hides.
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.share).setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("推荐订阅");
	}

	@Override
	public void initView() {

		mBack = (RelativeLayout) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initSearchLayout fills the search fields and mSearchAdapter. HideSearchLayoutView and
		// updateDayAndNight, called at the end of this method, use them, so this call must come
		// first.
		initTitleBar();
		// 默认只显示列表布局
		initSearchLayout();
		mSubscribeListLayoutView = (LinearLayout) findViewById(R.id.recommend_list_layout);
		mSubscribeSearchListLayoutView = (RelativeLayout) findViewById(R.id.recommend_list_layout_search);
		recommend_subscribe_list_layout = (RelativeLayout) findViewById(R.id.recommend_subscribe_list_layout);
		mSubscribeListLayoutView.setVisibility(View.VISIBLE);
		mSubscribeSearchListLayoutView.setVisibility(View.GONE);

		mClassList = (ListView) findViewById(R.id.recommend_calss_list);
		recommendSubScribeClassListAdapter = new RecommendSubScribeClassListAdapter(RecommendSubScribeActivity.this);
		recommendSubScribeListAdapter = new RecommendSubScribeListAdapter(this, mOnChildItemClickListener);
		mClassList.setAdapter(recommendSubScribeClassListAdapter);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.recommend_subscribe_list);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		mSubscribeList = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Records an analytics event with the Umeng agent before the reload starts.
				MobclickAgent.onEvent(RecommendSubScribeActivity.this, "news_list_new");
				initSubscribeData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				MobclickAgent.onEvent(RecommendSubScribeActivity.this, "news_list_old");
				initSubscribeData(Constant.ActionType.PULL_UP_TO_LOAD_MORE);
			}

		});

		mSubscribeList.setAdapter(recommendSubScribeListAdapter);
		mSubscribeList.setOnItemClickListener(new mSubScribeItemClick());
		// Highlights the first category before any data arrives. initSubscribeData also defaults
		// to item 0, so the highlight and the loaded category match.
		recommendSubScribeClassListAdapter.setSelected(0);

		mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
		mPtrClockHeader.setLastUpdateTime(TAG, -1L);
		mPullToRefreshListView.setPullListener(mPtrClockHeader);
		mPtrClockHeader.setChannelName(TAG);

		// mClassItemClick changes dictionary, so the channel list follows whichever category is
		// tapped.
		mClassList.setOnItemClickListener(new mClassItemClick());
		mUser = Config.getInstance().getUser(AppContext.getInstance());
		// Starts in list mode with an empty query, empty results and search page 1.
		HideSearchLayoutView();

		updateDayAndNight();
	}

	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		if(isNight){
			//夜间模式
			mSearchLayout.setBackgroundResource(R.drawable.bg_subscribe_search_edit_night);
			search_subscribe_text.setTextColor(getResources().getColor(R.color.hot_subscribe_text_night));
			search_layout.setBackgroundResource(R.color.news_detail_background_color_night);
			mSearchEditLayout.setBackgroundResource(R.color.news_detail_background_color_night);
			search_subscribe_edit_LinearLayout.setBackgroundResource(R.drawable.bg_subscribe_search_edit_night);
			line.setBackgroundResource(R.color.coclor_f8f8f8_night2);
			mClassList.setBackgroundResource(R.color.hot_subscribe_bg_night);
			mSubscribeList.setBackgroundResource(R.color.news_detail_background_color_night);
			recommend_subscribe_list_layout.setBackgroundResource(R.color.news_detail_background_color_night);
			mSubscribeListSearch.setBackgroundResource(R.color.news_detail_background_color_night);
			recommend_subscribe_list_search_layout.setBackgroundResource(R.color.news_detail_background_color_night);
		}else{
			//日间模式
			mSearchLayout.setBackgroundResource(R.drawable.bg_subscribe_search_edit);
			search_subscribe_text.setTextColor(getResources().getColor(R.color.isReadDay));
			search_layout.setBackgroundResource(R.color.white);
			mSearchEditLayout.setBackgroundResource(R.color.white);
			search_subscribe_edit_LinearLayout.setBackgroundResource(R.drawable.bg_subscribe_search_edit);
			line.setBackgroundResource(R.color.coclor_f8f8f8);
			mClassList.setBackgroundResource(R.color.news_digest_background_color);
			mSubscribeList.setBackgroundResource(R.color.white);
			recommend_subscribe_list_layout.setBackgroundResource(R.color.white);
			mSubscribeListSearch.setBackgroundResource(R.color.white);
			recommend_subscribe_list_search_layout.setBackgroundResource(R.color.news_digest_background_color);
		}
	}
	/**
	 * Leaves search mode: it clears the query and results, resets paging, shows the collapsed
	 * search bar and the main list, and hides the search list and cancel button. The cancel branch
	 * of onClick repeats the same steps.
	 */
	public void HideSearchLayoutView() {
		mSearchPageNo = 1;
		mSearchAdapter.clear();
		mSearchContent.setText("");
		mSearchLayout.setVisibility(View.VISIBLE);
		mSearchEditLayout.setVisibility(View.GONE);
		mSubscribeListLayoutView.setVisibility(View.VISIBLE);
		mSubscribeSearchListLayoutView.setVisibility(View.GONE);
		mSearchCancel.setVisibility(View.GONE);
	}

	public void initSearchLayout() {
		mNoSearchResult = findViewById(R.id.no_search_result);
		search_subscribe_text = (TextView)findViewById(R.id.search_subscribe_text);
		search_layout = (RelativeLayout)findViewById(R.id.search_layout);
		mSearchLayout = (LinearLayout) findViewById(R.id.search_subscribe_layout);
		mSearchEditLayout = (LinearLayout) findViewById(R.id.search_subscribe_edit);
		search_subscribe_edit_LinearLayout = (LinearLayout)findViewById(R.id.search_subscribe_edit_linearLayout);
		line = findViewById(R.id.line);
		mSearchContent = (EditText) findViewById(R.id.search_subscribe);
		mDelete = (ImageView) findViewById(R.id.delete);
		// Clears the adapter only when it has rows, then empties the query and resets paging, so
		// the next search starts from page 1. Setting empty text also makes mTextWatcher hide this
		// button.
		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSearchAdapter.getCount() != 0) {
					mSearchAdapter.clear();
				}
				mSearchContent.setText("");
				mSearchPageNo = 1;
			}
		});
		mSearchCancel = (TextView) findViewById(R.id.search_subscribe_cancel);
		recommend_subscribe_list_search_layout = (RelativeLayout)findViewById(R.id.recommend_subscribe_list_search_layout);
		mPullToRefreshListViewSearch = (PullToRefreshListView) findViewById(R.id.recommend_subscribe_list_search);
		mPullToRefreshListViewSearch.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListViewSearch.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		mSubscribeListSearch = mPullToRefreshListViewSearch.getRefreshableView();
		// These handlers pass a null keyword, so initSearchData reads the edit text again. With
		// empty text it only ends the refresh.
		mPullToRefreshListViewSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				MobclickAgent.onEvent(RecommendSubScribeActivity.this, "news_list_new");
				initSearchData(Constant.ActionType.PULL_DOWN_TO_REFRESH, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				MobclickAgent.onEvent(RecommendSubScribeActivity.this, "news_list_old");
				initSearchData(Constant.ActionType.PULL_UP_TO_LOAD_MORE, null);
			}

		});
		mPtrClockHeaderSearch = (PtrClockHeader) findViewById(R.id.ptr_clock_header_search);
		mPtrClockHeaderSearch.setLastUpdateTime(TAG, -1L);
		mPullToRefreshListViewSearch.setPullListener(mPtrClockHeaderSearch);
		mPtrClockHeaderSearch.setChannelName(TAG);

		mSearchAdapter = new MySubscribeAdapter(this, mOnChildSearchItemClickListener);
		mSubscribeListSearch.setAdapter(mSearchAdapter);
		mSearchLayout.setOnClickListener(this);
		mSearchEditLayout.setOnClickListener(this);
		mSearchCancel.setOnClickListener(this);
		mSearchContent.addTextChangedListener(new mTextWatcher());
		// A search starts only for IME_ACTION_SEARCH with non-empty text. Old results and the
		// no-result view are cleared first. The loading dialog is dismissed by the failure branch
		// of the callback or by handleSpecialColumn. Returning false leaves the editor's default
		// handling in place.
		mSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String keyWords = mSearchContent.getEditableText().toString();
				if (keyWords != null && !TextUtils.isEmpty(keyWords)) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						mSearchAdapter.clear();
						mNoSearchResult.setVisibility(View.GONE);
						KeyBoardUtils.closeKeybord(mSearchContent, RecommendSubScribeActivity.this);
						showLoadingDlg("搜索中,请稍后");
						initSearchData(Constant.ActionType.PULL_DOWN_TO_REFRESH, keyWords);
					}
				}
				return false;
			}
		});
		img = (ImageView) findViewById(R.id.img);
		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.delete:
			mSearchContent.setText("");
			mSearchPageNo = 1;
			break;

		// Expands search: the edit bar and search list replace the collapsed bar and main list,
		// and the keyboard opens on the query field.
		case R.id.search_subscribe_layout:

			mSearchLayout.setVisibility(View.GONE);
			mSearchEditLayout.setVisibility(View.VISIBLE);
			mSearchEditLayout.requestFocus();
			mSubscribeListLayoutView.setVisibility(View.GONE);
			mSubscribeSearchListLayoutView.setVisibility(View.VISIBLE);
			mSearchCancel.setVisibility(View.VISIBLE);
			KeyBoardUtils.openKeybord(mSearchContent, this);
			break;

		case R.id.search_subscribe_cancel:

			mSearchPageNo = 1;
			mSearchAdapter.clear();
			mSearchContent.setText("");
			mSearchLayout.setVisibility(View.VISIBLE);
			mSearchEditLayout.setVisibility(View.GONE);
			mSubscribeListLayoutView.setVisibility(View.VISIBLE);
			mSubscribeSearchListLayoutView.setVisibility(View.GONE);
			mSearchCancel.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the delete icon in step with the text: typing "a" gives length 1 and shows it, and
	 * setText("") gives length 0 and hides it.
	 */
	class mTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				mDelete.setVisibility(View.VISIBLE);
			} else {
				mDelete.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	/**
	 * Shared by every request on this screen; setOnRemoteCallBack installs it before each
	 * invokeRemoteInterface. Failed replies are handled in the first switch and return early, so
	 * the second switch sees only successes.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int action, BaseRemoteInterface mInterfaceBase) {
			if (!mInterfaceBase.isOperationSuccess()) {
				switch (action) {
				// On a failed category load, falls back to the categories cached by
				// ColumnSubscribeClassManager. If any exist, it replaces the list and loads page 1
				// of channels. With an empty cache the list stays empty.
				case 4182:
					List<Dictionary> dictionaries = ColumnSubscribeClassManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getAllSubscribeColumns();
					if (dictionaries != null && dictionaries.size() > 0) {
						recommendSubScribeClassListAdapter.clearList();
						recommendSubScribeClassListAdapter.appendList(dictionaries, true);
						initSubscribeData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
					}
					break;

				// After a failed page, the next pull-up asks for the same page again. For example,
				// a failure at page 3 sets mPageNo to 2, and the next pull-up requests 3 again.
				// The list then shows the cached page 1 of the selected category; dictionary is
				// already set here, because initSubscribeData sets it before sending.
				case 4181:
					// 加载失败时回退页码
					mPageNo = (mPageNo != 1) ? mPageNo - 1 : 1;
					mPullToRefreshListView.onRefreshComplete();
					List<UserChannel> userChannels = ColumnSubscribeByClassManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getSubscribeColumns(dictionary.getValue());
					if (userChannels != null && userChannels.size() > 0) {
						List<UserChannelVo> userChannelVoList = new ArrayList<UserChannelVo>();
						for (int i = 0; i < userChannels.size(); i++) {
							userChannelVoList.add(userChannels.get(i).getUserChannelVo());
						}
						recommendSubScribeListAdapter.clear();
						recommendSubScribeListAdapter.appendList(userChannelVoList, false);
					}
					break;

				// On a failed search, rolls the page back the same way and shows the no-result
				// view with a network failure message.
				case 4184:
					dismissLoadingDlg();
					mSearchPageNo = (mSearchPageNo != 1) ? mSearchPageNo - 1 : 1;
					mPullToRefreshListViewSearch.onRefreshComplete();
					mNoSearchResult.setVisibility(View.VISIBLE);
					tip1.setText("网络连接失败");
					tip2.setText("");
					break;

				default:
					// Any other failed action switches the screen to the base class's default
					// error background.
					showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
					break;
				}
				return;
			}
			switch (action) {
			// Appends the categories, then loads page 1. Because dictionary is still null,
			// initSubscribeData picks the first category.
			case 4182:
				GetDictionaryListService service =(GetDictionaryListService) mInterfaceBase;
				List<Dictionary> dictionaries = service.getClassListResult();
				recommendSubScribeClassListAdapter.appendList(dictionaries, false);
				initSubscribeData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
				break;

			case 4181:
				// Drops replies that are not the latest channel request.
				if (mInterfaceBase != mPendingSubscribeService) {
					break;
				}
				RecommendSubScribeService subScribeService = (RecommendSubScribeService) mInterfaceBase;
				List<UserChannelVo> SpecialList = subScribeService.getResult();
				setmSubscribeList(SpecialList);
				break;

			case 4184:
				handleSpecialColumn(mInterfaceBase);
				break;

			case 4100:
				handleAddColumn(mInterfaceBase);
				break;

			case 4101:
				handleDeleteSpecialColumn(mInterfaceBase);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Rows call this with only the clicked view. To find the row, it scans the visible rows and
	 * compares v with each row's subscribe and big_subscribe views. getChildAt takes an index
	 * relative to the first visible row: with row 5 first on screen, i = 7 maps to child 2.
	 * Logged-out users are sent to the login screen instead. A row status equal to the string form
	 * of STATUS_OK counts as subscribed and leads to a delete request; any other status leads to
	 * an add request.
	 */
	private android.view.View.OnClickListener mOnChildItemClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = mSubscribeList.getFirstVisiblePosition(); i <= mSubscribeList.getLastVisiblePosition(); i++) {
				final View itemRoot = mSubscribeList.getChildAt(i - mSubscribeList.getFirstVisiblePosition()).findViewById(R.id.msubscribelist_item);
				final View subscribe = itemRoot.findViewById(R.id.subscribe);
				final View bigClickView = itemRoot.findViewById(R.id.big_subscribe);
				if (v == subscribe || v == bigClickView) {
					boolean status = (Boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
					if (!status) {
						Bundle bundle = new Bundle();
						IntentSelector.openActivity(RecommendSubScribeActivity.this, UserLoginActivity.class, bundle,
								0, 2);
					} else {
						if (Integer.valueOf(Constant.STATUS_OK.intValue()).toString().equals(recommendSubScribeListAdapter.getItem(i).getStatus())) {
							// 退订

							initSpecialColumn(recommendSubScribeListAdapter.getItem(i), SUBSCRIBE_DELETE);
						} else {
							// 订阅
							initSpecialColumn(recommendSubScribeListAdapter.getItem(i), SUBSCRIBE_ADD);
						}
					}
					// Stops after the first matching row.
					break;
				}
			}
		}
	};

	/**
	 * Makes the tapped row the current category, empties the channel list, requests page 1 for it
	 * and moves the highlight.
	 */
	public class mClassItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dictionary = recommendSubScribeClassListAdapter.getItem(position);
			if(recommendSubScribeListAdapter.getCount()!=0){
				recommendSubScribeListAdapter.clear();
			}
			initSubscribeData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
			recommendSubScribeClassListAdapter.setSelected(position);
		}
	}

	/**
	 * Uses the same row-matching scan as mOnChildItemClickListener, but on the search list. It
	 * also opens the detail screen when v is a row's my_subscribe_itemclik view. That check does
	 * not break the loop, so the scan continues through the remaining visible rows.
	 */
	private android.view.View.OnClickListener mOnChildSearchItemClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for (int i = mSubscribeListSearch.getFirstVisiblePosition(); i <= mSubscribeListSearch.getLastVisiblePosition(); i++) {
				final View itemRoot = mSubscribeListSearch.getChildAt(i - mSubscribeListSearch.getFirstVisiblePosition()).findViewById(
						R.id.item_my_subscribe);
				final View subscribe = itemRoot.findViewById(R.id.subscribe);
				final View bigClickView = itemRoot.findViewById(R.id.big_subscribe);
				if (v == subscribe || v == bigClickView) {
					boolean status = (Boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
					if (!status) {
						Bundle bundle = new Bundle();
						IntentSelector.openActivity(RecommendSubScribeActivity.this, UserLoginActivity.class, bundle,
								0, 2);
					} else {
						if (Integer.valueOf(Constant.STATUS_OK.intValue()).toString().equals(mSearchAdapter.getItem(i).getStatus())) {
							// 退订
							initSpecialColumn(mSearchAdapter.getItem(i), SUBSCRIBE_DELETE);
						} else {
							// 订阅
							initSpecialColumn(mSearchAdapter.getItem(i), SUBSCRIBE_ADD);
						}
					}
					break;
				}
				final View itemView = itemRoot.findViewById(R.id.my_subscribe_itemclik);
				if (v == itemView) {
					enterSpecialColumnActivity(mSearchAdapter.getItem(i));
				}
			}
		}
	};

	/**
	 * A null status is first set to the string form of STATUS_NO on the passed item itself. The
	 * detail screen then receives a copy carrying that status.
	 */
	private void enterSpecialColumnActivity(UserChannelVo reChannel) {
		Bundle bundle = new Bundle();
		if (reChannel.getStatus() == null) {
			reChannel.setStatus(Integer.valueOf(Constant.STATUS_NO.intValue()).toString());
		}
		// A new object carries only the fields the detail screen receives. The user id is parsed
		// from the stored user when mUser holds one.
		UserChannelVo channel = new UserChannelVo();
		channel.setChannelId(reChannel.getChannelId());
		channel.setStatus(reChannel.getStatus());
		channel.setChannelName(reChannel.getChannelName());
		channel.setChannelDesc(reChannel.getChannelDesc());
		channel.setChannelImg(reChannel.getChannelImg());
		if (mUser != null && mUser.getUserId() != null) {
			// Integer.valueOf throws NumberFormatException if the stored user id is not numeric.
			channel.setUserId(Integer.valueOf(mUser.getUserId()));
		}
		channel.setGroupId(reChannel.getGroupId());
		bundle.putSerializable("news_detail", channel);
		// Opens the detail screen only while this activity is not finishing.
		if (this != null && !isFinishing()) {
			IntentSelector.openActivity(this, ColumnDetailActivity.class, bundle, 0, 2);
		}
	}

	/**
	 * 
	 * @param channel
	 * @param action
	 *            1:添加订阅 2:删除当前订阅
	 */
	private void initSpecialColumn(UserChannelVo channel, int action) {
		// No request is sent without a user id. mUser is read again here while it has no id.
		if (mUser == null || mUser.getUserId() == null) {
			mUser = Config.getInstance().getUser(AppContext.getInstance());
		}
		if (mUser == null || mUser.getUserId() == null) {
			return;
		}
		// The request object carries the channel id, image and name, plus the user id parsed as an
		// integer.
		cn.melrario.moment.pojo.UserChannel column = new cn.melrario.moment.pojo.UserChannel();
		column.setChannelId(channel.getChannelId());
		column.setChannelImg(channel.getChannelImg());
		column.setChannelName(channel.getChannelName());
		column.setUserId(Integer.valueOf(mUser.getUserId()));
		// Routes the reply to handleAddColumn or handleDeleteSpecialColumn through the 4100 and
		// 4101 branches of mRemoteCallback. Any action value other than SUBSCRIBE_ADD or
		// SUBSCRIBE_DELETE sends nothing.
		setOnRemoteCallBack(mRemoteCallback);

		if (action == SUBSCRIBE_ADD) {
			invokeRemoteInterface(new InsertSpecialColumnService(column));
			MobclickAgent.onEvent(RecommendSubScribeActivity.this, "subscribe_on");
		} else if (action == SUBSCRIBE_DELETE) {
			invokeRemoteInterface(new DeleteSpecialColumnService(column));
			MobclickAgent.onEvent(RecommendSubScribeActivity.this, "subscribe_off");
		}
	}

	/** 订阅专栏 */
	private void handleAddColumn(BaseRemoteInterface mInterfaceBase) {
		// Updates the channel's status in the category list, and in the search list only when it
		// has rows, so a channel shown in both views shows the same state.
		InsertSpecialColumnService insert = (InsertSpecialColumnService) mInterfaceBase;
		if (insert.isOperationSuccess()) {
			recommendSubScribeListAdapter.updateChannelStatus(insert.getChannel(), SUBSCRIBE_ADD);
			if (mSearchAdapter != null && mSearchAdapter.getCount() > 0) {
				mSearchAdapter.updateChannelStatus(insert.getChannel(), SUBSCRIBE_ADD);
			}
			T.showShort(RecommendSubScribeActivity.this, "订阅成功", 1);
		}else{
			T.showShort(RecommendSubScribeActivity.this, "订阅失败", 0);
		}
	}

	/** 取消订阅 */
	private void handleDeleteSpecialColumn(BaseRemoteInterface interfaceBase) {
		// Same as handleAddColumn, but marks the channel as unsubscribed in both adapters.
		DeleteSpecialColumnService delete = (DeleteSpecialColumnService) interfaceBase;
		if (delete.isOperationSuccess()) {
			recommendSubScribeListAdapter.updateChannelStatus(delete.getChannel(), SUBSCRIBE_DELETE);
			if (mSearchAdapter != null && mSearchAdapter.getCount() > 0) {
				mSearchAdapter.updateChannelStatus(delete.getChannel(), SUBSCRIBE_DELETE);
			}
			T.showShort(AppContext.getInstance(), "退订成功", 1);
		}else{
			T.showShort(AppContext.getInstance(), "退订失败", 0);
		}
	}

	/** 获取搜索结果 */
	private void handleSpecialColumn(BaseRemoteInterface interfaceBase) {
		// Page 1 replaces the search list, or shows the no-result view when empty. Later pages
		// append to it; an empty later page leaves the list as it is and only shows a message.
		if (this == null || isFinishing()) {
			return;
		}
		mPullToRefreshListViewSearch.onRefreshComplete();
		if (!interfaceBase.isOperationSuccess()) {
			dismissLoadingDlg();
			mNoSearchResult.setVisibility(View.VISIBLE);
			tip1.setText("没有找到样例号");
			tip2.setText("试试别的关键字吧");
			return;
		} else {
			dismissLoadingDlg();
		}

		SearchSpecialGetListService service = (SearchSpecialGetListService) interfaceBase;
		List<UserChannelVo> columnList = service.getResult();
		mPullToRefreshListViewSearch.onRefreshComplete();
		if (1 == mSearchPageNo) {
			if (columnList != null && !columnList.isEmpty()) {
				mNoSearchResult.setVisibility(View.GONE);
				mSearchAdapter.clear();
				mSearchAdapter.appendDataList(columnList, false);
			} else {
				mNoSearchResult.setVisibility(View.VISIBLE);
				tip1.setText("没有找到样例号");
				tip2.setText("试试别的关键字吧");
			}
		} else {
			if (columnList != null && !columnList.isEmpty()) {
				mSearchAdapter.appendDataList(columnList, true);
			} else {
				T.showShort(this, "没有更多了", 2);
				mPullToRefreshListViewSearch.onRefreshComplete();
			}
		}
	}

	/**
	 * For page 1 with data, rebuilds the cache table of the current category: it deletes the
	 * table, then inserts each row. It then replaces the adapter's rows. That table is what the
	 * failure branch of the callback reads back. An empty page 1 leaves both the cache and the
	 * list unchanged. Later pages append to the list, or show a message when empty.
	 */
	private void setmSubscribeList(List<UserChannelVo> mSpecialList) {
		mPullToRefreshListView.onRefreshComplete();
		if (1 == mPageNo) {
			if (mSpecialList != null && !mSpecialList.isEmpty()) {
				ColumnSubscribeByClassManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteTable(dictionary.getValue());
				for (int i = 0; i < mSpecialList.size(); i++) {
					ColumnSubscribeByClassManager.getInstance(AppContext.getInstance().getDatabaseHelper()).insertSubscribeColumns(mSpecialList.get(i), dictionary.getValue());
				}
				recommendSubScribeListAdapter.clear();
				recommendSubScribeListAdapter.appendList(mSpecialList, false);
			}
		} else {
			if (mSpecialList != null && !mSpecialList.isEmpty()) {
				recommendSubScribeListAdapter.appendList(mSpecialList, true);
			} else {
				T.showShort(this, "没有更多了", 2);
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		initClassData();
	}

	/**
	 * The reply arrives in mRemoteCallback, which then loads the first category's channels.
	 */
	public void initClassData() {

		GetDictionaryListService service = new GetDictionaryListService();
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(service);
	}

	/**
	 * Without a selected category, uses the first one. If there are none yet, it only ends the
	 * refresh. Pull-up on an empty list is refused, so it never asks for page 2 before page 1 has
	 * arrived. For example, with rows shown and mPageNo 1, a pull-up sends page 2.
	 */
	public void initSubscribeData(Constant.ActionType action) {

		if (dictionary == null) {
			if (recommendSubScribeClassListAdapter.getCount() == 0) {
				mPullToRefreshListView.onRefreshComplete();
				return;
			} else {
				dictionary = recommendSubScribeClassListAdapter.getItem(0);
			}
		}

		switch (action) {
		case PULL_DOWN_TO_REFRESH:
			mPageNo = 1;
			break;
		case PULL_UP_TO_LOAD_MORE:
			if (recommendSubScribeListAdapter.getCount() == 0) {
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				mPullToRefreshListView.onRefreshComplete();
				return;
			} else {
				mPageNo++;
			}
			break;
		default:
			return;
		}

		RecommendSubScribeService recommendSubScribeService = new RecommendSubScribeService(dictionary.getValue(), mPageNo);
		// Must be recorded before sending, so that the callback's identity check accepts this
		// reply.
		mPendingSubscribeService = recommendSubScribeService;
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(recommendSubScribeService);
	}

	/**
	 * Passes the tapped position straight to the adapter's getItem to open that channel's detail
	 * screen.
	 */
	public class mSubScribeItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			enterSpecialColumnActivity(recommendSubScribeListAdapter.getItem(position));
		}
	}

	/**
	 * The keyword comes from the editor action, or from the current text when null. Paging follows
	 * the same rules as initSubscribeData, using mSearchPageNo and mSearchAdapter.
	 */
	public void initSearchData(Constant.ActionType action, String channelName) {
		if (channelName == null) {
			channelName = mSearchContent.getText().toString();
			if (channelName == null || TextUtils.isEmpty(channelName)) {
				mPullToRefreshListViewSearch.onRefreshComplete();
				return;
			}
		}
		switch (action) {
		case PULL_DOWN_TO_REFRESH:
			mSearchPageNo = 1;
			break;
		case PULL_UP_TO_LOAD_MORE:
			if (mSearchAdapter.getCount() == 0) {
				L.i(TAG, "当前新闻列表为空，不允许取历史操作");
				mPullToRefreshListViewSearch.onRefreshComplete();
				return;
			} else {
				mSearchPageNo++;
			}
			break;
		default:
			return;
		}

		SearchSpecialGetListService recommendSubScribeService = new SearchSpecialGetListService(mSearchPageNo, channelName);
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(recommendSubScribeService);
	}
}
