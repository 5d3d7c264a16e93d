package com.melrario.news.support.utils.http;

public class FileDownloaderHttpHelper {
    public interface DownloadListener {
        /**
         * 更新下载进度
         * 
         * @param file
         *            文件收到的字节数
         * @param fileLength
         *            文件总大小
         */
        public void pushProgress(int file, int fileLength);
    }
}
