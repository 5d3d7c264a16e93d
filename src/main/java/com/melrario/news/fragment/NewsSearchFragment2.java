/*
 * Runs a keyword news search and shows the results as a list that pages backwards in time. Each
 * query runs on a new thread through QueryHotSearchContentService, and the reply comes back
 * through mHandler to handleHotSearchContent. That method either shows the no-network or
 * empty-result view, or appends the page and updates the result count. The next page is requested
 * either by pulling up past the last row or, for a new keyword, through onSearchStart. The
 * adapter's contents decide whether initData asks for the newest items or for items older than the
 * last one shown.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.activity.NewsSearchActivity1;
import com.melrario.news.adapter.NewsSearchAdapter;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.api.QueryHotSearchContentService;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 搜索fragment
 * 1、搜索内容
 * 2、显示结果
 */
public class NewsSearchFragment2 extends Fragment implements NewsSearchActivity1.NewsSearchStartListener{
    private static final String ARG_PARAM_SEARCH_KEY_WORDS = "KEY_WORDS";
    private int mCurrentCount = 10;
    private String mKeyWords;                               //要搜索的关键字

    private View mResultLayout;                             //结果区域layout
    private TextView mResult;                               //结果区域
    private NewsSearchAdapter mAdapter;
    private View mEmptyView;
    private ListView mListView;
    private PullToRefreshListView mRefreshableView;         //搜素结果区域

    private View mNoNetwork;
    private View mEmptyResult;


    private FrameLayout root_view;
    private RelativeLayout search_result_rel;
    private RelativeLayout no_network;
    private RelativeLayout empty_result;
    private LinearLayout content_layout;
    private View search2_top_line;
    private boolean isNight;

    /**
     * Stores the keywords in the fragment arguments so that onCreate can read them back into
     * mKeyWords, including when the framework recreates the fragment.
     */
    public static NewsSearchFragment2 newInstance(String keyWords) {
        NewsSearchFragment2 fragment = new NewsSearchFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_SEARCH_KEY_WORDS, keyWords);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mKeyWords = getArguments().getString(ARG_PARAM_SEARCH_KEY_WORDS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The night flag is read only when the view is created, so a theme change takes effect
        // only after the view is rebuilt.
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_search2, container, false);

        // initView must run before the lookups below, because it assigns mEmptyView, which the
        // no_network and empty_result lookups search.
        initView(root);


