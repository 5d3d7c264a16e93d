/*
 * Posts a comment or a reply built from a NewsCommentVo and keeps the server's boolean reply for
 * getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.CommentApi;

import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 简   述：发表评论
 */
public class NewsCommentService extends BaseRemoteInterface{
    private NewsCommentVo mComment;
    private boolean mResult;

    /**
     * The comment object is kept by reference and read only when ExecuteTask runs.
     */
    public NewsCommentService(NewsCommentVo comment) {
        cmdType_ = NetCommand.COMMENT_NEWS;
        mComment = comment;
    }

    @Override
    protected void ExecuteTask() throws Exception {
        CommentApi api = RemoteInstance.getRemoteServices(CommentApi.class, getHead());
        // The eleven arguments are positional: commenter, reply target user, content id, the
        // comment being replied to, location fields, then the two texts. Swapping two fields of
        // the same type would still compile.
        mResult = api.createComment(mComment.getCommentUserId(),
                mComment.getCommentUserName(),
                mComment.getReplyUserId(),
                mComment.getReplyUserName(),
                mComment.getContentId(),
                mComment.getReplyCommentId(),
                mComment.getAreaSite(),
                mComment.getLongitude(),
                mComment.getLatitude(),
                mComment.getCommentText(),
                mComment.getReplyCommentText()
        );
    }

    /**
     * Reads false until a successful call returns true.
     */
    public boolean getResult() {
        return mResult;
    }
}
