/*
 * Uploads a local file over HTTP with form parameters and parses the JSON reply into a
 * FileUploadResult. ExecuteTask sends the path and parameters through HttpUtility to a fixed
 * endpoint and converts the response with Gson. getResult returns the parsed object.
 */
package com.melrario.news.net.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.net.result.FileUploadResult;
import com.melrario.news.support.utils.http.HttpUtility;

import java.util.Map;

public class UploadFileService extends BaseRemoteInterface{

	private FileUploadResult mResult;

    private String mLocalPath;

    private Map<String, String> mParams;

    /**
     * 构造函数
     *
     * @param localPath 本地文件路径
     * @param mParams 上传参数
     */
    public UploadFileService(String localPath, Map<String, String> mParams) {
        super();
        cmdType_ = NetCommand.UPLOAD_FILE;
        mLocalPath = localPath;
        this.mParams = mParams;


    }

    @Override
    protected void ExecuteTask() throws Exception {
        String url="https://upload.example/moment-http/upload/common/uploadfileApi?fileType=1";
        // Every failure from the upload or the parsing is caught and printed, so ExecuteTask
        // returns normally. In that case mResult stays null, or keeps a value from an earlier run.
        try {
            String result= HttpUtility.getInstance().executeUploadTask(url, mParams, mLocalPath, null);
            Gson gson = new Gson();
            mResult=gson.fromJson(result, FileUploadResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FileUploadResult getResult() {
        return mResult;
    }

}
