/*
 * Posts a comment that carries a comment type. All fields come from one NewsCommentVo, and the
 * server's boolean reply is kept for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.CommentApi;

import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 简   述：按类型发表评论
 */
public class NewsCommentByTypeService extends BaseRemoteInterface{
    private NewsCommentVo mComment;
    private boolean mResult;

    /**
     * The comment object is kept by reference and read only when ExecuteTask runs, so changes made
     * to it before then are included in what is sent.
     */
    public NewsCommentByTypeService(NewsCommentVo comment) {
        cmdType_ = NetCommand.COMMENT_NEWS_BY_TYPE;
        mComment = comment;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        CommentApi api = RemoteInstance.getRemoteServices(CommentApi.class, getHead());
        // The twelve arguments are positional and must follow the remote signature's order. The
        // trailing getCommentType() is the only field that NewsCommentService does not send.
        mResult = api.createCommentByType(mComment.getCommentUserId(),
                mComment.getCommentUserName(),
                mComment.getReplyUserId(),
                mComment.getReplyUserName(),
                mComment.getContentId(),
                mComment.getReplyCommentId(),
                mComment.getAreaSite(),
                mComment.getLongitude(),
                mComment.getLatitude(),
                mComment.getCommentText(),
                mComment.getReplyCommentText(),
                mComment.getCommentType()
        );
    }

    /**
     * Reads false both before the task runs and when posting fails or the server rejects the
     * comment.
     */
    public boolean getResult() {
        return mResult;
    }
}
