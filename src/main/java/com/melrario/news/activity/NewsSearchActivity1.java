/*
 * Runs a news search screen: a search box with cancel and clear buttons sits above a content
 * container. The container first holds NewsSearchFragment1, and the first submitted search hides
 * it and adds NewsSearchFragment2 on the back stack. Terms come from the keyboard's search action
 * or through the fragment listener methods this activity implements, and both paths reach
 * onSaveSearchKeyWords. That method can record the term in a recent-search list of at most three
 * entries kept through CacheUtils, puts the term in the box and calls startSearch. A night flag
 * read in onCreate recolors the views and dims the window, so the views must be looked up before
 * updateDayAndNight runs.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.fragment.NewsSearchFragment1;
import com.melrario.news.fragment.NewsSearchFragment2;
import com.melrario.news.support.utils.AppBrightnessUtils;
import com.melrario.news.support.utils.CacheUtils;
import com.melrario.news.support.utils.KeyBoardUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索资讯Activity继续包含fragment
 */
public class NewsSearchActivity1 extends BaseCtrlActivity implements NewsSearchFragment1.NewsSearchKeyWordsListener {

    private static final String TAG = "NewsSearchActivity1";
    private static final String NEWS_SEARCH_FRAGMENT1_TAG = "NEWS_SEARCH_FRAGMENT1_TAG";
    private static final String NEWS_SEARCH_FRAGMENT2_TAG = "NEWS_SEARCH_FRAGMENT2_TAG";
    /**
     * Preference key shared by the read, write and clear calls on the recent-keyword list; all
     * three must use the same key to see the same list.
     */
    private static final String SP_MOST_RECENTLY_KEY_WORDS = "SP_MOST_RECENTLY_KEY_WORDS";
    private EditText mSearchBox;
    private View mCancel;
    private ImageView mDelete;

