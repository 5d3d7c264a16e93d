/*
 * Holds only a callback for reporting upload progress and completion.
 */
package com.melrario.news.support.utils.http;

public class FileUploaderHttpHelper {
    public interface ProgressListener {
        public void transferred(long num);

        public void completed();
    }
}
