package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.CommentDetailVo;

import java.util.List;
import java.util.Map;

/**
 * Comment queries and writes. The os argument is a String in queryCommentCountList but an Integer
 * in the other list queries, so callers convert it per method. queryCommentCountList and
 * queryNewCommentList return a raw Map, which leaves both keys and value types unchecked.
 */
public interface CommentApi extends BaseApi {
    /**
     * 查询评论列表
     *
     * @param contentId 评论内容对应资讯id列表
     * @param pageSize  页大小
     * @return
     * @throws ApiException
     */
    Map queryCommentCountList(String contentId, String token, String os, Integer pageSize) throws ApiException;

    /**
     * 新版评论列表查询
     *
     * @param userId   用户id 必传
     * @param pageNo   页码
     * @param pageSize 页大小
     * @return
     * @throws ApiException
     */
    Map queryNewCommentList(String userId, Integer pageNo, Integer pageSize, Integer os) throws ApiException;

    /**
     * 我的评论查询方法
     *
     * @param userId   用户id
     * @param pageNum  页码
     * @param pageSize 页大小
     * @return
     * @throws ApiException
     */
    List<CommentDetailVo> queryMyCommentList(String userId, Integer pageNum, Integer pageSize, Integer os, Integer type) throws ApiException;

    /**
     * 查询直播业务评论列表
     *
     * @param programId 节目id
     * @param pageNum   页码
     * @param pageSize  页大小
     * @return
     * @throws ApiException
     */
    List<CommentDetailVo> queryLiveCommentList(String programId, Integer pageNum, Integer pageSize, Integer os) throws ApiException;

    /**
     * 评论点赞接口
     *
     * @param commentId 评论id
     * @return
     * @throws ApiException
     */
    boolean upsAddOne(Integer commentId) throws ApiException;

    /**
     * 新增评论方法
     *
     * @param userInfoId    用户Id(不能为空)
     * @param userName      用户昵称(游客ID)
     * @param contentInfoId 评论内容对应资讯Id(不能为空)
     * @param contentDetail 评论内容
     * @param entry         1、android 2、iOS 3、pc 4、其他(不能为空)
     * @param regionId      区域码
     * @param removeIp      客户端ID
     * @param head          用户头像
     * @param source        来源id
     * @param contentType   视频类型
     * @param parentId      父评论id
     * @return
     * @throws ApiException
     */
    boolean createComment(Integer userInfoId, String userName, Integer contentInfoId, String contentDetail,
                          Integer entry, Integer regionId, String removeIp, String head, String source, String contentType,
                          String parentId) throws ApiException;

    /**
     * Takes the same eleven arguments, in the same order, as createComment, plus a trailing String
     * type. Many adjacent String parameters mean a swapped argument still compiles.
     */
    boolean createCommentByType(Integer userInfoId, String userName, Integer contentInfoId, String contentDetail,
                                Integer entry, Integer regionId, String removeIp, String head, String source, String contentType,
                                String parentId, String type) throws ApiException;

    /**
     * 获取JSON字符串
     *
     * @param param
     * @return
     */
    String getJsonString(String param);

    /**
     * 评论举报
     *
     * @param commentId 举报的那条评论的CommentId
     * @param userId    举报人的用户id
     * @param reason    举报理由
     * @param removeIP  mac地址或者设备号
     * @param entry     来源
     * @return
     * @throws ApiException
     */
    boolean submitCommentInform(Integer commentId, Integer userId, String reason, Integer removeIP, Integer entry) throws ApiException;
}