    private View search_activity_top_line;
    private LinearLayout search_top_layout, search_edit_layout;
    private RelativeLayout content;
    private FrameLayout root_view;
    /**
     * Read once in onCreate and defaults to false, which means day mode; it is not re-read when
     * the activity resumes.
     */
    private boolean isNight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search1);

        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // initView assigns mSearchBox, mCancel and mDelete, which updateDayAndNight dereferences,
        // so it must run before that call.
        initView(savedInstanceState);

        search_top_layout = (LinearLayout) findViewById(R.id.search_top_layout);
        search_edit_layout = (LinearLayout) findViewById(R.id.search_edit_layout);
        search_activity_top_line = findViewById(R.id.search_activity_top_line);
        content = (RelativeLayout) findViewById(R.id.content);
        root_view = (FrameLayout) findViewById(R.id.root_view);

        initData();
        // Called last because the night branch sets backgrounds on every view looked up just
        // above.
        updateDayAndNight();
    }

    /**
     * Only night mode changes colors here; day mode keeps the layout's own colors and only resets
     * the window brightness.
     */
    public void updateDayAndNight() {
        if (isNight) {
            setAppScreenBrightness(1);
            search_top_layout.setBackgroundResource(R.color.white_night);
            search_edit_layout.setBackgroundResource(R.drawable.bg_voice_search_edit_night);
            ((TextView)mCancel).setTextColor(0xff898989);
            search_activity_top_line.setBackgroundResource(R.color.separator_line_color_night);
            mSearchBox.setTextColor(0xff898989);
            content.setBackgroundResource(R.color.white_night);
            root_view.setBackgroundResource(R.color.coclor_f8f8f8_night);
            mDelete.setImageResource(R.drawable.btn_delete_night_normal);
        } else {
            setAppScreenBrightness(0);
        }
    }



    @Override
    protected void initData() {
        super.initData();
    }

    protected void initView(Bundle savedInstanceState) {
        super.initView();
        mSearchBox = (EditText) findViewById(R.id.search_box);
        // Empty text shows the toast whatever the action is and returns false. Non-empty text is
        // consumed only for IME_ACTION_SEARCH; other actions return false so the framework applies
        // its default handling.
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                String keyWords = mSearchBox.getEditableText().toString();
                if (keyWords == null || TextUtils.isEmpty(keyWords)) {
                    T.showShort(NewsSearchActivity1.this, "搜索关键字不能为空", 2);
                    handled = false;
                } else {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        KeyBoardUtils.closeKeybord(mSearchBox, NewsSearchActivity1.this);
                        // Passing true records the term in the recent-search list before the
                        // search starts.
                        onSaveSearchKeyWords(keyWords, true);
                    } else {
                        handled = false;
                    }
                }
                return handled;
            }
        });
        // The watcher reads mDelete, which is assigned further down; that is fine because it only
        // fires on later text edits.
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear button visible exactly while the box holds any text.
                if (s.length() > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //进入界面直接弹出软键盘
        KeyBoardUtils.openKeybord(mSearchBox, this);

        mCancel = findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(mSearchBox, NewsSearchActivity1.this);
                finish();
            }
        });

        mDelete = (ImageView) findViewById(R.id.delete);
        // When results are showing, popping the back stack undoes startSearch's transaction, which
        // removes fragment2 and shows the hidden fragment1 again. The box is then emptied and the
        // keyboard reopened.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWords = mSearchBox.getEditableText().toString();
                if (keyWords == null || TextUtils.isEmpty(keyWords)) {
                    //无操作
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment2 = fm.findFragmentByTag(NEWS_SEARCH_FRAGMENT2_TAG);
                    if (fragment2 != null && fragment2.isVisible()) {
                        //清空fragment2及以上
                        fm.popBackStack();
                    }
                    mSearchBox.setText("");
                    KeyBoardUtils.openKeybord(mSearchBox, NewsSearchActivity1.this);
                }
            }
        });

        // After recreation the fragment manager restores fragments itself, so fragment1 is added
        // only on a fresh start; the findFragmentById check also prevents a second copy.
        if(savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment1 = fm.findFragmentById(R.id.content);
            if(fragment1 == null) {
                FragmentTransaction ft = fm.beginTransaction();
                fragment1 = new NewsSearchFragment1();
                ft.add(R.id.content, fragment1, NEWS_SEARCH_FRAGMENT1_TAG);
                ft.commit();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard as the screen goes away so it does not stay open over the previous
        // screen.
        KeyBoardUtils.closeKeybord(mSearchBox, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveSearchKeyWords(String keyWords, boolean save) {
        if (save) {
            List<String> keyWordsList = CacheUtils.getMostRecentlySearchWords(SP_MOST_RECENTLY_KEY_WORDS);
            if (keyWordsList != null && !keyWordsList.isEmpty()) {
                boolean find = false;
                for (String item : keyWordsList) {
                    if (item.equals(keyWords))
                        find = true;
                }
                if (!find) {
                    if (keyWordsList.size() >= 3)
                        keyWordsList = keyWordsList.subList(0, 2);
                    keyWordsList.add(0, keyWords);
                }
            } else {
                // A capacity of 3 matches the most entries the list is allowed to hold.
                keyWordsList = new ArrayList<String>(3);
                keyWordsList.add(keyWords);
            }
            CacheUtils.putMostRecentlySearchWords(SP_MOST_RECENTLY_KEY_WORDS, keyWordsList);
        }
        //输入框光标移到最后
        mSearchBox.setText(keyWords);
        // setText fires the text watcher, so the clear button becomes visible as well.
        mSearchBox.setSelection(mSearchBox.getText().length());
        // With save false the search still runs; only the history write is skipped.
        startSearch(keyWords);
        KeyBoardUtils.closeKeybord(mSearchBox, this);
    }


    /**
     * If fragment1 is visible this is a first search. If fragment2 is visible the new term is
     * passed to it. If neither is visible, for example while a transaction is still pending,
     * nothing happens.
     */
    private void startSearch(String keyWords) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment1 = fm.findFragmentByTag(NEWS_SEARCH_FRAGMENT1_TAG);
        Fragment fragment2 = fm.findFragmentByTag(NEWS_SEARCH_FRAGMENT2_TAG);
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment1 != null && fragment1.isVisible()) {
            // Hiding instead of replacing keeps fragment1's state, and addToBackStack lets back or
            // the clear button bring it back.
            ft.hide(fragment1);
            fragment2 = NewsSearchFragment2.newInstance(keyWords);
            ft.add(R.id.content, fragment2, NEWS_SEARCH_FRAGMENT2_TAG);
            ft.addToBackStack(null);
            ft.commit();
        } else if (fragment2 != null && fragment2.isVisible()) {
            // If fragment2 does not implement NewsSearchStartListener, the cast fails and is
            // caught, and the stack trace is printed instead of searching.
            try {
                NewsSearchStartListener listener = (NewsSearchStartListener) fragment2;
                listener.onSearchStart(keyWords);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<String> getSearchKeyWords() {
        // Returns at most the first three entries, for example three out of five stored. It
        // returns null rather than an empty list when nothing is stored, so callers must check for
        // null.
        List<String> keyWordsList = CacheUtils.getMostRecentlySearchWords(SP_MOST_RECENTLY_KEY_WORDS);
        if (keyWordsList != null && !keyWordsList.isEmpty()) {
            if (keyWordsList.size() >= 3)
                keyWordsList = keyWordsList.subList(0, 3);
        } else {
            keyWordsList = null;
        }
        return keyWordsList;
    }

    @Override
    public void clearSearchHistory() {
        CacheUtils.clearMostRecentlySearchWords(SP_MOST_RECENTLY_KEY_WORDS);
    }

    /**
     * A whichTime of 0 selects the day branch; any other value selects night.
     */
    public void setAppScreenBrightness(int whichTime) {

        //白天
        if (whichTime == 0) {
            int ScreenBrightness = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            // A value of -1 tells the window to follow the system brightness setting, so the
            // stored value is only logged here.
            wl.screenBrightness = -1;
            getWindow().setAttributes(wl);
            L.i("ScreenBrightness", ScreenBrightness + "-白天亮度");
            //夜晚
        } else {
            int ScreenBrightness = (int) SPUtils.get(AppContext.getInstance(), "ScreenBrightness", 0);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            // A stored value of 0 leaves night brightness unchanged. With automatic brightness on,
            // the window gets a fixed 15/255, about 0.059.
            if (ScreenBrightness != 0) {
                boolean isAuto = AppBrightnessUtils.isAutoBrightness(this);
                if (isAuto) {
                    wl.screenBrightness = 15f / 255f;
                } else {
                    // Integer division by three, then scaling to 0..1: for example 200 becomes 66,
                    // and 66/255 is about 0.26. The log shows the divided value.
                    ScreenBrightness /= 3;
                    wl.screenBrightness = (float) ScreenBrightness / (float) 255;
                }
                getWindow().setAttributes(wl);
                L.i("ScreenBrightness", ScreenBrightness + "-夜间亮度");
            }
        }

    }

    /**
     * Implemented by NewsSearchFragment2 so that a visible results page can rerun with a new term
     * instead of a new page being stacked.
     */
    public interface NewsSearchStartListener {

        void onSearchStart(String keyWords); //搜索开始
    }
}
