package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.EnewsImgsVo;

import java.util.List;

/**
 * Both lookups take the user id as a String. The date lookup also takes the upload time as a
 * String, so the compiler does not check its format.
 */
public interface EnewsImgsApi extends BaseApi {

    /**
     * 查询最新使用的voc标题图片地址
     * @param userId
     * @return
     * @throws ApiException
     * return EnewsImgs 包含图片id和图片地址
     */
    EnewsImgsVo initalEnews(String userId) throws ApiException;


    /**
     * 通过上传时间查询voc标题图片地址
     * @param dateTime
     * @param userId
     * @return
     * @throws ApiException
     */
    List<EnewsImgsVo> getEnewsByDate(String dateTime, String userId) throws ApiException;

}
