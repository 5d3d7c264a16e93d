package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.CommentDetailVo;
import cn.melrario.moment.vo.ContentDetailVo;
import cn.melrario.moment.vo.ContentDigestVo;

import java.util.List;
import java.util.Map;

/**
 * Article detail, counters and ads. queryContentDetailV2, queryContentDetail, getContentDigestInfo
 * and getContentAd declare no checked exception, and every other method throws ApiException.
 * createShareLog takes the content id first, then the remote IP, then the channel. Both trailing
 * arguments are String, so swapping them still compiles.
 */
public interface ContentDetailApi extends BaseApi{
    /**
     * 查询资讯详情v2
     *
     * @param contentId
     * @return
     */
    ContentDetailVo queryContentDetailV2(Integer contentId);

    /**
     * 查询资讯详情
     *
     * @param contentId
     * @return
     */
    ContentDetailVo queryContentDetail(Integer contentId) ;

    /**
     * 查询广播剧详情
     *
     * @param contentId
     * @return
     * @throws ApiException
     */
    ContentDetailVo queryContentRadioDetail(Integer contentId) throws ApiException;
    
    /**
     * 查询热门评论列表
     *
     * @param contentId 评论内容对应资讯id
     * @return
     * @throws ApiException
     */
    List<CommentDetailVo> queryContentHotCommentList(Integer contentId) throws ApiException;

    /**
     * 查询资讯赞数
     *
     * @param contentId 资讯id
     * @return
     * @throws ApiException
     */
    int getContentUps(Integer contentId) throws ApiException;

    /**
     * 添加分享
     *
     * @param channel   分享渠道
     * @param remoteIP  请求者ip
     * @param contentId 资讯id
     * @return
     * @throws ApiException
     */
    boolean createShareLog(Integer contentId, String remoteIP, String channel) throws ApiException;

    /**
     * 增加资讯赞数
     *
     * @param contentId 资讯id
     * @param remoteIP  请求者ip(增加点赞数唯一标识)
     * @return
     * @throws ApiException
     */
    boolean createContentUps(Integer contentId, String remoteIP) throws ApiException;

    /**
     * 增加资讯访问量
     *
     * @param contentId 资讯id
     * @param remoteIP  请求者ip(增加阅读量唯一标识)
     * @return
     * @throws ApiException
     */
    boolean createContentLog(Integer contentId, String remoteIP) throws ApiException;

    /**
     * 查询资讯摘要信息（是否是广播剧）
     *
     * @param contentId
     * @return
     */
    ContentDigestVo getContentDigestInfo(Integer contentId);

    /**
     * 查询详情页需要的广告信息
     * 
     * @param contentId
     * @return
     */
    Map<String,Object> getContentAd(Integer contentId);
}
