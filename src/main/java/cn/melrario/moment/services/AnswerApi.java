package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.ActivityAchv;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.AnswerInfoVo;

import java.util.Map;

/**
 * Quiz activity operations. Most calls return Map<String,Object>, so the map keys form the
 * contract with callers and the compiler does not check them. Only answerInfo and
 * selectAnswerAchvInfo return typed objects. addActivityEnroll takes five adjacent String
 * arguments, so a swapped pair still compiles.
 */
public interface AnswerApi extends BaseApi{
    /**
     * 答题项目基本信息
     *
     * @param activityId 活动id
     * @return
     * @throws ApiException
     */
    Map<String,Object> initAnswerInfoList(Integer activityId) throws ApiException;

    /**
     * 答题信息
     *
     * @param problemId 答题id
     * @return
     * @throws ApiException
     */
    AnswerInfoVo answerInfo(Integer problemId) throws ApiException;

    /**
     * 红包
     *
     * @param activiId  话题ID
     * @param usernId   用户id
     * @return
     * @throws ApiException
     */
    Map<String,Object> openRed(Integer activiId, Integer usernId) throws ApiException;

    /**
     * 提交答题答案
     *
     * @param activiId    活动id
     * @param usernId     用户id
     * @param questionId  题目  ID
     * @param answer      答案
     * @return
     * @throws ApiException
     */
    Map<String,Object> submissionAnswerInfo(Integer activiId, Integer usernId, Integer questionId, String answer) throws ApiException;

    /**
     * 获取回答成就信息
     *
     * @param activiId  活动ID
     * @return
     * @throws ApiException
     */
    ActivityAchv selectAnswerAchvInfo(Integer activiId) throws ApiException;

    /**
     * 分享回答结果成就
     *
     * @param activiId 活动Id
     * @param userId   用户id
     * @param achId    成就ID
     * @return
     * @throws ApiException
     */
    Map<String,Object> submissionAnswerAchv(Integer activiId, Integer userId,Integer achId) throws ApiException;

    /**
     * 查询排行榜
     *
     * @param activiId 活动ID
     * @param pageNo   页码
     * @return
     * @throws ApiException
     */
    Map<String,Object> rankList(Integer activiId, Integer pageNo) throws ApiException;

    /**
     * 活动报名
     *
     * @param activiId     活动ID
     * @param userId       用户id
     * @param userName     用户名
     * @param phone        电话
     * @param addRess      地址
     * @param idCard       身份证号
     * @param deviceToken  消息推送token
     * @return
     * @throws ApiException
     */
    Map<String,Object> addActivityEnroll(Integer activiId, Integer userId,String userName,String phone,String addRess,String idCard,String deviceToken) throws ApiException;
}
