/*
 * Declares a service contract that returns a channel area's background image entries, looked up by
 * area code, as a list.
 */
package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.AreaPicVo;

import java.util.List;

/**
 * Extends BaseApi, so implementations must meet that shared contract as well as this single
 * lookup.
 */
public interface AreaPicApi extends BaseApi {
    /**
     * 查询频道区域背景图信息
     *
     * @param areaCode 频道代号
     * @return
     * @throws ApiException
     */
    List<AreaPicVo> queryAreaPicList(String areaCode) throws ApiException;
}
