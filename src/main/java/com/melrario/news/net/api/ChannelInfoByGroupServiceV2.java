/*
 * Fetches the channel-group map for public group 1 from the remote channel service and offers
 * several views over it. In that map the key "momentChannel" holds the list of ChannelGroup
 * objects, and each group's ChannelInfoVo list is stored under its group id as a decimal string.
 * Every query method first walks the group list and then looks up each group's channels. They
 * return null until run() has filled mChannelMap. getSpecificChannel builds three status lists in
 * one pass and reuses them on later calls.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ChannelInfoApi;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsChannel;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *@描述: 根据用户ID及组ID获取新闻中心接口--全部频道列表查询
 */
public class ChannelInfoByGroupServiceV2 extends BaseRemoteInterface {

	/** 查询的结果信息 */
	protected Map<Object, List> mChannelMap;
	
	/** 公共组ID */
	public static final int PUBLIC_CHANNEL_GROUP_ID = 1;
	
	/** map中第一个值的key */
	protected final String FIRST_ITEM_KEY = "momentChannel";
	
	/** 已选栏目列表 */
	protected List<ChannelInfoVo> mSelectedList = null;
	/** 待选栏目列表 */
	protected List<ChannelInfoVo> mOptionalList = null;
	/** 已删除的栏目列表 */
	protected List<ChannelInfoVo> mDeletedList = null;

	/**
	 * 描述:构造函数
	 */
	public ChannelInfoByGroupServiceV2() {
		// UpNotify sends this value as msg.what so the handler can tell which request finished.
		cmdType_ = NetCommand.GET_NEWS_CHANNEL_LIST_BY_GROUP_V2;
	}
	
	@Override
	protected void ExecuteTask() throws Exception {
		//远程调用
		ChannelInfoApi channelInfoApi= RemoteInstance.getRemoteServices(
				ChannelInfoApi.class, getHead());
		// The values are raw Lists because one map holds both the group list and the per-group
		// channel lists.
		mChannelMap = channelInfoApi.queryAllChannelByGroup(String.valueOf(PUBLIC_CHANNEL_GROUP_ID));
	}
	
	/**
	 * 描述:获取所有返回值
	 * @return
	 */
	public Map<Object, List> getResult() {
		return mChannelMap;
	}
	
	/**
	 * 描述:获取所有已选项（状态为1的栏目）
	 * @return
	 */
	public List<ChannelInfoVo> getAllSelectedChannel() {
		List<ChannelInfoVo> channelList = null;
		if (mChannelMap != null && !mChannelMap.isEmpty()) {
			List<ChannelGroup> endGroup = mChannelMap.get(FIRST_ITEM_KEY);
			if (endGroup != null && !endGroup.isEmpty()) {
				channelList = new LinkedList<ChannelInfoVo>();
				ChannelGroup group = null;
				List<ChannelInfoVo> temp = null;
				ChannelInfoVo channelInfo = null;
				for (int i = 0; i < endGroup.size(); i++) {
					group = endGroup.get(i);
					temp = mChannelMap.get(group.getGroupId().toString());
					if (temp == null || temp.isEmpty()) {
						continue;
					}
					for (int j = 0; j < temp.size(); j++) {
						channelInfo = temp.get(j);
						// Only status 1 is kept. The result is null when the map or group list is
						// empty, and an empty list when groups exist but none are selected.
						if (1 == channelInfo.getStuats()) {
							channelList.add(channelInfo);
						}
					}
				}
			}
		}
		return channelList;
	}
	
	/**
	 * 描述:获取特定的栏目
	 * @param status 栏目状态：1已选，2待选，3已删除
	 * @return
	 */
	public List<ChannelInfoVo> getSpecificChannel(int status) {
		List<ChannelInfoVo> channelList = null;
		// Returns a list already built by an earlier call, so later changes to mChannelMap are not
		// seen once these lists exist.
		switch(status) {
		case 1:
			if (mSelectedList != null) {
				return mSelectedList;
			}
			break;
		case 2:
			if (mOptionalList != null) {
				return mOptionalList;
			}
			break;
		case 3:
			if (mDeletedList != null) {
				return mDeletedList;
			}
			break;	
		}
		// All three lists are filled in one pass, and channels with any other status are dropped.
		// For example, statuses [1,2,1,3] give 2 selected, 1 optional and 1 deleted. A status
		// outside 1–3 still builds the lists but returns null.
		if (mChannelMap != null && !mChannelMap.isEmpty()) {
			List<ChannelGroup> endGroup = mChannelMap.get(FIRST_ITEM_KEY);
			if (endGroup != null && !endGroup.isEmpty()) {
				mSelectedList = new LinkedList<ChannelInfoVo>();
				mOptionalList = new LinkedList<ChannelInfoVo>();
				mDeletedList = new LinkedList<ChannelInfoVo>();
				
				ChannelGroup group = null;
				List<ChannelInfoVo> temp = null;
				ChannelInfoVo channelInfo = null;
				for (int i = 0; i < endGroup.size(); i++) {
					group = endGroup.get(i);
					temp = mChannelMap.get(group.getGroupId().toString());
					if (temp == null || temp.isEmpty()) {
						continue;
					}
					for (int j = 0; j < temp.size(); j++) {
						channelInfo = temp.get(j);
						switch(channelInfo.getStuats()) {
						case 1:
							mSelectedList.add(channelInfo);
							break;
						case 2:
							mOptionalList.add(channelInfo);
							break;
						case 3:	
							mDeletedList.add(channelInfo);
							break;
						}
					}
				}
				
				switch(status) {
				case 1:
					channelList = mSelectedList;
					break;
				case 2:
					channelList = mOptionalList;
					break;
				case 3:
					channelList = mDeletedList;
					break;	
				}
			}
		}
		return channelList;
	}
	
