package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ContentDigestVo;

import java.util.List;
import java.util.Map;

/**
 * queryVisualList is overloaded. The (String, Integer, String) form works per parent channel and
 * the (Integer, String) form covers all videos. A call binds by argument types, so putting the
 * page number first selects the second form.
 */
public interface ContentVisualDigestApi extends BaseApi {
    /**
     * 查询视频列表
     *
     * @param pageNo 页码
     * @return
     * @throws ApiException
     */
    List<ContentDigestVo> queryRadioContentList(Integer pageNo) throws ApiException;

    /**
     * Takes a channel id and a row count passed as a String in place of a page number.
     */
    List<ContentDigestVo> queryRadioContentListV2(Integer channelId, String rows) throws ApiException;

    /**
     * 查询频道id下全部视频接口
     *
     * @param PId       父频道Id
     * @param pageNo    页码
     * @param pageSize  每页显示多少
     * @return
     * @throws ApiException
     */
    Map<String,List> queryVisualList(String PId, Integer pageNo, String pageSize) throws ApiException;

    /**
     * 查询全部视频列表，随机2条置顶
     *
     * @param pageNo   页码
     * @param userId   用户id
     * @return
     * @throws ApiException
     */
    Map<String,List> queryVisualList(Integer pageNo, String userId) throws ApiException;

    /**
     * 查询广播剧接口
     *
     * @param userId    用户id
     * @return
     * @throws ApiException
     */
    Map<String,List> queryRadioList(String userId) throws ApiException;


}
