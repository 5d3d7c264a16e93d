package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.Dictionary;
import cn.melrario.moment.pojo.Organization;
import cn.melrario.moment.pojo.SearchHot;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.AppInfoVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import java.util.List;
import java.util.Map;

/**
 * App services, configuration and miscellaneous lookups. Per the docs, queryOrganizationCount also
 * raises the organization's click count, so it is not read-only. queryOfficialInfoList,
 * queryOlympicEventList and queryOlympicMedalEvent return raw types, which leaves element types
 * unchecked. sendSmsCode takes mobile and type as adjacent Strings, so their order must match.
 */
public interface ServiceInfoApi extends BaseApi {
    /**
     * 查询所有服务
     *
     * @return
     */
    List<ServiceInfoVo> queryAllService();

    /**
     * 查询微服务配置字符串
     *
     * @return
     */
    Map<String,Object> getAppConfigInfo(String userId);

    /**
     * 发送短信验证码
     *
     * @param mobile
     * @return
     * @throws ApiException
     */
    Map<String,Object> sendSmsCode(String mobile, String type) throws ApiException;

    /**
     * 检索热搜词
     *
     * @param limitdata 显示多少条记录
     * @return
     */
    List<SearchHot> querySearchHot(Integer limitdata);

    /**
     * 微服务版本更新
     *
     * @return
     */
    AppInfoVo getAppInfo();



    /**
     * 查询片源信息
     *
     * @param videoId 视频id
     * @return
     * @throws ApiException
     */
    Map<String,Object> getLeTvVideoImg(Integer videoId) throws ApiException;

    /**
     * 通过组织id查询组织名称并新增组织点击量
     *
     * @param orgId 组织Id
     * @return
     */
    Organization queryOrganizationCount(String orgId) throws ApiException;

    /**
     * 通过组织id查询组织名称并新增组织点击量
     *
     *
     * @param contentId
     * @return
     */
    Map<String,Object> queryReadInfo(Integer contentId) throws ApiException;


    /**
     * 查询分享模型表格添加记录
     *
     * @param shareType  分享Id
     * @return
     */
    boolean createModelLog(Integer id, String shareType, String userId) throws ApiException;

    /**
     * 查询字典配置信息
     *
     * @return
     */
    List<Dictionary> selectDictyByKey(String userId);

    /**
     * 查询最近官方信息
     *
     * @return
     */
    List<Map> queryOfficialInfoList();

    /**
     * 贺喜金牌信息榜单
     *
     * @return
     */
    List queryOlympicEventList();

    /**
     * 贺喜金牌信息榜单
     *
     * @return
     */
    Map<String,Object> queryOlympicMedalRank();

    /**
     * 贺喜金牌信息榜单
     *
     * @return
     */
    List queryOlympicMedalEvent();
}
