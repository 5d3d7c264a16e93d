/*
 * Fetches the live programme listing for a user's area as a map of named lists, with banners,
 * digests and deleted ids. ExecuteTask replaces a null area code with "" before the call. The
 * three getters read from the map and need ExecuteTask to have completed first, because they do
 * not check mResult for null.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentVisualDigestApi;
import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;
import java.util.Map;

/**
 * 说    明：	直播节目单新闻文章列表
 */
public class QueryRadioListService extends BaseRemoteInterface {

	private static final long serialVersionUID = 1L;
	// 结果集
	private Map<String,List> mResult;
	private String mUserAreaCode;

	public QueryRadioListService(String userAreaCode) {
		
		cmdType_ = NetCommand.QUERY_RADIO_LIST;
		// A null area code is allowed here; ExecuteTask substitutes "" for it.
		this.mUserAreaCode = userAreaCode;
		
	}
 
	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ContentVisualDigestApi api = RemoteInstance.getRemoteServices(ContentVisualDigestApi.class,getHead());
		// The field itself is overwritten, so after the first run the instance holds "" rather
		// than null.
		if (mUserAreaCode == null){
			mUserAreaCode = "";
		}
		// The remote call always receives a non-null String.
		mResult = api.queryRadioList(mUserAreaCode);
	}
	 
	public List<ContentDigestVo> getBannerList() {
		// A missing "bannerList" key gives null. The raw List type means the element type is not
		// checked at this point.
		return mResult.get("bannerList");
	}
	
	public List<ContentDigestVo> getDigestList() {
		return mResult.get("digestList");
	}
	
	/**
	 * 获取删除内容Id列表，内存删除查找操作
	 * @return
	 */
	public List<Integer> getDelList() {
		// The entry is returned as a list of Integer ids; an element of another type fails only
		// when it is read.
		return mResult.get("delIdList");
	}

}
