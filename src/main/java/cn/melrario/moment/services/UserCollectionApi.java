package cn.melrario.moment.services;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.services.base.BaseApi;

import java.util.List;

/**
 * Paging takes a single page number and no page size. Deletion takes a user id and a list of ids.
 */
public interface UserCollectionApi extends BaseApi {
    /**
     * 查询所有的评论
     *
     * @return
     */
    List<UserCollection> getAllUserCollection(Integer pageno);

    /**
     * 插入用户评论数据
     *
     * @param UserCollection
     * @return
     */
    int insertUserCollection(UserCollection UserCollection);

    /**
     * 用户删除频道
     *
     * @param userId
     * @param idliststring
     * @return
     */
    int deleteUserCollection(Integer userId, List<Integer> idliststring);
}
