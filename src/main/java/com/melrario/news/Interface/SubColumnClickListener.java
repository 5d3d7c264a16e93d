/*
 * Callback delivering the ChannelInfoVo of a clicked sub-column.
 */
package com.melrario.news.Interface;

import cn.melrario.moment.vo.ChannelInfoVo;

/**
 * 子栏目点击的回调接口
 */
public interface SubColumnClickListener {

    public void onSubColumnClick(ChannelInfoVo channelInfoVo);
}
