/*
 * Extends the news list with an optional pinned strip of sub-columns for a PinnedSectionListView.
 * Each entry's contentType maps to one of four view types; SECTION_VIEW_TYPE maps to type 3, the
 * only pinned type. When the entry at position 0 has that type, getView builds the strip from
 * mSubColumnList in one of two layouts chosen by the display type; every other row is drawn by
 * NewsListAdapter. setSubColumnList replaces the strip's data and redraws.
 */
package com.melrario.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.hb.views.PinnedSectionListView;
import com.melrario.news.Interface.SubColumnClickListener;
import com.melrario.news.common.Constant;
import com.melrario.news.widget.SubColumnOnlyTextLayout;
import com.melrario.news.widget.SubColumnWithIconLayout;
import com.melrario.zhly.R;

import java.util.List;

public class CustomNewsListAdapter extends NewsListAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Constant.ChannelDisplayType mSubColumnDisplayType;

    private SubColumnClickListener mSubColumnClickListener;
    private List<ChannelInfoVo> mSubColumnList;

    /**
     * Passed to SubColumnOnlyTextLayout.addColumns; only the text-only display type uses it.
     */
    private String mSubColumnOnlyTextLayoutId;

    /**
     * Must cover every value getItemViewType returns for a valid position, 0 to 3.
     */
    public final static int VIEW_TYPE_SUM = 4;

    public final static int SECTION_VIEW_TYPE = 616;

    public CustomNewsListAdapter(Context context, String subColumnOnlyTextLayoutId, SubColumnClickListener subColumnClickListener, Constant.ChannelDisplayType displayType){
        super(context);
        this.mSubColumnOnlyTextLayoutId = subColumnOnlyTextLayoutId;
        this.mSubColumnClickListener = subColumnClickListener;
        this.mSubColumnDisplayType = displayType;
    }

    public void setSubColumnList(List<ChannelInfoVo> columnList){
        this.mSubColumnList = columnList;
        notifyDataSetChanged();
    }

    @Override
    public void clear(){
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; an out-of-range position throws from List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        // Only row 0 can become the strip; a section entry at any other position is handed to the
        // parent. Both branches build a new strip, so it always reflects the current
        // mSubColumnList and night flag.
        if(position == 0 && isItemViewTypePinned(getItemViewType(position))){
            if(convertView ==null){
                convertView = getSubColumnView();
            }else {
                 convertView = getSubColumnView();
            }
            resultView = convertView;
        }else {
            resultView = super.getView(position, convertView, parent);
        }
        return resultView;
    }

    public void updateNightColor(View convertView) {
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return 3 == viewType;
    }

	@Override
	public void resizePadding(View rootView, int position) {
		// Row 0 gets a double top gap. When row 0 is the pinned strip, row 1 also gets one as the
		// first news row: for [section, A, B], A gets the double top gap and B, the last row, gets
		// a double bottom gap.
		if(0 == position){
			rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);
		}else if(1 == position && isItemViewTypePinned(getItemViewType(0))){
			rootView.setPadding(mPaddingLeft, mPaddingTop * 2, mPaddingLeft, mPaddingTop);	
		}else if(getCount() - 1 == position){
			rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop * 2);
		}else{
			rootView.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingTop);
		}
	}

	@Override
    public int getViewTypeCount() {
        return VIEW_TYPE_SUM;
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position gives -1. Content types 1, 2 and 7 map to 0, 5 maps to 1, 8
        // maps to 2 and SECTION_VIEW_TYPE maps to 3; any other type also falls to 0. For example,
        // contentType 8 gives view type 2.
        int viewType = - 1;
        if(position < 0 || position >= getCount()){
            return viewType;
        }
        viewType = 0;
        ContentDigestVo contentDigestVo = (ContentDigestVo)getItem(position);
        int contType = contentDigestVo.getContentType();
        switch (contType){
            case 1:
            case 2:
            case 7:
                viewType = 0;
                break;
            case 5:
                viewType = 1;
                break;
            case 8:
                viewType = 2;
                break;
            case SECTION_VIEW_TYPE:
                viewType = 3;
                break;
            default:
                break;
        }
        return viewType;
    }

	@Override
	protected boolean isValidContentType(int contentType) {
		// Adds SECTION_VIEW_TYPE to the types the parent accepts, so section entries also count as
		// valid here.
		return super.isValidContentType(contentType) || (SECTION_VIEW_TYPE == contentType) ;              
	}

    private View getSubColumnView(){
        View subColumnView =null;
        // Any display type other than the two handled cases leaves subColumnView null, and null is
        // returned.
        switch (mSubColumnDisplayType){
            case CHANNEL_DISPLAY_TYPE1:
                subColumnView = LayoutInflater.from(mContext).inflate(R.layout.subcolumn_with_icon_banner, null);
                SubColumnWithIconLayout subColumnWithIconLayout = (SubColumnWithIconLayout) subColumnView.findViewById(R.id.subColumnWithIcon);
                ImageView mSeperatorLine = (ImageView) subColumnView.findViewById(R.id.subcolumn_with_icon_seperator_line);
                if(isNight){
                    mSeperatorLine.setBackgroundResource(R.drawable.seperator_line_night);
                }else{
                    mSeperatorLine.setBackgroundResource(R.drawable.seperator_line);
                }
                subColumnWithIconLayout.isNight = this.isNight;
                subColumnWithIconLayout.addColumns(mSubColumnList, mSubColumnClickListener);
                subColumnView.requestLayout();
                break;
            case CHANNEL_DISPLAY_TYPE2:
                subColumnView = LayoutInflater.from(mContext).inflate(R.layout.subcolumn_only_text_banner, null);
                SubColumnOnlyTextLayout subColumnOnlyTextLayout = (SubColumnOnlyTextLayout) subColumnView.findViewById(R.id.subColumnOnlyText);
                ImageView mSeperatorLine2 = (ImageView) subColumnView.findViewById(R.id.subcolumn_only_text_seperator_line);
                // In night mode the separator, the strip and the inner layout all get night
                // backgrounds; otherwise all three get the day versions.
                if(isNight){
                    mSeperatorLine2.setBackgroundResource(R.drawable.seperator_line_night);
                    subColumnView.setBackgroundResource(R.color.coclor_f8f8f8_night);
                    subColumnOnlyTextLayout.setBackgroundResource(R.color.coclor_f8f8f8_night);
                }else{
                    mSeperatorLine2.setBackgroundResource(R.drawable.seperator_line);
                    subColumnView.setBackgroundResource(R.color.coclor_f8f8f8);
                    subColumnOnlyTextLayout.setBackgroundResource(R.color.coclor_f8f8f8);
                }

                subColumnOnlyTextLayout.addColumns(mSubColumnOnlyTextLayoutId, mSubColumnList, mSubColumnClickListener);
                subColumnView.requestLayout();
                break;
        }
        if(subColumnView != null) {
            // Tags the strip with the list it was built from, so updateSubColumnState can compare
            // it against the current list.
            subColumnView.setTag(mSubColumnList);
        }

        return subColumnView;
    }

    /**
     * Compares the list tagged on a strip with mSubColumnList. If the sizes match and every tagged
     * channel appears in the current list with the same id and name, the strip is only restored;
     * otherwise it is retagged and rebuilt. Order is ignored: a tag [1 "A", 2 "B"] and a list [2
     * "B", 1 "A"] count as equal. An empty or null current list only restores the text layout.
     */
    private View updateSubColumnState(View convertView){
        List<ChannelInfoVo> channelInfoVos = (List<ChannelInfoVo>) convertView.getTag();
        SubColumnOnlyTextLayout subColumnOnlyTextLayout = null;
        if(Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2 == mSubColumnDisplayType) {
            subColumnOnlyTextLayout = (SubColumnOnlyTextLayout) convertView.findViewById(R.id.subColumnOnlyText);
        }
        if(mSubColumnList != null && !mSubColumnList.isEmpty()) {
            boolean needRefresh = true;
            // needRefresh starts true, so a size mismatch goes straight to a rebuild without
            // comparing entries.
            if(mSubColumnList.size() == channelInfoVos.size()){
                for (ChannelInfoVo channelInfoVo : channelInfoVos) {
                    needRefresh = true;
                    for (ChannelInfoVo subColumn : mSubColumnList) {
                        if(subColumn.getChannelId() == channelInfoVo.getChannelId() && subColumn.getChannelName().equals(channelInfoVo.getChannelName())){
                            needRefresh = false;
                            break;
                        }
                    }
                    // Stops at the first tagged channel with no match in the current list;
                    // needRefresh stays true and the strip is rebuilt.
                    if(needRefresh){
                        break;
                    }
                }
            }

            if(needRefresh) {
                convertView.setTag(mSubColumnList);
                if(Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE1 == mSubColumnDisplayType) {
                    SubColumnWithIconLayout subColumnWithIconLayout = (SubColumnWithIconLayout) convertView.findViewById(R.id.subColumnWithIcon);
                    subColumnWithIconLayout.isNight = this.isNight;
                    subColumnWithIconLayout.addColumns(channelInfoVos, mSubColumnClickListener);
                } else if(Constant.ChannelDisplayType.CHANNEL_DISPLAY_TYPE2 == mSubColumnDisplayType && subColumnOnlyTextLayout != null) {
                    subColumnOnlyTextLayout.addColumns(mSubColumnOnlyTextLayoutId, mSubColumnList, mSubColumnClickListener);
                }
            }else{ // 与原数据一致，不用重新布局，只需恢复原状
                if(subColumnOnlyTextLayout != null){
                    subColumnOnlyTextLayout.restoreColumnsState();
                }
            }
        } else {
            if(subColumnOnlyTextLayout != null){
                subColumnOnlyTextLayout.restoreColumnsState();
            }
        }

        return convertView;
    }
}
