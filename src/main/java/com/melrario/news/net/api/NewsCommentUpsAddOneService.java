/*
 * Adds one like to a comment by sending the comment's id. The boolean reply is kept for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.CommentApi;
import cn.melrario.moment.vo.CommentDetailVo;

import com.melrario.news.net.BaseRemoteInterface;

/**
 * 简   述：给评论点赞
 */
public class NewsCommentUpsAddOneService extends BaseRemoteInterface {

    private CommentDetailVo mComment;
    private boolean mResult;

    public NewsCommentUpsAddOneService(CommentDetailVo comment) {
        // The command type is assigned as a plain number here rather than through a NetCommand
        // constant.
        cmdType_ = 4216;
        mComment = comment;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        CommentApi api = RemoteInstance.getRemoteServices(CommentApi.class, getHead());
        // Only getCommentId() is read from the detail object; none of its other fields are sent.
        mResult = api.upsAddOne(mComment.getCommentId());
    }

    public boolean getResult() {
        return mResult;
    }
}
