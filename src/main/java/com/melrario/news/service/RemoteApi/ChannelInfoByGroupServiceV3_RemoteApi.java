/*
 * Extends the channel-by-group request. After the parent task has run, it reads three channel
 * lists, using the arguments 1, 2 and 3 of getSpecificChannel, and passes all three in a single
 * call to the channel manager on the app's database helper.
 */
package com.melrario.news.service.RemoteApi;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.database.NewsChannelManager;
import com.melrario.news.net.api.ChannelInfoByGroupServiceV3;

import java.util.List;

public class ChannelInfoByGroupServiceV3_RemoteApi extends ChannelInfoByGroupServiceV3 {
    public ChannelInfoByGroupServiceV3_RemoteApi(String strCode){
        super(strCode);
    }

    @Override
    protected void ExecuteTask() throws Exception{
        // The parent task must finish first, because the three lists are read only after it
        // returns. If the parent throws, nothing is written to the channel manager.
        super.ExecuteTask();

        List<ChannelInfoVo> selectedChannelInfo = getSpecificChannel(1);
        List<ChannelInfoVo> unSelectedChannelInfo = getSpecificChannel(2);
        List<ChannelInfoVo> deletedChannelInfo = getSpecificChannel(3);

        NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                .initChannelInfoByGroupV3(selectedChannelInfo, unSelectedChannelInfo, deletedChannelInfo);
    }

}
