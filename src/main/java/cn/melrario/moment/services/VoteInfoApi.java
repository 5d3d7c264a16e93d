package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.VoteInfoVo;

import java.util.Map;

/**
 * Vote lookup and submission. addVoteInfo takes all option ids in one String, followed by gdt, mac
 * and ip, which are also String, so their order must match.
 */
public interface VoteInfoApi extends BaseApi {
    /**
     * 查询父频道
     *
     * @param topicId 频道Id
     * @return
     * @throws ApiException
     */
    VoteInfoVo getVoteInfo(Integer topicId) throws ApiException;

    /**
     * 新增投票次数
     *
     * @param contentId 报道ID
     * @param voteIds   投票选项Ids
     * @param gdt       投票截长度
     * @param mac       投票截止mac
     * @param ip        投票截止ip
     * @return
     * @throws ApiException
     */
    Map<String, Object> addVoteInfo(Integer contentId, String voteIds, String gdt, String mac, String ip) throws ApiException;
}
