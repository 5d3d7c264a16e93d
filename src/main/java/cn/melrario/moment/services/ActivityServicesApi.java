package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ActivityDetailVo;
import cn.melrario.moment.vo.ActivityLogVo;
import cn.melrario.moment.vo.UserActivityVo;
import cn.melrario.moment.vo.UserLotteryVo;

import java.util.List;

/**
 * Activity and lottery operations for the app. Ids are Integer, so null can reach an
 * implementation. queryActivityDetail alone takes the user id as a String. The two
 * insertActivityResult overloads differ only by the trailing String lotteryId, so the presence of
 * that third argument decides which one a call binds to.
 */
public interface ActivityServicesApi extends BaseApi {
    /**
     * 微活动列表查询
     *
     * @return
     * @throws ApiException
     */
    List<Activity> queryActivityList() throws ApiException;

    /**
     * app主页获取微活动接口
     *
     * @param activityId 传 0查询最新微活动，传具体id查询特定微活动详情
     * @param userId     用户id
     * @return
     * @throws ApiException
     */
    ActivityDetailVo queryActivityDetail(Integer activityId, String userId) throws ApiException;

    /**
     * app查询用户参加活动信息
     *
     * @param activityId 活动id
     * @param userId     用户id
     * @return
     * @throws ApiException
     */
    UserActivityVo queryUserActivityInfo(Integer activityId, Integer userId) throws ApiException;

    /**
     * app抽奖方法
     *
     * @param activityId 活动id
     * @param userId     用户id
     * @return
     * @throws ApiException
     */
    boolean insertActivityResult(Integer activityId, Integer userId) throws ApiException;

    /**
     * 分页查询抽奖结果明细
     *
     * @param activityId 活动id
     * @param userId     用户id
     * @param pageNum    页码
     * @param pageSize   页大小
     * @return
     * @throws ApiException
     */
    List<ActivityLogVo> queryLotteryListPage(Integer activityId, Integer userId, Integer pageNum, Integer pageSize) throws ApiException;

    /**
     * 抽奖进入中奖页接口
     *
     * @param userId     用户id
     * @param activityId 活动id
     * @return
     * @throws ApiException
     */
    UserLotteryVo isActivityLottery(Integer userId, Integer activityId) throws ApiException;

    /**
     * app中奖页抽奖方法
     *
     * @param activityId 活动id
     * @param userId     用户id
     * @param lotteryId  中奖logid
     * @return
     * @throws ApiException
     */
    boolean insertActivityResult(Integer activityId, Integer userId, String lotteryId) throws ApiException;

    /**
     * 用户最新中奖结果查询
     *
     * @param userId     用户id
     * @param pageNum    页码
     * @param pageSize   页大小
     * @return
     * @throws ApiException
     */
    List<ActivityLogVo> queryLotteryList(Integer userId, Integer pageNum, Integer pageSize) throws ApiException;

}
