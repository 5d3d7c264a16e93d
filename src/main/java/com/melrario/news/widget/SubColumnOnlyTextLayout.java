/*
 * Builds a vertical grid of text-only sub-channel cells inside this LinearLayout, where each tap
 * is forwarded with its ChannelInfoVo to a SubColumnClickListener. A fixed layout is inflated into
 * this view, and grid rows are inserted ahead of those fixed children, so the first
 * (getChildCount() - mFixedChildCount) children are always rows. addColumns spreads the channels
 * over rows of 3 or 4 equal-width cells and pads short rows with placeholders. collapseColumnRows
 * toggles between showing only the first row and showing every row, storing the choice in SPUtils
 * under mId. restoreColumnsState reapplies that stored choice, so the id-taking addColumns has to
 * set mId before it runs.
 */
package com.melrario.news.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.Interface.SubColumnClickListener;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import java.util.List;

public class SubColumnOnlyTextLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = SubColumnOnlyTextLayout.class.getSimpleName();

    /**
     * Values stored in SPUtils under mId; INVALID_STATUS is the default read back when nothing has
     * been stored for that id.
     */
    private final int  OPEN_STATUS  = 1;
    private final int  CLOSE_STATUS = 2;
    private final int  INVALID_STATUS = 0;

    private TextView  label;
    public View  sub_text_line;
    private View  itemRoot;
    public  boolean isNight;
    private Context        mContext;
    private LayoutInflater mInflater;
    private View           seperator;
    private SubColumnClickListener mListener;

    private String mId;

    /**
     * Number of children that came from the inflated fixed layout, used to tell grid rows from
     * fixed views; it is reset on every initRootView.
     */
    private int mFixedChildCount = -1;
    private View mCollapseBarLayout;
    private ImageView mCollapseBar;
    /**
     * Starts true, which makes restoreColumnsState return at once and keeps rows after the first
     * visible when addColumns builds them.
     */
    private boolean mIsHideCollpaseLayout=true;

    public SubColumnOnlyTextLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SubColumnOnlyTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @TargetApi(11)
    public SubColumnOnlyTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    @Override
    public void onClick(View v) {
        // Only cells made by newColumn carry a ChannelInfoVo tag, so taps on other views are
        // ignored.
        Object tag = v.getTag();
        if (tag != null && tag instanceof ChannelInfoVo && mListener != null) {
            mListener.onSubColumnClick((ChannelInfoVo) tag);
        }
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Night mode is read once at construction, and every row, separator and cell built
        // afterwards is coloured from this flag.
        isNight = (Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        setOrientation(VERTICAL);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initRootView();
        mCollapseBar.setVisibility(GONE);
    }

    private void initRootView() {
        // With attachToRoot set to true, inflate returns this layout itself, so the padding and
        // the lookups below act on this view.
        View root = mInflater.inflate(
                R.layout.sub_column_only_text_layout,
                this, true);
        root.setPadding(0,DensityUtils.dp2px(mContext,8),0,0);
        sub_text_line = root.findViewById(R.id.sub_text_line);
        // Counted straight after inflation, so only the views from the fixed layout are counted,
        // before any grid row exists.
        mFixedChildCount = getChildCount();
        mCollapseBarLayout =root.findViewById(R.id.collapse_bar_layout);
        mCollapseBar = (ImageView) root.findViewById(R.id.collapse_bar);
        mCollapseBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseColumnRows();
            }
        });
    }

    public void restoreColumnsState() {
        // Stops if there is no id to read a stored state for, or while mIsHideCollpaseLayout is
        // true.
        if(mId==null||TextUtils.isEmpty(mId) || mIsHideCollpaseLayout)
            return;
        //获取保存的该栏目下的子栏目展开与否的状态
        int preStares = (int)SPUtils.get(getContext(),mId,INVALID_STATUS);
        if(preStares == INVALID_STATUS)
            return;

        //子栏目行位于前面，固定的子view位于最后
        int columnRows = (getChildCount() - mFixedChildCount);
        int visibleColumnRows=0;
        int i;
        for(i=0;i<columnRows;i++){
            if(getChildAt(i).getVisibility() == View.VISIBLE){
                visibleColumnRows++;
            }
        }
        if (visibleColumnRows < 1) {
            L.e(TAG + " collapseColumnRows invalid visible columns");
            return;
        }
        if(OPEN_STATUS == preStares){
            //可见行数小于总行数，说明需要展开
            if(visibleColumnRows<columnRows&&columnRows>1){
                for(i=0;i<columnRows;i++){
                    getChildAt(i).setVisibility(VISIBLE);
                }
                mCollapseBar.setImageResource(R.drawable.sub_column_collapse_bar_close);
            }
            return;
        }
        if(CLOSE_STATUS == preStares){
            //可见行数不等于1，此时说明没有收起
            if(visibleColumnRows != 1 && visibleColumnRows >= columnRows &&columnRows>1) {
                for(i=1;i<columnRows;i++){
                    getChildAt(i).setVisibility(GONE);
                }
                mCollapseBar.setImageResource(R.drawable.sub_column_collapse_bar_open);
            }
            return;
        }
    }
    /**
     * 收起/展开所有行
     */
    private void collapseColumnRows() {
        int columnRows = (getChildCount() - mFixedChildCount);
        int visibleColumnRows=0;
        int i;
        for(i=0;i<columnRows;i++){
            if(getChildAt(i).getVisibility() == View.VISIBLE){
                visibleColumnRows++;
            }
        }
        if (visibleColumnRows < 1) {
            L.e(TAG + " collapseColumnRows invalid visible columns");
            return;
        }
        //已经收起，显示所有行
        if(1==visibleColumnRows){
            // This loop runs to getChildCount(), so it also makes the fixed children visible, not
            // just the grid rows.
            for (i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
            mCollapseBar.setImageResource(R.drawable.sub_column_collapse_bar_close);
            if(mId!=null&&!TextUtils.isEmpty(mId)){
                SPUtils.put(getContext(),mId,OPEN_STATUS);
            }
        }else if(columnRows>1){
            for(i=1;i<columnRows;i++){
                getChildAt(i).setVisibility(GONE);
            }
            mCollapseBar.setImageResource(R.drawable.sub_column_collapse_bar_open);
            if(mId!=null&&!TextUtils.isEmpty(mId)){
                SPUtils.put(getContext(),mId,CLOSE_STATUS);
            }
        }
        requestLayout();
    }

    /**
     * mId has to be set before building, because restoreColumnsState reads the stored state under
     * it once the rows exist.
     */
    public void addColumns(String id,List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
        mId = id;
        addColumns(channelList,  listener);
        restoreColumnsState();
    }

    /**
     * 少于2个子栏目时不添加，
     * 大于等于两个子栏目，进行平分，但单行最多为四个item
     * 对于文字长度不少于6个的栏目，单行为3个item
     *
     * @param channelList
     * @param listener
     */
    public void addColumns(List<ChannelInfoVo> channelList, SubColumnClickListener listener) {
        if (channelList != null && !channelList.isEmpty()) {
            // Old rows are cleared before the size check, so a one-item list still removes the
            // previous grid.
            removeAllColumns();
            assert channelList.size() >= 2;
            if (channelList.size() < 2) {
                L.e(TAG + " 子栏目必须大于等于2个");
                return;
            }

            setVisibility(VISIBLE);
            mListener = listener;

            // Four cells per row unless any trimmed channel name has 6 or more characters; then
            // three per row for the whole grid.
            int columnsPerRow = 4;
            for (ChannelInfoVo channel : channelList) {
                String channelName = channel != null ? channel.getChannelName() : null;
                if (channelName != null) {
                    if (channelName.trim().length() >= 6) {
                        columnsPerRow = 3;
                        break;
                    }
                }
            }
            //行数
            int columnSum = channelList.size();
            boolean extraColumn = (columnSum%columnsPerRow>0);
            // Ceiling division: 7 channels at 4 per row gives 7/4 = 1, plus 1 for the remainder 3,
            // so 2 rows; at 3 per row it gives 3 rows.
            int columnRows = columnSum / columnsPerRow + (extraColumn?1:0);

            assert columnRows >= 1;

            //一行时直接加
            if (1 == columnRows) {
                LinearLayout columnRow = newColumnRow();
                //addRow
                for (int i = 0; i < columnSum; i++) {
                    boolean showSeparator = true;
                    if (i == columnSum - 1)     //最后一个不显示分隔线
                        showSeparator = false;
                    View column = newColumn(channelList.get(i),true);
                    if (column == null)
                        continue;
                    columnRow.addView(column);
                    if (showSeparator)
                        columnRow.addView(newSeperator());
                }
                addColumnRow(columnRow);
                mCollapseBarLayout.setVisibility(GONE);
                requestLayout();
                return;
            }
            if (columnRows < 2) {
                L.e(TAG + " invalid column sum.");
                return;
            }
            //多行
            for (int i = 0; i < columnRows; i++) {
                LinearLayout columnRow = newColumnRow();
                // Every row gets exactly columnsPerRow slots so that cells line up across rows;
                // slots past the list end, or holding a null channel, get a weight-1 placeholder.
                for (int j = i * columnsPerRow; j < (i + 1) * columnsPerRow; j++) {
                    boolean showSeparator = true;
                    if (j == ((i + 1) * columnsPerRow) - 1)     //最后一个不显示分隔线
                        showSeparator = false;
                    // With 7 channels at 4 per row, j=6 is the last channel and gets no separator,
                    // and j=7 becomes a placeholder.
                    if(j == channelList.size()-1 ){
                        showSeparator = false;
                    }
                    if (j < channelList.size() && channelList.get(j) != null) {
                        columnRow.addView(newColumn(channelList.get(j),i==0));
                        if (showSeparator)
                            columnRow.addView(newSeperator());
                    } else {
                        columnRow.addView(newColumnPlaceHolder());
                    }
                }
                // Rows after the first start hidden only when the collapse bar layout is in use.
                if (i > 0 && !mIsHideCollpaseLayout) {
                    columnRow.setVisibility(View.GONE);
                }
                columnRow.requestLayout();
                addColumnRow(columnRow);
            }
            if(mIsHideCollpaseLayout){
                mCollapseBarLayout.setVisibility(GONE);
            }else{
                mCollapseBarLayout.setVisibility(GONE);
            }
            requestLayout();

        } else {
            L.e(TAG + " empty channel list");
            setVisibility(GONE);
        }
    }

    /**
     * Inserts at the index equal to the number of rows already present, which appends the row
     * after earlier rows and before the fixed views.
     */
    private void addColumnRow(LinearLayout rowLayout) {
        if (rowLayout != null) {
            int childCount = getChildCount();
            assert childCount >= mFixedChildCount;
            if (childCount < mFixedChildCount) {
                L.e(TAG + " addRow childCount < 2");
                return;
            }
            addView(rowLayout, childCount - mFixedChildCount);
        }
    }

    private void removeAllColumns() {
        // removeAllViews also removes the fixed children, so initRootView re-inflates them and
        // resets mFixedChildCount, sub_text_line and the collapse bar with its click listener. The
        // collapse bar then keeps the visibility set in the layout, not the GONE applied in init.
        removeAllViews();
        //将根布局添加一项添加到自己中
        initRootView();

    }

    //占位布局
    private View newColumnPlaceHolder() {
        // A zero-width, weight-1 filler, 5dp tall, that takes up an empty slot so the last row's
        // cells keep the same width as full rows.
        View placeHolder = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                DensityUtils.dp2px(getContext(), 5));
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        placeHolder.setLayoutParams(lp);
        return placeHolder;
    }

    //单行布局
    private LinearLayout newColumnRow() {
        LinearLayout rowLayout = new LinearLayout(mContext);
        rowLayout.setOrientation(HORIZONTAL);
        //按夜间模式设置每行的背景颜色
        if (isNight) {
            rowLayout.setBackgroundResource(R.color.coclor_f8f8f8_night);
        } else {
            rowLayout.setBackgroundResource(R.color.coclor_f8f8f8);
        }
        LinearLayout.LayoutParams rowLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        rowLayout.setLayoutParams(rowLayoutParam);
        return rowLayout;
    }

    //单独的竖线分隔符
    private View newSeperator() {
        // Width and height come from integer resources read as dp values.
        int width = DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.line_width));
        int height = DensityUtils.dp2px(mContext, mContext.getResources().getInteger(R.integer.line_height));
        // Stored in a field, so updateNightTextColor can only recolour the most recently created
        // separator.
        seperator = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_VERTICAL;
        seperator.setLayoutParams(lp);
        if (isNight) {
            seperator.setBackgroundResource(R.color.separator_line_color_night2);
        } else {
            seperator.setBackgroundResource(R.color.separator_line_color);
        }
        return seperator;
    }

    //每个子栏目对应的单元
    private View newColumn(ChannelInfoVo channel,boolean isFirstRow) {
        View view = null;
        if (channel != null) {
            itemRoot = mInflater.inflate(
                    R.layout.sub_column_only_text_item,
                    null, false);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            itemRoot.setLayoutParams(lp);

            label = (TextView) itemRoot.findViewById(R.id.label);
            label.setText(channel.getChannelName());
            itemRoot.setTag(channel);
            itemRoot.setOnClickListener(this);
            updateNightTextColor(isNight);
            view = itemRoot;
        }
        return view;
    }

    /**
     * Requires that newColumn has already set label and itemRoot. In night mode the last separator
     * gets separator_line_color_night, while newSeperator uses separator_line_color_night2.
     */
    public void updateNightTextColor(boolean isNight) {
        if (isNight) {
            label.setTextColor(0xFF898989);
            label.setBackgroundResource(R.drawable.bg_item_sub_column_label_night);
            itemRoot.setBackgroundResource(R.color.coclor_f8f8f8_night);
            if (seperator != null) {
                seperator.setBackgroundResource(R.color.separator_line_color_night);
            }
            if (sub_text_line != null) {
                sub_text_line.setBackgroundResource(R.color.separator_line_color_night);
            }
        } else {
            label.setTextColor(0xFF0C0C0C);
            label.setBackgroundResource(R.drawable.bg_item_sub_column_label);
            itemRoot.setBackgroundResource(R.color.coclor_f8f8f8);
            if (seperator != null) {
                seperator.setBackgroundResource(R.color.separator_line_color);
            }
            if (sub_text_line != null) {
                sub_text_line.setBackgroundResource(R.color.separator_line_color);
            }
        }
    }
}
