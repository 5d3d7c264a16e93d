/*
 * Builds the first search page: the user's search history as a list and hot keywords as a flow of
 * tags. The host activity must implement NewsSearchKeyWordsListener, which onAttach enforces; it
 * supplies the history, receives the chosen keyword and clears the history. onCreateView builds
 * the views and then calls initData. initData fills the history right away and runs
 * QueryHotSearchService on a new thread. The result comes back to mHandler as message 4165, and
 * handleHotSearch then fills the hot-word area and dismisses the loading dialog. The history is
 * rebuilt each time the fragment is shown again after being hidden.
 */
package com.melrario.news.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.SearchHot;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.net.api.QueryHotSearchService;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.FlowLayout;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 一级搜索
 */
public class NewsSearchFragment1 extends Fragment {

    private NewsSearchKeyWordsListener mListener;
    private FlowLayout mHotSearch;
    private View mDescription;
    private LayoutInflater mInflater;
    private TextView mClearHistory;
    private LinearLayout mSearchHistory;
    private boolean isNight;
    private View search_hot_line;
    private LinearLayout content_layout;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. Messages that arrive after the activity is gone or finishing are
     * dropped, and for 4165 msg.obj must be the service itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity parent = getActivity();
            if (parent != null && !parent.isFinishing()) {
                switch (msg.what) {
                    case 4165:
                        QueryHotSearchService service = (QueryHotSearchService) msg.obj;
                        handleHotSearch(service);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public static NewsSearchFragment1 newInstance() {
        NewsSearchFragment1 fragment = new NewsSearchFragment1();
        return fragment;
    }

    public NewsSearchFragment1() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that history rows and hot-word tags can be inflated later, outside onCreateView.
        mInflater = LayoutInflater.from(getActivity());
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        View root = mInflater.inflate(R.layout.fragment_news_search1, container, false);
        initView(root);
        // These two views must be looked up before updateDayAndNight, which styles them. initView
        // must run before initData, because initSearchHistory uses the views that initView finds.
        content_layout = (LinearLayout) root.findViewById(R.id.content_layout);
        search_hot_line = root.findViewById(R.id.search_hot_line);
        initData();
        updateDayAndNight();
        return root;
    }

    /**
     * Only applies night styling; in day mode the inflated look is kept.
     */
    public void updateDayAndNight() {
        if (isNight) {
            search_hot_line.setBackgroundResource(R.color.coclor_dddddd_night);
            content_layout.setBackgroundResource(R.color.coclor_f8f8f8_night);
            mClearHistory.setBackgroundResource(R.drawable.bg_news_search_clear_history_fff_night);
        }
    }

    private void initView(View root) {
        mSearchHistory = (LinearLayout) root.findViewById(R.id.search_history);
        mClearHistory = (TextView) root.findViewById(R.id.clear_history);
        mClearHistory.setVisibility(View.GONE);
        // Clears the rows on screen, asks the host to clear its stored history, and hides the
        // button.
        mClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchHistory.removeAllViews();
                mListener.clearSearchHistory();
                mClearHistory.setVisibility(View.GONE);
            }
        });
        mHotSearch = (FlowLayout) root.findViewById(R.id.hot_search);
        mHotSearch.removeAllViews();
        mDescription = root.findViewById(R.id.description);
        // Stays hidden until a non-empty list of hot words arrives.
        mDescription.setVisibility(View.GONE);
    }

    private void initData() {
        initSearchHistory();
        QueryHotSearchService service = new QueryHotSearchService(10);
        service.setHandler(mHandler);
        new Thread(service).start();
        ((BaseCtrlActivity) getActivity()).showLoadingDlg("正在加载...");
    }

    /**
     * Rebuilds the history from scratch each time, so rows are not duplicated. For example, three
     * stored keywords give three rows and a visible clear button, while a null or empty list
     * leaves no rows and hides the button.
     */
    private void initSearchHistory() {
        mSearchHistory.removeAllViews();
        int isVisible = View.GONE;
        List<String> keyWordsList = mListener.getSearchKeyWords();
        if (keyWordsList != null && !keyWordsList.isEmpty()) {
            isVisible = View.VISIBLE;
            for (String keyWords : keyWordsList) {
                View historyItem = mInflater.inflate(R.layout.item_news_search_history, mSearchHistory, false);
                TextView tv = (TextView) historyItem.findViewById(R.id.search_label);
                View search_history_line1 = historyItem.findViewById(R.id.search_history_line1);
                if (isNight) {
                    historyItem.setBackgroundResource(R.drawable.bg_news_search_history_night);
                    tv.setTextColor(0xff898989);
                    Drawable dra = getResources().getDrawable(R.drawable.icon_night_history);
                    tv.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
                    search_history_line1.setBackgroundResource(R.color.separator_line_color_night);
                }
                tv.setText(keyWords);
                // The keyword is kept as the row's tag, so the click handler reads it from the
                // clicked view.
                historyItem.setTag(keyWords);
                historyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String keyWords = (String) v.getTag();
                        if (keyWords != null && !TextUtils.isEmpty(keyWords)) {
                            // false marks the keyword as coming from history; hot-word taps pass
                            // true.
                            mListener.onSaveSearchKeyWords(keyWords, false);
                        }
                    }
                });
                mSearchHistory.addView(historyItem);
            }
        }
        mClearHistory.setVisibility(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The history is rebuilt on re-show, because the host may have changed it while this
            // fragment was hidden.
            initSearchHistory();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time, with a message
            // naming the activity.
            mListener = (NewsSearchKeyWordsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NewsSearchKeyWordsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The loading dialog is dismissed before the result is checked, so it closes on failure too. A
     * failed reply leaves the old hot words in place. A successful but empty reply clears them and
     * leaves the description as it was.
     */
    private void handleHotSearch(QueryHotSearchService service) {
        Activity parentAct = getActivity();
        if (parentAct == null || parentAct.isFinishing()) {
            return;
        } else {
            ((BaseCtrlActivity) parentAct).dismissLoadingDlg();
            if (mHotSearch == null) {
                return;
            }
            if (service == null || !service.isOperationSuccess()) {
                return;
            }
            mHotSearch.removeAllViews();
            List<SearchHot> hotWords = service.getResult();
            if (hotWords == null || hotWords.isEmpty()) {
                return;
            }
            mDescription.setVisibility(View.VISIBLE);
            for (SearchHot i : hotWords) {
                // Each hot word becomes its own tag view, with the word as both its text and its
                // tag, so the shared click code can read it back.
                TextView hotSearch = (TextView) mInflater.inflate(R.layout.item_news_search_text, mHotSearch, false);
                if (isNight) {
                    hotSearch.setBackgroundResource(R.drawable.bg_news_search_clear_history_night);
                    hotSearch.setTextColor(0xff898989);
                }
                hotSearch.setText(i.getHotWords());
                hotSearch.setTag(i.getHotWords());
                hotSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(NewsSearchFragment1.this.getActivity(), "news_search_hot");
                        String hot = (String) v.getTag();
                        mListener.onSaveSearchKeyWords(hot, true);
                    }
                });
                mHotSearch.addView(hotSearch);
            }
        }
    }

    /**
     * Implemented by the host activity: it supplies the stored keywords, receives a chosen keyword
     * with a flag saying whether it came from the hot list, and clears the stored history.
     */
    public interface NewsSearchKeyWordsListener {
        public List<String> getSearchKeyWords();

        public void onSaveSearchKeyWords(String keyWords, boolean isHot);

        public void clearSearchHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending result message, so handleHotSearch cannot run after destruction.
        if (mHandler != null) {
            mHandler.removeMessages(4165);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
