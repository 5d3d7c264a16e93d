/*
 * Base for remote calls that run on their own thread. run() calls execute() and records the
 * outcome in the success flag, failCode and failReason_. Callers read these through the getters
 * once run() has returned, so they should not be read while the call is still in flight.
 */
package com.melrario.news.service.RemoteApi;

import android.os.Bundle;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.openx.client.model.RpcException;

import com.melrario.news.support.utils.L;

import java.io.Serializable;

public class RemoteApiBase implements Runnable,Serializable {
    public static final String TAG = "RemoteApiBase";

	private static final long serialVersionUID = 1L;
	/**
	 * This flag stays false until execute() returns without throwing.
	 */
	protected boolean finalResult_ = false;
	/**
	 * Default failure text. It is kept when execute() succeeds, and it is overwritten by the
	 * ApiException and generic-exception branches.
	 */
	protected String failReason_ = "亲，您的网络不太给力哦，请稍后重试";
    protected String failCode;
    protected Bundle mBundle;

	/**
	 * This does nothing here, so running this class on its own reports success.
	 */
	public void execute() throws Exception{}



	@Override
	public void run(){
        try{
            L.i(TAG,"RemoteApiBase is start --> "+this);
            execute();
            finalResult_ = true;
        }  catch (ApiException apiException){
            finalResult_ = false;
            apiException.printStackTrace();
            // An ApiException supplies both the code and the message that the getters expose.
            failCode = apiException.getCode();
            failReason_ = apiException.getMsg();
        } catch (RpcException rpcException){
            // For an RpcException only its error message is stored, in failCode. failReason_ keeps
            // its previous text and the flag is not touched.
            failCode = rpcException.getErrorMsg();
            rpcException.printStackTrace();
        } catch (Exception e){
            finalResult_ = false;
            // For any other exception its message becomes the reason, and that message may be
            // null.
            failReason_ = e.getMessage();
            e.printStackTrace();
        }
		
	}
	
	public boolean isOperationSuccess() {
		return finalResult_;
	}
	public String getFailReason() {
		return failReason_;
	}

    public String getFailCode(){
        return failCode;
    }
	public void setBundle(Bundle bundle) {
		this.mBundle = bundle;
	}
}
