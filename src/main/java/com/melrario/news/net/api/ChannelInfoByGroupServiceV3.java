/*
 * Fetches the channel catalogue for one area code from the remote ChannelInfoApi and answers the
 * channel screens' queries from the returned map. ExecuteTask stores the map in mChannelMap and
 * then runs getArea, which writes the area logo into Config. Every other getter reads only that
 * stored map, so while it is null the lookups return null. getSpecificChannel sorts channels by
 * status into three lists that it caches on the instance. The group getters convert or search the
 * per-group channel lists, which are keyed by group id strings.
 */
package com.melrario.news.net.api;

import android.text.TextUtils;

import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.AreaVo;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.common.Config;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.L;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelInfoByGroupServiceV3 extends BaseRemoteInterface {
	
	/**
	 * Holds three kinds of entries: FIRST_ITEM_KEY maps to a List of ChannelGroup, AREA_INFO_KEY
	 * maps to an AreaVo, and each group id as a string maps to that group's List of ChannelInfoVo.
	 */
	private Map<Object,Object> mChannelMap;
	/**
	 * The three lists are filled together by the first getSpecificChannel call that reaches the
	 * map. ExecuteTask does not clear them, so later calls keep returning the first build.
	 */
	protected List<ChannelInfoVo> mSelectedList = null;//已选频道
	protected List<ChannelInfoVo> mOptionalList = null;//可选频道
	protected List<ChannelInfoVo> mDeletedList = null;//删除频道
	private String mAraeCode;
	protected static final String FIRST_ITEM_KEY = "momentChannel";
	protected static final String AREA_INFO_KEY = "areaInfo";
	
	/**
	 * 频道分组中的代表公共的频道的groupId值
	 */
	public static final int PUBLIC_CHANNEL_GROUP_ID = 1;
	public ChannelInfoByGroupServiceV3(String areaCode) {
		cmdType_ = NetCommand.GET_NEWS_CHANNEL_LIST_BY_GROUP_V3;
		mAraeCode = areaCode;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// A null or empty area code skips the request and leaves mChannelMap as it was (null on a
		// fresh instance).
		if (mAraeCode == null || TextUtils.isEmpty(mAraeCode)) {
			L.e("ChannelInfoByGroupServiceV3 null area code");
			return;
		}
		ChannelInfoApi service = RemoteInstance.getRemoteServices(
				ChannelInfoApi.class, getHead());
		mChannelMap = service.queryAllChannelByGroupV2(mAraeCode);
		// This must follow the assignment above, because getArea reads mChannelMap.
		getArea();//如果接口返回的date中存在areaInfo信息说明配置了LOGO，那么就更新本地的LOGO地址。
	}

	public Map<Object,Object> getResult() {
		return mChannelMap;
	}

	/**
	 * 获取接口返回的频道信息里，区域信息，即配置的这个地区的LOGO地址。
	 */
	public AreaVo getArea() {
		// Returns the map's AreaVo and, as a side effect, writes a logo to Config. A null isCustom
		// returns null without touching Config. Any other value writes either the custom logo or
		// an empty string; for example, isCustom 0 with a logo present still stores "".
		AreaVo lArea = null;
		if(null != mChannelMap) {
			lArea = (AreaVo) mChannelMap.get(AREA_INFO_KEY);
			if(null != lArea) {
				if(null == lArea.getIsCustom()) {
					return null;
				}
				String areaLogo = "";
				//只有当IsCustom=1并且存在areaLogo字段时，才表明有自定义的区域LOGO。
				if((1) == lArea.getIsCustom() && null != lArea.getAreaLogo() && !TextUtils.isEmpty(lArea.getAreaLogo())) {
					areaLogo = lArea.getAreaLogo();
				}
				Config.getInstance().updateAreaLogo(areaLogo);
			}
		}
		return lArea;
	}
	
	/**
	 * 根据频道的状态来获取频道列表
	 */
	public List<ChannelInfoVo> getSpecificChannel(int channelStatus){
		// Only a list that is still null falls through to a rebuild. A status outside 1 to 3
		// always rebuilds.
		switch (channelStatus) {
		case 1:
			if(null != mSelectedList)
				return mSelectedList;
			break;
		case 2:
			if(null != mOptionalList)
				return mOptionalList;
			break;
		case 3:
			if(null != mDeletedList)
				return mDeletedList;
			break;
		}
		
		if(null == mChannelMap || mChannelMap.isEmpty())
			return null;
		
		List<ChannelGroup> lFirstItems = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
		if(null == lFirstItems || lFirstItems.isEmpty())
			return null;
		
		// One pass refills all three caches, walking groups in FIRST_ITEM_KEY order and channels
		// in list order. Example: group 1 holds channels of status 1 and 2, and group 5 holds one
		// of status 3, so requests for 1, 2 and 3 each get one channel. A status such as 4 lands
		// in no list.
		mSelectedList = new LinkedList<ChannelInfoVo>();
		mOptionalList = new LinkedList<ChannelInfoVo>();
		mDeletedList = new LinkedList<ChannelInfoVo>();
		for (int i = 0; i < lFirstItems.size(); i++) {
			ChannelGroup entry = lFirstItems.get(i);
			List<ChannelInfoVo> lChannels = (List<ChannelInfoVo>) mChannelMap.get(entry.getGroupId().toString());
			if(null == lChannels || lChannels.isEmpty())
				continue ;
			
			for (int j = 0; j < lChannels.size(); j++) {
				ChannelInfoVo lCurInfo = lChannels.get(j);
				switch (lCurInfo.getStuats()) {
				case 1:// 已选
					 mSelectedList.add(lCurInfo);
					break;
				case 2:// 可编辑 未选
					 mOptionalList.add(lCurInfo);
					break;
				case 3:// 删除
					 mDeletedList.add(lCurInfo);
					break;
				}
			}
		}

		switch (channelStatus) {
		case 1:
			return mSelectedList;
		case 2:
			return mOptionalList;
		case 3:
			return mDeletedList;
		// Any other requested status still fills the caches but returns null.
		default:
			return null;
		}
		
	}

	/**
	 * 获取本次请求中得到的所有频道组，该组中不包含公共频道组
	 */
	public List<ChannelGroup> getChannelGroup() {
		if(null == mChannelMap || mChannelMap.isEmpty())
			return null;
		
		List<ChannelGroup> lFirstItems = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
		if(null == lFirstItems || lFirstItems.isEmpty())
			return null;
		
		// The capacity is the group count minus one for the public group; the emptiness check
		// above keeps it at zero or more.
		List<ChannelGroup> lResult = new ArrayList<ChannelGroup>(lFirstItems.size() - 1);
		for (int i = 0; i < lFirstItems.size(); i++) {
			ChannelGroup lGroup = lFirstItems.get(i);
			if( PUBLIC_CHANNEL_GROUP_ID != lGroup.getGroupId())//公共频道组不作为选项
				lResult.add(lGroup);
		}
		return lResult;
	}
	
	/**
	 * 根据频道组的id来返回频道组的具体信息
	 * @param id : 频道组的id
	 */
	public List<NewsChannel> getChannelGroupDetail(int id) {
		if (null == mChannelMap || mChannelMap.isEmpty())
			return null;
		
		// Group channel lists are stored under the id as a string, so id 5 reads key "5".
		List<ChannelInfoVo> lDetail = (List<ChannelInfoVo>) mChannelMap.get(Integer.valueOf(id).toString());
		if (null == lDetail || lDetail.isEmpty())
			return null;
		
		List<NewsChannel> lResult = new LinkedList<NewsChannel>();
		for (int i = 0; i < lDetail.size(); i++) {
			ChannelInfoVo lCurInfo = lDetail.get(i);
			if (71 == lCurInfo.getChannelId()) {//如果是区域频道，这个里面的内容从本地区域库中获取
				// Area channels come from the local database and are each tagged with the
				// requested group id before the status filter.
				NewsChannelManager lManager = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper());
				List<NewsChannel> lList = lManager.getAreaChannelList();
				if(null == lList ||lList.isEmpty())
					continue ;
				
				for (int j = 0; j < lList.size(); j++) {
					NewsChannel lSubChannel = lList.get(j);
					lSubChannel.setGroupId(id);
					if(Integer.valueOf("2") != lSubChannel.getmStatus())
						lResult.add(lSubChannel);
				}
				
			} else {
				// Other channels become a new NewsChannel that carries only the remote id and
				// name. The remaining constructor arguments are fixed at "-1", -1, -1 and null.
				NewsChannel lSubChannel = new NewsChannel("-1", lCurInfo.getChannelId(), lCurInfo.getChannelName(), -1, -1, null);
				lSubChannel.setGroupId(id);
				lResult.add(lSubChannel);
			}
		}
		
		return lResult;
	}
	
	/**
	 * 根据频道组的id来返回频道组的可选项
	 * @param id : 频道组的id
	 */
	public List<NewsChannel> getOptionalChannelByGroup(String id, List<NewsChannel> selectedList) {
		// id must parse as an integer or Integer.valueOf throws NumberFormatException, and
		// selectedList must not be null. Example: group channels [3, 5, 7] with selected [5]; the
		// first loop leaves [5, 7] and the second leaves [7]. The result can be empty, but not
		// null, once the group has channels.
		List<NewsChannel> lList = getChannelGroupDetail(Integer.valueOf(id));
		if (null == lList || lList.isEmpty())
			return  null;
		
		// Removes channel id 3; j-- re-checks the index that a removal shifted.
		for (int j = 0; j < lList.size(); j++) {
			if (3 == lList.get(j).getId()) {
				lList.remove(j);
				j--;
			}
		}
		
		// Each selected channel removes every remote channel with the same id, so the work grows
		// with selected count times remaining count.
		for (int i = 0; i < selectedList.size(); i++) {
			NewsChannel lCurLocalChannel = selectedList.get(i);
			for (int j = 0; j < lList.size(); j++) {
				NewsChannel lCurRemoteChannel = lList.get(j);
				lCurRemoteChannel.setGroupId(Integer.valueOf(id));
				// Channel 3 is also removed before this loop, so it is left out even when
				// selectedList is empty. The j-- keeps the index on the element that shifted into
				// the removed slot.
				if (3 == lCurRemoteChannel.getId() || lCurRemoteChannel.getId() == lCurLocalChannel.getId()) {
					lList.remove(j);
					j--;
				}
			}
		}
		
		return lList;
	}
	
	/**
	 * 根据频道对象来返回组对象
	 * @param channel :频道对象
	 */
	public ChannelGroup getGroup(NewsChannel channel) {
		if (null == channel)
			return null;
		
		if(null == mChannelMap || mChannelMap.isEmpty())
			return null;
		
		List<ChannelGroup> lFirstItems = (List<ChannelGroup>) mChannelMap.get(FIRST_ITEM_KEY);
		if(null == lFirstItems || lFirstItems.isEmpty())
			return null;
		
		// This is a linear search in which the first group in FIRST_ITEM_KEY order that lists a
		// channel with the same id wins. A channel listed in two groups therefore maps to the
		// earlier one.
		for (int i = 0; i < lFirstItems.size(); i++) {
			ChannelGroup entry = lFirstItems.get(i);
			List<ChannelInfoVo> lChannels = (List<ChannelInfoVo>) mChannelMap.get(entry.getGroupId().toString());
			if(null == lChannels || lChannels.isEmpty())
				continue ;
			
			for (int j = 0; j < lChannels.size(); j++) {
				ChannelInfoVo lCurInfo = lChannels.get(j);
				if(channel.getId() == lCurInfo.getChannelId()) {
					return entry;
				}
			}
		}
		
		return null;
	}
}
