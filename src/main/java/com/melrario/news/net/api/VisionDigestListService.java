/*
 * Loads a page of visual content digests for a date-time, a page count and an operator, keeps the
 * reply map, and exposes only its "digestList" entry.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentVisualDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;
import java.util.Map;

public class VisionDigestListService extends BaseRemoteInterface {

	private Map<String, List> mDigestMap;
	private String mOperator;
	private int mPageCount;
	private String mDateTime;

	/**
	 * The remote call takes these in a different order from this constructor: date-time first,
	 * then page count, then operator.
	 */
	public VisionDigestListService(int pageCount, String operator,
			String dateTime) {
		this.cmdType_ = NetCommand.VISION_GET_LIST;
		mPageCount = pageCount;
		mOperator = operator;
		mDateTime = dateTime;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		ContentVisualDigestApi mApi = RemoteInstance.getRemoteServices(
				ContentVisualDigestApi.class, getHead());
		mDigestMap = mApi.queryVisualList(mDateTime, mPageCount, mOperator);
	}

	public List<ContentDigestVo> getResult() {
		// There is no null check on the map, so call this only after ExecuteTask has stored a
		// reply.
		return mDigestMap.get("digestList");
	}

}
