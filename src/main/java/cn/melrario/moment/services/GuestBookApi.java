package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.AddresseeInfoVo;
import cn.melrario.moment.vo.GuestbookInfoVo;

import java.util.List;

/**
 * Feedback and mailbox operations. createFeedBack takes two adjacent String contacts, email then
 * mobile per the docs, so a swap still compiles. createMailBox takes its image paths as an array.
 * mailBoxList takes the page size as a String.
 */
public interface GuestBookApi extends BaseApi {
    /**
     * 新增意见反馈
     *
     * @param userId  用户id
     * @param content 内容
     * @param concat  联系电子邮箱
     * @param contact 联系手机号
     * @return
     * @throws ApiException
     */
    boolean createFeedBack(Integer userId, String content, String concat, String contact) throws ApiException;

    /**
     * 获取收件人地址接口
     *
     * @return
     * @throws ApiException
     */
    List<AddresseeInfoVo> getAddresseeList() throws ApiException;

    /**
     * 新增信箱接口
     *
     * @param userId      用户ID
     * @param title       标题
     * @param content     内容
     * @param addresseeId 收件人ID
     * @param feature     位置，地址信息
     * @param images      图片上传路径
     * @return
     * @throws ApiException
     */
    boolean createMailBox(Integer userId, String title, String content, Integer addresseeId, String feature, String[] images) throws ApiException;

    /**
     * 信箱列表接口
     *
     * @param userId   用户id
     * @param pageSize 页大小
     * @return
     * @throws ApiException
     */
    List<GuestbookInfoVo> mailBoxList(Integer userId, String pageSize) throws ApiException;

    /**
     * 信箱详情接口
     *
     * @param id 信箱ID
     * @return
     * @throws ApiException
     */
    GuestbookInfoVo mailBoxDeatil(Integer id) throws ApiException;
}