	/**
	 * 描述:获取频道分组名
	 * @return
	 */
	public List<ChannelGroup> getChannelGroup() {
		List<ChannelGroup> groupList = null;
		if (mChannelMap != null && !mChannelMap.isEmpty()) {
			List<ChannelGroup> endGroup = mChannelMap.get(FIRST_ITEM_KEY);
			if (endGroup != null && !endGroup.isEmpty()) {
				ChannelGroup temp = null;
				// Capacity leaves out one slot for group 1, which is skipped below. For example,
				// group ids 1, 5 and 7 yield [5, 7].
				groupList = new ArrayList<ChannelGroup>(endGroup.size() - 1);
				for (int i = 0; i < endGroup.size(); i ++) {
					temp = endGroup.get(i);
					if(PUBLIC_CHANNEL_GROUP_ID != temp.getGroupId().intValue()) {
						groupList.add(temp);
					}
				}
			}
		}
		return groupList;
	}
	
	/**
	 * 描述:根据组ID获取组内频道细节
	 * @param groupId
	 * @return
	 */
	public List<NewsChannel> getChannelGroupDetail(int groupId) {
		List<NewsChannel> detailList = null;
		if (mChannelMap != null && !mChannelMap.isEmpty()) {
			// The lookup key is the decimal string of groupId, matching how group lists are
			// stored.
			List<ChannelInfoVo> temp = mChannelMap.get(Integer.valueOf(groupId).toString());
			if (temp != null && !temp.isEmpty()) {
				detailList = new LinkedList<NewsChannel>();
				ChannelInfoVo channelInfoVo = null;
				NewsChannel newsChannel = null;
				for (int i = 0; i < temp.size(); i++) {
					channelInfoVo = temp.get(i);
					// Channel id 71 is replaced by the area channels read from the local database,
					// each tagged with groupId and skipping local status 2. Every other channel
					// becomes a new NewsChannel built from its id and name, with the remaining
					// fields set to -1 or null.
					if (71 == channelInfoVo.getChannelId()) {
						// 查询本地频道
						List<NewsChannel> tempLocal = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getAreaChannelList();
						if (tempLocal == null || tempLocal.isEmpty()) {
							continue;
						}
						for (int j = 0; j < tempLocal.size(); j++) {
							newsChannel = tempLocal.get(j);
							newsChannel.setGroupId(groupId);
							if (Integer.valueOf("2").intValue() != newsChannel.getmStatus()) {
								detailList.add(newsChannel);
							}
						}
					} else {
						newsChannel = new NewsChannel("-1", channelInfoVo.getChannelId(), channelInfoVo.getChannelName(), -1, -1, null);
						newsChannel.setGroupId(groupId);
						detailList.add(newsChannel);
					}
				}
			}
		}
		return detailList;
	}
	
	/**
	 * 描述:根据组ID获取组内待选频道细节
	 * @param groupId
	 * @param sl 已选列表
	 * @return
	 */
	public List<NewsChannel> getOptionalChannelByGroup(String groupId, List<NewsChannel> sl) {
		// Starts from the full group detail and removes any entry whose id is 3 or matches an id
		// in sl. The j-- keeps the index on the element that shifted into the removed slot. For
		// example, detail ids [3,10,12] with sl ids [12] leave [10]. When sl is empty nothing is
		// removed.
		List<NewsChannel> detailList = getChannelGroupDetail(Integer.valueOf(groupId));
		if (detailList != null && !detailList.isEmpty()) {
			NewsChannel temp = null;
			for (int i = 0; i < sl.size(); i++) {
				temp = sl.get(i);
				NewsChannel newsChannel = null;
				for (int j = 0; j < detailList.size(); j++) {
					newsChannel = detailList.get(j);
					newsChannel.setGroupId(Integer.valueOf(groupId));
					if (3 == newsChannel.getId() || newsChannel.getId() == temp.getId()) {
						detailList.remove(j);
						j--;
					}
				}
			}
		} else {
			// An empty detail list is turned into null, so callers only have to check for null.
			detailList = null;
		}
		return detailList;
	}
	
	/**
	 * 描述:根据频道获取频道组
	 * @param channel
	 * @return
	 */
	public ChannelGroup getGroup(NewsChannel channel) {
		// Returns the first group, in list order, whose channel list contains the channel's id. It
		// returns null for a null channel, an unloaded map or no match.
		ChannelGroup group = null;
		if (channel == null) {
			return null;
		}
		if (mChannelMap != null && !mChannelMap.isEmpty()) {
			//得到组列表
			List<ChannelGroup> temp = mChannelMap.get(FIRST_ITEM_KEY);
			if (temp != null && !temp.isEmpty()) {
				//遍历组
				for (int i = 0; i < temp.size(); i++) {
					group = temp.get(i);
					List<ChannelInfoVo> channelList = mChannelMap.get(group.getGroupId().toString());
					if (channelList != null && !channelList.isEmpty()) {
						//遍历频道列表
						for (int j = 0; j < channelList.size(); j++) {
							ChannelInfoVo vo = channelList.get(j);
							if (channel.getId() == vo.getChannelId()) {
								return group;
							}
						}
					}
				}
			}
		}
		return null;// 如果有，就不可能到这里
	}
	
}
