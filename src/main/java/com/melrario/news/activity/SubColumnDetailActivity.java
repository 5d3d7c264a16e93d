/*
 * Shows one sub-column as a pull-to-refresh list, with a cover image header and, when there are
 * several categories, a picker banner of category buttons. onCreate reads the night-mode flag and
 * builds the views through initView (title bar, list, headers). initData then reads the sub-column
 * id from the intent and asks for fresh data. Replies come back through mRemoteCallback: task 4161
 * goes to handleSubColumnDetail, which rebuilds the adapter from category rows and their digests,
 * and task 4098 goes to handleLoadMore, which appends older digests. Banner buttons scroll to
 * their category through the index-to-position map filled during the rebuild.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ChannelMapInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.AppContext;
import com.melrario.news.adapter.SubColumnDetailAdapter;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.ContentIndexDigestService;
import com.melrario.news.net.api.SubcolumnGetListServiceV2;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DateTimeUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.PicassoUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.PtrClockHeader;
import com.melrario.zhly.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 子栏目列表界面
 */
public class SubColumnDetailActivity extends BaseNewsActivity implements View.OnClickListener {
    /**
     * Extra key for the title text; initData reads the same literal "subcolumn_name" from the
     * intent.
     */
    public static final String SUBCOLUMN_NAME = "subcolumn_name";
    private static final String TAG = "SubColumnDetailActivity";

