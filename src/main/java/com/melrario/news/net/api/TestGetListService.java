/*
 * Measures a round trip against the server and logs the timing. ExecuteTask stamps the time,
 * obtains the remote ContentIndexDigestApi and stamps the time again. It then reads the
 * "requestCount" entry from mResult and writes one info log that sets the sent count and time
 * beside the returned count and time.
 */
package com.melrario.news.net.api;

import android.util.Log;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentIndexDigestApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.support.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 类描述：用于测试服务器
 */
public class TestGetListService extends BaseRemoteInterface {
    private Map<String, Object> mResult;
    private String mChannelId;
    private String mDateTime;
    private int mPageCount;
    private String mAreaCode;
    private String mOperator;
    private String requestCount;

    private static final long serialVersionUID =  1L;


    /**
     * 方法描述：构造函数
     *
     * @param channelId 频道编号
     * @param areaCode  地区号
     * @param dateTime  总时间
     * @param pageCount 页面num
     * @param operator  网络选项
     * @param requestCount 请求序号
     */

    public TestGetListService(String channelId, String areaCode, String dateTime, int pageCount, String operator, String requestCount) {
        super();
        cmdType_ = 4352;
        mChannelId = channelId;
        mAreaCode = areaCode;
        mDateTime = dateTime;
        mPageCount = pageCount;
        mOperator = operator;
        // Appears in the log as Postcount, beside the count read back from the reply.
        this.requestCount=requestCount;
    }


    @Override
    protected void ExecuteTask() throws Exception {

        // The pattern has millisecond precision so that short gaps show in the log. Each call
        // builds its own formatter because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date curDate = new Date(System.currentTimeMillis());
        String date1 = formatter.format(curDate);

        ContentIndexDigestApi remoteServices = RemoteInstance.getRemoteServices(ContentIndexDigestApi.class, getHead());
        //获取返回值时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date curDate1 = new Date(System.currentTimeMillis());
        String date2 = dateFormat.format(curDate1);

        // The cast assumes the map holds the count as a String; any other type throws
        // ClassCastException.
        String rCount = (String) mResult.get("requestCount");
        // DateTimeUtils.getDateFormat receives both stamps as strings in the pattern above, and
        // its result is logged with the label for the time difference.
        Log.i("测试请求post--return","Postcount:"+requestCount+" Posttime:"+date1+"  Returncount:"+rCount+" ,Returntime:"+date2 + "    时间差：" + DateTimeUtils.getDateFormat(date1, date2));

    }


    private static Object mLock = new Object();

}
