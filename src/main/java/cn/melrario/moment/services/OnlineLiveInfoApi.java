package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.OnlineLiveVo;

import java.util.List;
import java.util.Map;

/**
 * Live room queries. Per the docs, the new-list and count queries also raise web visit counts, so
 * calling them is not read-only. queryNewOnlineLiveInfoCount returns a raw Map.
 */
public interface OnlineLiveInfoApi extends BaseApi {
    /**
     * 新增直播间检索专栏(访问此接口之后web端访问量增加)
     *
     * @param limit 每页显示条数
     * @return
     * @throws ApiException
     */
    Map<String,List> queryNewOnlineLiveInfoList(Integer pageNo, Integer limit) throws ApiException;

    /**
     * 根据直播间id查询直播间信息
     *
     * @param id 直播id
     * @return
     * @throws ApiException
     */
    OnlineLiveVo getOnlineLiveDeatil(Integer id) throws ApiException;

    /**
     * 分类查询直播频道
     *
     * @param pageNo   页码
     * @param type     查询频道标识
     * @param pageSize 页大小
     * @return
     * @throws ApiException
     */
    Map<String,List> queryOnlineLiveInfoPage(Integer pageNo, Integer type, Integer pageSize) throws ApiException;

    /**
     * 频道直播信息检索(直播间的web访问量加1)
     *
     * @param type 类型
     * @return
     * @throws ApiException
     */
    Map queryNewOnlineLiveInfoCount(Integer type, Integer size) throws ApiException;
}