    private ListView mListView;
    private ImageView mHeaderImg;
    private LinearLayout mHeaderPicker = null;
    /**
     * Maps a zero-based category index, which is also the id of its banner button, to the adapter
     * position of that category's header row. Example: category A with 3 digests and category B
     * give A→0 and B→4.
     */
    private SparseArray<Integer> mCategoryId2Pos = new SparseArray<Integer>();
    private PullToRefreshListView mRefreshableListView;
    private ChannelMapInfoVo mSubColumn;
    private SubColumnDetailAdapter mAdapter;
    private String mSubColumnId;
    private PtrClockHeader mPtrClockHeader;
    private String mCategoryColumnId;
    private boolean isNight;//是否夜间模式
    private LinearLayout root_view;//根布局
    private View topic_detail_frame,
            topic_mask_img,//专题列表的封面背景遮罩层
            news_title_bar_mask;//标题蒙层
    /**
     * Stays -1 until the first pull-down, so the initial load's elapsed time is huge and its reply
     * is handled at once.
     */
    private long mRefreshStartTime = -1;//下拉刷新的起始时间
    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        @Override
        public void onRemoteCallback(int taskId, BaseRemoteInterface interfaceBase) {
            switch (taskId) {
                // Reply to a full sub-column request, sent by loadData("new").
                case 4161:
                    // 获取子栏目信息
                    final BaseRemoteInterface responseVO = interfaceBase;
                    // Keeps the refresh header on screen for at least one second after a pull.
                    // Example: a pull at t and a reply at t+300 ms give 300-1000 = -700, which is
                    // negated, so handling is posted 700 ms later.
                    long stayTime = System.currentTimeMillis() - mRefreshStartTime - 1000;
                    if (stayTime < 0) {
                        stayTime = -stayTime;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleSubColumnDetail(responseVO);
                            }
                        }, stayTime);
                        break;
                    }
                    handleSubColumnDetail(responseVO);
                    break;
                // Reply to a paging request, sent by loadData("old") only when the list has items.
                case 4098:
                    handleLoadMore((ContentIndexDigestService) interfaceBase);
                    break;
            }
        }
    };

    /**
     * 头banner数据
     */
    public class Category implements Serializable {
        @SuppressWarnings("hiding")
        private static final long serialVersionUID = 1L;
        /**
         * mDescription holds "index/total" such as "2/5". mCount is the number of digests under
         * the category, and item clicks compare it with 5.
         */
        public String mTitle;
        public String mDescription;
        public String mCategoryId;
        public int mCount;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        // The night flag is read only here, so every later colour choice in this screen follows
        // the value at creation.
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        root_view = (LinearLayout) findViewById(R.id.root_view);
        // initView must run first: it sets mTitle, which initData writes, and creates
        // mRefreshableListView, which initPtrClockHeader and updateDayAndNight use.
        initView();
        topic_detail_frame = findViewById(R.id.topic_detail_frame);
        news_title_bar_mask = findViewById(R.id.news_title_bar_mask);
        initData();
        // Runs after initData so that mSubColumnId is already read from the intent when the
        // header's update-time key is built.
        initPtrClockHeader();

        updateDayAndNight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until the first successful full load, so the redraw is skipped before
        // then.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateDayAndNight() {
        super.updateDayAndNight();
        // In day mode only the frame background is set; the other views keep their layout
        // defaults.
        if (isNight) {
            root_view.setBackgroundResource(R.color.white_night);
            topic_detail_frame.setBackgroundResource(R.drawable.bg_fragment_news_night);
            news_title_bar_mask.setBackgroundResource(R.color.separator_line_color_night);
            mRefreshableListView.getRefreshableView().setBackgroundResource(R.color.white_night);
        } else {
            topic_detail_frame.setBackgroundResource(R.color.news_digest_background_color);
        }
    }

    private void initPtrClockHeader() {
        mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
        if (mSubColumnId != null) {
            // The key "subColumnId:" plus the id is the same one handleSubColumnDetail stamps with
            // the current time after each successful refresh. Here -1 is passed as the time.
            mPtrClockHeader.setLastUpdateTime("subColumnId:" + mSubColumnId, -1);
        }
        // The clock header receives the list's pull events.
        mRefreshableListView.setPullListener(mPtrClockHeader);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        findViewById(R.id.share).setVisibility(View.GONE);
        findViewById(R.id.favorite_layout).setVisibility(View.GONE);
        findViewById(R.id.text_size_icon).setVisibility(View.GONE);
        findViewById(R.id.prompt).setVisibility(View.GONE);

        // mLogo and mTitle are inherited fields; the logo may be absent from this layout, so it is
        // null-checked.
        mLogo = (ImageView) findViewById(R.id.logo);
        if (null != mLogo) {
            mLogo.setVisibility(View.GONE);
        }
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        if (isNight) {
            // Grey title text on the night background, near-black text by day.
            mTitle.setTextColor(0xff898989);
        } else {
            mTitle.setTextColor(0xff0c0c0c);
        }
    }

    /**
     * 初始化listview
     */
    private void initContentListView() {
        mRefreshableListView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        // Only pull-down is allowed at first. handleSubColumnDetail enables pull-up when the
        // sub-column has a single category.
        mRefreshableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Start time for the one-second minimum display worked out in the remote callback.
                mRefreshStartTime = System.currentTimeMillis();
                loadData("new");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData("old");
            }
        });

        // Two header views go in front of the adapter rows, the cover image first and then the
        // category picker. getHeaderViewsCount later turns adapter positions into list positions.
        View view = LayoutInflater.from(this).inflate(R.layout.item_img, null);
        mHeaderImg = (ImageView) view.findViewById(R.id.header_img);
        topic_mask_img = view.findViewById(R.id.topic_mask_img);
        if (isNight) {
            topic_mask_img.setBackgroundResource(R.color.mask_view_coclor_night);
        }
        mListView = mRefreshableListView.getRefreshableView();
        mListView.addHeaderView(view);
        view = LayoutInflater.from(this).inflate(R.layout.topic_head_banner, null);
        mHeaderPicker = (LinearLayout) view.findViewById(R.id.head_picker);
        if (isNight) {
            mHeaderPicker.setBackgroundResource(R.color.coclor_f8f8f8_night);
            mHeaderImg.setBackgroundResource(R.drawable.image_holder_vision_background_night);
        } else {
            mHeaderImg.setBackgroundResource(R.drawable.image_holder_vision_background);
        }
        mListView.addHeaderView(view);//头banner
        mRefreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Header rows report id -1 from the list's header-wrapping adapter. Other ids are
                // used directly as indexes into mAdapter.
                if (id < 0) {
                    return;
                }
                Object obj = mAdapter.getItem((int) id);
                if (obj instanceof ContentDigestVo) {
                    IntentSelector.openActivity(SubColumnDetailActivity.this, (ContentDigestVo) obj, 2);
                    // Marks the content as read in the newsRead preferences, keyed by its content
                    // id as a string.
                    AppContext.newsRead.edit().putBoolean(((ContentDigestVo) obj).getContentId() + "", true).commit();
                } else if (obj instanceof Category) {
                    Category category = (Category) mAdapter.getItem((int) id);
                    // A category row opens the category detail screen only when it has at least 5
                    // digests; smaller categories ignore the click.
                    if (category.mCount >= 5) {
                        if (mSubColumn != null && category != null) {
                            // The topic passed on is built from the sub-column's channel id and
                            // name, and the category title and id travel as separate extras.
                            TopicInfoVo topic = new TopicInfoVo();
                            topic.setTopicId(mSubColumn.getChannelId());
                            topic.setTopicName(mSubColumn.getChannelName());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("news_detail", topic);
                            bundle.putString("topic_category_name", category.mTitle);
                            bundle.putString("topic_category_id", category.mCategoryId);
                            bundle.putInt("data_source", 1);
                            IntentSelector.openActivity(SubColumnDetailActivity.this, TopicCategoryDetailActivity.class, bundle, 0, 2);
                        } else {
                            // mSubColumn is missing, so the screen shows a toast and closes.
                            T.showShort(SubColumnDetailActivity.this, "数据异常", 2);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载请求
     *
     * @param operationType , 标志着是更行数据还是获取历史列表
     */
    private void loadData(String operationType) {
        // Registers the callback again before each request, so every reply goes through the
        // routing in mRemoteCallback.
        setOnRemoteCallBack(mRemoteCallback);
        if ("new".equals(operationType)) {
            // mSubColumnId must be a decimal integer string, because it is parsed here.
            SubcolumnGetListServiceV2 service = new SubcolumnGetListServiceV2(Integer.valueOf(mSubColumnId), "new");
            invokeRemoteInterface(service);
        } else if ("old".equals(operationType) && mAdapter.getCount() > 0) {
            // Paging cursor: the last adapter item is treated as a digest, and its sort date,
            // formatted to the second, is sent. The request asks for 10 older items in the single
            // category remembered in mCategoryColumnId.
            ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount() - 1);
            String date = null;
            if (digest != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = sdf.format(digest.getSortDate());
            }
            ContentIndexDigestService service = new ContentIndexDigestService(
                    mCategoryColumnId,
                    null,
                    date, 10, "old");
            invokeRemoteInterface(service);
        } else if ("old".equals(operationType)) {
            mRefreshableListView.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshableListView.onRefreshComplete();
                }
            });
        }

    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        initContentListView();
        // On a load error the default background is restored and initData runs again, re-reading
        // the intent and requesting "new" data.
        setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {
            @Override
            public void onError() {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
                initData();
            }
        });
    }

    /**
     * Empty body: this screen sets up no finish gesture.
     */
    @Override
    protected void initFinishGesture() {
    }

    @Override
    protected void initData() {
        super.initData();
        // The sub-column id arrives under the "news_detail" extra.
        mSubColumnId = getIntent().getStringExtra("news_detail");
        String name = getIntent().getStringExtra("subcolumn_name");
        if (name != null) {
            mTitle.setText(name);
        }
        loadData("new");
    }

    /**
     * @param service 获取数据服务接口
     */
    private void handleLoadMore(ContentIndexDigestService service) {
        // The indicator stops first, whatever the outcome.
        mRefreshableListView.onRefreshComplete();
        if (!service.isOperationSuccess()) {
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        } else {
            List<ContentDigestVo> digestList = service.getDigestList();
            if (digestList == null || digestList.isEmpty()) {
                // An empty page only shows a toast; the list is left unchanged.
                T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
                return;
            }

            List<Object> objList = new ArrayList<Object>(digestList.size());
            objList.addAll(digestList);
            // Taken before appending, this is the list position of the first new row. Example: 20
            // rows plus 2 headers gives 22.
            int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
            mAdapter.appendDataList(objList, true);
            View childView = mListView.getChildAt(0);
            if (null == mListView || null == childView) {
                return;
            } else {
                // Places the first new row near the bottom. Example: a list 1000 px high whose
                // first visible child is 200 px gives 900, so the new row starts 900 px down and
                // its top 100 px show.
                int yOffset = mListView.getHeight() - childView.getHeight() / 2;
                mListView.setSelectionFromTop(pos, yOffset); // 露出后半截的记录
            }
        }
    }

    /**
     * 这里主要是初始化数据和重刷操作
     */
    private void handleSubColumnDetail(BaseRemoteInterface interfaceBase) {
        // The indicator stops first, whatever the outcome.
        mRefreshableListView.onRefreshComplete();
        if (!interfaceBase.isOperationSuccess()) {
            L.e(TAG, "获取子栏目详情失败, id: " + mSubColumnId);
            showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
        } else {
            SubcolumnGetListServiceV2 service = (SubcolumnGetListServiceV2) interfaceBase;
            // A missing sub-column body is treated as a failed load.
            mSubColumn = service.getSubColumnInfo();
            if (mSubColumn == null) {
                showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
            } else {
                // Only a "new" reply rebuilds the header, banner and rows. Other replies just show
                // the content state.
                if ("new".equals(service.getOperationType())) {
                    mPtrClockHeader.setLastUpdateTime("subColumnId:" + mSubColumnId, System.currentTimeMillis());
                    mRefreshableListView.getLoadingLayoutProxy(
                            true, false).setLastUpdatedLabel(DateTimeUtils.getRefreshTime());
                    // Cleared before the rows are rebuilt, so positions from an earlier load never
                    // outlive it.
                    mCategoryId2Pos.clear();
                    String imgURL = mSubColumn.getTopImgUrl();
                    if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
                        imgURL = ImageUrlUtils.getValidImageUrl(imgURL);
                        String cookie = AppContext.getInstance().imageSmallCookie.getString(imgURL, "");
                        // When image loading is turned off and this URL has never loaded, a
                        // placeholder is shown. A URL counts as loaded once the success callback
                        // below stores it in imageSmallCookie.
                        if (!AppUtils.isShowImg(this) && cookie.equals("")) {
                            mHeaderImg.setImageResource(AppUtils.getImageForbg_moment_medium());
                        } else {
                            final String finalImgURL = imgURL;
                            PicassoUtils.loadImage(this, mHeaderImg, imgURL, AppUtils.getImageForbg_moment_medium(), AppUtils.getImageForbg_moment_medium(),
                                    new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            AppContext.getInstance().imageSmallCookie.edit().putString(finalImgURL, finalImgURL).commit();
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                        }
                    } else {
                        // No cover URL: the image and its RelativeLayout parent are both hidden,
                        // so no empty header space remains.
                        mHeaderImg.setVisibility(View.GONE);
                        RelativeLayout rl = (RelativeLayout) mHeaderImg.getParent();
                        rl.setVisibility(View.GONE);
                    }

                    List<Object> contentList = new ArrayList<Object>();
                    List<ChannelInfoVo> categoryList = mSubColumn.getListChannelInfoVo();
                    // A sub-column with no categories is shown as an error.
                    if (categoryList == null || categoryList.isEmpty()) {
                        showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
                        return;
                    }
                    if (categoryList.size() > 1) {
                        int count = categoryList.size();
                        // j runs one ahead of i, so the description counts from 1. Example: the
                        // third of five categories gets "3/5".
                        for (int i = 0, j = 1; i < categoryList.size(); i++) {
                            ChannelInfoVo item = categoryList.get(i);
                            Category category = new Category();
                            category.mTitle = item.getChannelName();
                            category.mDescription = j++ + "/" + count;
                            category.mCategoryId = new Integer(item.getChannelId()).toString();
                            contentList.add(category);
                            // After j++, j-2 equals i, so the key is the category index that
                            // createHeaderBanner gives as the button id. The value is the header
                            // row's adapter position.
                            mCategoryId2Pos.put(j - 2, contentList.size() - 1);

                            // Digests are looked up by category name. When none are found, mCount
                            // stays 0 and the row cannot be clicked.
                            List<ContentDigestVo> digestList = service.getCategoryNewsList(item.getChannelName());
                            if (digestList != null) {
                                category.mCount = digestList.size();
                                contentList.addAll(digestList);
                            }
                        }

                        createHeaderBanner(categoryList);
                    } else {
                        //分类个数不超过1, 不显示头banner
                        ChannelInfoVo item = categoryList.get(0);
                        List<ContentDigestVo> digestList = service.getCategoryNewsList(item.getChannelName());
                        if (digestList != null) {
                            contentList.addAll(digestList);
                        }
                        mHeaderPicker.setVisibility(View.GONE);
                    }
                    // The multi-category list also holds Category rows, hence the larger view-type
                    // count. The else branch always runs for a single category, because an empty
                    // list returned earlier.
                    int viewTypeCount = 1;
                    if (categoryList.size() > 1) {
                        viewTypeCount = 4;
                        mRefreshableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只有下拉刷新
                    } else if (!categoryList.isEmpty()) {
                        viewTypeCount = 3;
                        // The single category's id is kept as the column for pull-up paging in
                        // loadData.
                        mCategoryColumnId = new Integer(categoryList.get(0).getChannelId()).toString();
                        mRefreshableListView.setMode(PullToRefreshBase.Mode.BOTH);//刷新;加载 都有
                    }
                    // A new adapter replaces the old one on each full refresh, so earlier rows are
                    // dropped and not merged.
                    mAdapter = new SubColumnDetailAdapter(this, viewTypeCount);
                    mRefreshableListView.setAdapter(mAdapter);
                    mAdapter.appendDataList(contentList, true);
                }
                showContent(BaseCtrlActivity.BackGroundType.CONTENT);
            }
        }
    }

    /**
     * 创建头部Banner按钮
     */
    public void createHeaderBanner(List<ChannelInfoVo> categoryList) {
        if (categoryList == null || categoryList.isEmpty()) {
            return;
        }
        mHeaderPicker.removeAllViews();
        // Buttons per row start at min(4, size) and are narrowed by name length in the loop below.
        int cntPerLine = 4;
        int size = categoryList.size();
        if (size < cntPerLine) {
            cntPerLine = size;
        }
        for (int i = 0; i < size; i++) {
            String category = categoryList.get(i).getChannelName();
            int cnt = category.length();
            // Names of 5–6 characters cap a row at 3 buttons, and names of 7 or more cap it at 2.
            // Example: five names of lengths 3, 6, 2, 8 and 4 go 4→3→2.
            if (cnt > 4 && cnt < 7) {
                if (cntPerLine >= 3) {
                    cntPerLine = 3;
                }
            } else if (cnt >= 7) {
                if (cntPerLine >= 2) {
                    cntPerLine = 2;
                } else {
                    // Only reached when cntPerLine is already 1, which can happen only with a
                    // single category.
                    break;
                }
            }
        }
        // Ceiling division. Example: 5 categories at 2 per row give 2 + 1 = 3 rows.
        int line = size / cntPerLine + (size % cntPerLine > 0 ? 1 : 0);
        for (int i = 0; i < line; i++) {
            LinearLayout holder = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Every row after the first gets a 10 dp gap above it.
            if (i > 0) {
                lp.topMargin = DensityUtils.dp2px(this, 10);
            }
            holder.setLayoutParams(lp);
            // The end index is clamped to the list size, so the last row may be short.
            List<ChannelInfoVo> linedItems = categoryList.subList(i * cntPerLine,
                    (i * cntPerLine + cntPerLine) > categoryList.size() ? categoryList.size() : (i * cntPerLine + cntPerLine));
            for (int j = 0; j < linedItems.size(); j++) {
                TextView button = (TextView) LayoutInflater.from(this).inflate(R.layout.item_topic_picker, null);
                if (isNight) {
                    button.setBackgroundResource(R.drawable.topic_picker_item_bg_night);
                    button.setTextColor(0xff898989);
                }
                // Zero width with weight 1 gives all buttons in a row equal widths.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.weight = 1;
                if (j > 0) {
                    llp.leftMargin = DensityUtils.dp2px(this,
                            getResources().getInteger(R.integer.topic_margin_left_size));
                }
                button.setLayoutParams(llp);
                // The id is the category's overall index, i*cntPerLine+j, which onClick looks up
                // in mCategoryId2Pos.
                button.setId(i * cntPerLine + j);
                button.setText(linedItems.get(j).getChannelName());
                button.setOnClickListener(this);
                holder.addView(button);
            }
            // Empty weighted fillers pad a short last row, so its buttons keep the same width as
            // the rows above. Example: one button in a 2-wide row gets one filler.
            if (linedItems.size() < cntPerLine) {
                for (int j = linedItems.size(); j < cntPerLine; j++) {
                    LinearLayout fillHolder = new LinearLayout(this);
                    LinearLayout.LayoutParams lpFillHolder = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpFillHolder.weight = 1;
                    lpFillHolder.leftMargin = DensityUtils.dp2px(this,
                            getResources().getInteger(R.integer.topic_margin_left_size));
                    fillHolder.setLayoutParams(lpFillHolder);
                    holder.addView(fillHolder);
                }
            }
            mHeaderPicker.addView(holder);
        }
        mHeaderPicker.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing uses the slide in-from-left and out-to-right animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        // The clicked button's id is the category index stored as a key during the rebuild.
        Integer pos = mCategoryId2Pos.get(v.getId());
        if (pos != null) {
            // The adapter position is moved past the two header views to get the list position.
            mListView.setSelection(pos + mListView.getHeaderViewsCount());
        } else {
            L.e("can't find the position with category id: " + v.getId());
        }
    }

}
