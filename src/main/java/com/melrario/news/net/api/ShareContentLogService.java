/*
 * Records a share event for an item through the remote ContentDetailApi and keeps whether the
 * server accepted it. The public constants form two groups of string values that callers can pass
 * in. The first group names item kinds, and the SHARE_ group names share targets. ExecuteTask
 * sends the id, mode and type and stores the boolean reply.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 方法描述:分享数记录服务
 */
public class ShareContentLogService extends BaseRemoteInterface {

    public static final String ACTIVITY_SHARE = "ACTIVITY";
    public static final String NEWS_SHARE = "CONTENT";
    public static final String NEWS_TOPIC = "TOPIC";
    public static final String SHARE_QQ = "SHARE_QQ";
    public static final String SHARE_WB = "SHARE_WB";
    public static final String SHARE_WXF = "SHARE_WXF";
    public static final String SHARE_WXP = "SHARE_WXP";

    private String mMode;

    private Integer mId;

    /**
     * Stays false if ExecuteTask never runs or throws before the assignment.
     */
    private boolean mResult = false;

    private String mType;

    /**
     * 构造函数
     */
    public ShareContentLogService(Integer id, String type, String mode) {
        super();
        cmdType_ = NetCommand.SHARE_CONTENT_LOG;

        mId = id;
        mMode = mode;
        mType = type;

    }

    @Override
    protected void ExecuteTask() throws Exception {
        ContentDetailApi remoteService = RemoteInstance.getRemoteServices(ContentDetailApi.class,
            getHead());
        // The argument order differs from the constructor: mode comes before type here.
        mResult = remoteService.createShareLog(mId, mMode, mType);
    }

    public boolean getResult() {
        return mResult;
    }
}