        search_result_rel = (RelativeLayout) root.findViewById(R.id.search_result_rel);
        root_view = (FrameLayout) root.findViewById(R.id.root_view);
        no_network = (RelativeLayout) mEmptyView.findViewById(R.id.no_network);
        empty_result = (RelativeLayout) mEmptyView.findViewById(R.id.empty_result);
        content_layout = (LinearLayout) root.findViewById(R.id.content_layout);
        search2_top_line = root.findViewById(R.id.search2_top_line);
        // The first search starts as soon as the view exists, using the keywords from the
        // arguments.
        initData();
        updateDayAndNight();
        return root;

    }

    /**
     * Does nothing when isNight is false, so in day mode the colors from the inflated layout stay
     * as they are.
     */
    public void updateDayAndNight() {
        if (isNight) {
            root_view.setBackgroundResource(R.color.coclor_f8f8f8_night);
            search_result_rel.setBackgroundResource(R.color.coclor_f8f8f8_night);
            no_network.setBackgroundResource(R.color.coclor_f8f8f8_night);
            ImageView noNetworkImg= (ImageView) no_network.findViewById(R.id.img);
            noNetworkImg.setImageResource(R.drawable.icon_no_night_wifi);

            empty_result.setBackgroundResource(R.color.coclor_f8f8f8_night);
            ImageView emptyResultImg= (ImageView) empty_result.findViewById(R.id.img);
            emptyResultImg.setImageResource(R.drawable.icon_no_night_result);

            mRefreshableView.getRefreshableView().setBackgroundResource(R.color.coclor_f8f8f8_night);
            mRefreshableView.setBackgroundResource(R.color.coclor_f8f8f8_night);
            content_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
            mEmptyView.setBackgroundResource(R.color.coclor_f8f8f8_night);
            search2_top_line.setBackgroundResource(R.color.separator_line_color_night);
            // The divider gets a fixed ARGB color and a height of 1 pixel.
            mListView.setDivider(new ColorDrawable(0xff2b2d30));  //设置分割线的颜色
            mListView.setDividerHeight(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing rows when the fragment returns to the front; no new query is made
        // here.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(ViewGroup root) {
        mResultLayout = root.findViewById(R.id.search_result_layout);
        mResult = (TextView) root.findViewById(R.id.search_result);
        mRefreshableView = (PullToRefreshListView) root.findViewById(R.id.search_listview);
        // Only a pull up past the last row triggers a refresh, and onPullDownToRefresh below is
        // empty, so the list can only grow by loading older pages.
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = mRefreshableView.getRefreshableView();
        mEmptyView = root.findViewById(R.id.empty_view);
        mNoNetwork = mEmptyView.findViewById(R.id.no_network);

        mEmptyResult = mEmptyView.findViewById(R.id.empty_result);
        // The list shows mEmptyView when the adapter is empty; initData and handleHotSearchContent
        // toggle which of its two children, no-network or empty-result, is visible.
        mRefreshableView.setEmptyView(mEmptyView);

        mAdapter = new NewsSearchAdapter(getActivity());
        mRefreshableView.setAdapter(mAdapter);
        mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list adds its own header rows, so the adapter is indexed by
                // id rather than position; header and footer rows report id -1 and are ignored.
                if (id >= 0) {
                    ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int) id);
                    IntentSelector.openActivity(getActivity(), digest, 2);
                    // Records the opened item as read in the newsRead preferences, keyed by its
                    // content id.
                    AppContext.newsRead.edit().putBoolean(String.valueOf(digest.getContentId()), true)
                            .commit();
                }
            }
        });
        mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mAdapter != null) {
                    initData();
                }
            }
        });
    }

    /**
     * Builds and starts one page query. An empty adapter asks for the 10 newest items; otherwise
     * it asks for 10 items older than the last row shown.
     */
    private void initData() {
        mAdapter.setmSearchKeyWords(mKeyWords);

        ((BaseCtrlActivity) getActivity()).showLoadingDlg("正在加载...");

        mNoNetwork.setVisibility(View.GONE);
        mEmptyResult.setVisibility(View.GONE);

        // The result-count bar is hidden only before the first page arrives; later pages keep it
        // visible while loading.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            mResultLayout.setVisibility(View.INVISIBLE);
        }

        String date = null;
        //默认查询最新的10条数据
        String operator = "new";
        // The last row's sort date is the paging cursor. For example, if the last item sorts at 2
        // o'clock, date becomes that time in "yyyy-MM-dd HH:mm:ss" form and the server is asked
        // for "old" items. With an empty adapter, date stays null.
        if (mAdapter != null && mAdapter.getCount() != 0) {
            operator = "old";
            ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
            if (digest != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.format(digest.getSortDate());
            }
        }
        // The service runs on its own thread and hands itself back through mHandler, so all view
        // updates happen in handleMessage.
        QueryHotSearchContentService service = new QueryHotSearchContentService(mKeyWords, date, operator, 10);
        service.setHandler(mHandler);
        new Thread(service).start();
    }

    /**
     * Receives finished search services. Only messages whose what is 4166 are handled; others are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity parent = getActivity();
            // Drops the reply if the fragment is no longer attached or its activity is closing,
            // since the views and the loading dialog belong to that activity.
            if (parent == null || parent.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 4166: {
                    QueryHotSearchContentService service = (QueryHotSearchContentService) msg.obj;
                    // Every result is passed on; a failed one shows the no-network view.
                    handleHotSearchContent(service);
                }
                break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void handleHotSearchContent(QueryHotSearchContentService service) {
        // The refresh footer is reset before the activity check, so the pull animation stops even
        // when the reply is discarded.
        mRefreshableView.onRefreshComplete();
        Activity parentAct = getActivity();
        if (parentAct == null || parentAct.isFinishing()) {
            return;
        }
        ((BaseCtrlActivity) parentAct).dismissLoadingDlg();

        // A null or failed service hides the results and shows only the no-network view. The
        // adapter keeps any rows it already has.
        if (service == null || !service.isOperationSuccess()) {
            mResultLayout.setVisibility(View.GONE);
            mNoNetwork.setVisibility(View.VISIBLE);

            mEmptyResult.setVisibility(View.GONE);
            return;
        }
        List<ContentDigestVo> digestList = service.getResult();

        // No rows and no new items mean nothing matched: show the empty-result view and switch
        // pulling off until onSearchStart turns it back on.
        if (mAdapter.getCount() == 0 && (digestList == null || digestList.isEmpty())) {
            mResultLayout.setVisibility(View.GONE);
            mNoNetwork.setVisibility(View.GONE);
            mEmptyResult.setVisibility(View.VISIBLE);
            mAdapter.clear();
            mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // Rows already exist but the page came back empty, which means the end of the results:
            // pulling is disabled and a short toast says there is no more news.
            if (digestList == null || digestList.isEmpty()) {
                mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
                T.showShort(AppContext.getInstance(),
                        getString(R.string.no_more_news), 2);
                return;
            }

            // Colors only the digits of the total. For example, a total of 123 gives "123个结果" with
            // end = 3, so the first three characters are drawn in the theme's red.
            Integer size = service.getTotalCount();
            int start = 0;
            int end = size.toString().length();
            SpannableStringBuilder sp = new SpannableStringBuilder(size.toString() + "个结果");
            if (isNight) {
                sp.setSpan(new ForegroundColorSpan(0xff95292a), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                sp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mResult.setText(sp);
            mResultLayout.setVisibility(View.VISIBLE);
            // Taken before appending, pos is the list position of the first new row, counting the
            // list's header rows.
            int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
            mAdapter.appendList(digestList, true);
            View childView = mListView.getChildAt(0);
            if (mListView != null && childView != null) {
                // Places the first new row so that its top sits half a row above the list's bottom
                // edge. For example, with a list height of 1000 and a row height of 200, yOffset =
                // 900, so about the top 100 pixels of the new row are visible.
                int yOffset = mListView.getHeight() - childView.getHeight() / 2;
                mListView.setSelectionFromTop(pos, yOffset);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending replies and clears the handler so no queued message reaches this
        // fragment after it is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(4166);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSearchStart(String keyWords) {
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mKeyWords = keyWords;
        mCurrentCount = 10;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        initData();
    }
}
