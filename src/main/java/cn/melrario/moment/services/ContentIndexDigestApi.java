package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ContentDigestVo;

import java.util.List;
import java.util.Map;

/**
 * Digest and index list queries. Parent channel ids are Integer in some methods and String in
 * others, such as queryIndexList and queryIndividuationList. queryIndividuationList also takes
 * pageSize as a String, so callers must convert values per method. Every method declares
 * ApiException, and most return untyped maps whose keys are the contract.
 */
public interface ContentIndexDigestApi extends BaseApi {
    /**
     * 摘要信息查询方法，增量和全量
     *
     * @param PId        频道id
     * @param updateInfo 查询时间(格式：yyyy-MM-dd HH:mm:ss.SSS;授权验证返回时间)
     * @return
     * @throws ApiException
     */
    List<ContentDigestVo> queryTopicContentsPage(Integer PId, Integer IdChanel, String updateInfo, Integer pageNo, String channelType) throws ApiException;

    /**
     * Looks up by a channel sign and a content type, both String, and returns an untyped map.
     */
    Map<String,Object> queryPushContentList(String channelSign,String contentType) throws ApiException;

    /**
     * 查询频道id通过pid
     *
     * @param PId 父频道id
     * @return
     * @throws ApiException
     */
    Map<String,Object> queryListByPid(Integer PId) throws ApiException;

    /**
     * 查询首页列表基础数据(含头条及轮播图、快讯部分)
     *
     * @param PId              父频道id
     * @param IdChanel         频道id
     * @param freshUserId      非登录用户信息
     * @param pageNo           页码
     * @param notIncludeAdFlag 是否注入广告
     * @return
     * @throws ApiException
     */
    Map<String,List> queryIndexList(String PId,String IdChanel,String freshUserId,Integer pageNo,String notIncludeAdFlag) throws ApiException;


    /**
     * 查询特定类型人民号
     *
     * @param userId    用户id
     * @param PId       频道id
     * @param pageNub   页码
     * @param pageSize  每页显示条数
     * @return
     * @throws ApiException
     */
    Map<String,List> queryIndividuationList(String userId, String PId, Integer pageNub, String pageSize) throws ApiException;


    /**
     * WiFiMaster广告接口
     *
     * @param columnId 栏目Id
     * @param pageNo   页码
     * @param pageSize 页大小
     * @return
     * @throws ApiException
     */
    Map<String,Object> queryListForWiFiMaste(Integer columnId,Integer pageNo,Integer pageSize) throws ApiException;

    /**
     * 首页运营商未过滤数据查询
     *
     * @param topicId   频道Id
     * @return
     * @throws ApiException
     */
    Map<String,Object> queryListByTopic(Integer topicId) throws ApiException;

    /**
     * 标签查询
     *
     * @param parentId 父Id
     * @param topicId  频道id
     * @param pageNo   页码
     * @return
     * @throws ApiException
     */
    Map<String,Object> querySubCotentList(Integer parentId, String topicId, String pageNo) throws ApiException;

    /**
     * 中青快搜各栏目默认查询20条新闻接口
     *
     * @param topicId  频道id
     * @return
     * @throws ApiException
     */
    Map<String,Object> queryListByTopicNew(Integer topicId) throws ApiException;

    /**
     * 注册相关v版
     *
     * @param topicId
     * @return
     * @throws ApiException
     */
    Map<String,Object> queryListByTopicForH5(Integer topicId,Integer pageNo) throws ApiException;

    /**
     * Takes the same topicId and pageNo as queryListByTopicForH5, plus an Integer type.
     */
    Map<String,Object> queryListByTopicForDisplayTypeH5(Integer topicId,Integer pageNo,Integer type) throws ApiException;

    /**
     * 搜索接口
     *
     * @param keyWords     搜索关键词
     * @param parentIdChanle
     * @param pageSize
     * @param channelType
     * @return
     * @throws ApiException
     */
    Map<String, Object> searchContentList(String keyWords, String parentIdChanle, Integer pageSize, String channelType) throws ApiException;
}
