/*
 * Reacts to connectivity broadcasts by storing "wifi_on", "wifi_off" or "network_off" in
 * AppContext, the value that AppUtils.isShowImg reads, and shows a long toast when the connection
 * is lost.
 */
package com.melrario.news.support.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrario.news.AppContext;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(NetUtils.isConnected(context)){
        	if(NetUtils.isWifi(context)){
        		AppContext.getInstance().setNetworkType("wifi_on");
        	}else {
        		AppContext.getInstance().setNetworkType("wifi_off");
        	}
        }else {
        	AppContext.getInstance().setNetworkType("network_off");
        	T.showLong(context,"网络异常，请检查网络设置",2);
        }
    }

}
