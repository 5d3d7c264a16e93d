/*
 * Wraps the system DownloadManager in two broadcast receivers. DownloadListener turns an
 * app-defined broadcast carrying a URL, title and description into a queued download saved under
 * the public Downloads directory. DownloadReceiver reacts to the system's download-complete
 * broadcast: it resolves the finished file to a local path and launches a view intent typed as an
 * Android package archive. Both receivers reach the download service through the shared static
 * helper. The action and extra-key constants tie a sender's intent to the listener's lookups.
 */
package com.melrario.news.support.utils;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class DownloadManagerProxy {
    private static final String ACTION_SLASH = "com.melrario.moment.action.dm";
    private static final String EXTRA_SLASH = "com.melrario.moment.extra.dm";
    /**
     * Senders must use exactly this action and these extra names, because DownloadListener matches
     * the action with equals and reads each extra by these keys.
     */
    public static final String ACTION_DOWNLOAD = ACTION_SLASH + ".download";
    public static final String EXTRA_DOWNLOAD_URI = EXTRA_SLASH + ".url";
    public static final String EXTRA_DOWNLOAD_TITLE = EXTRA_SLASH + ".title";
    public static final String EXTRA_DOWNLOAD_DESC = EXTRA_SLASH + ".desc";

    /**
     * Both receivers go through this helper to reach the system download service.
     */
    private static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Listens for the two DownloadManager broadcasts; only a completed download leads to further
     * work.
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        private int mNotificationId = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {

                intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // -1 is the fallback when the extra is absent, and it is passed on unchecked, so
                // openDownloadedFile relies on its cursor check to stop.
                long downloadedId = intent
                        .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                openDownloadedFile(context, downloadedId);
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void openDownloadedFile(Context context, long downloadedId) {
            DownloadManager dm = getDownloadManager(context);

            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query()
                        .setFilterById(downloadedId);
                cursor = dm.query(query);
                // A null cursor or an empty result means the manager has no record of this id, so
                // there is nothing to open.
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }

                // getUriForDownloadedFile returns null for a download that did not succeed, and
                // getRealFilePath passes that null through to the check below.
                Uri uri = dm.getUriForDownloadedFile(downloadedId);
                String ApkPath = getRealFilePath(context, uri);

                CursorUtils.getStringOrThrow(cursor, DownloadManager.COLUMN_MEDIA_TYPE);
                // no local file, e.g. when the download failed
                if (ApkPath == null) {
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because startActivity is called from a receiver's Context,
                // not from an Activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                File file = new File(ApkPath);
                // The fixed MIME type routes the intent to the package installer, and Uri.fromFile
                // rebuilds a file URI from the resolved path.
                install.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                context.startActivity(install);


            } finally {
                // Closing in finally releases the query cursor on every exit, including both early
                // returns.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public static String getRealFilePath(final Context context, final Uri uri) {
            if (null == uri)
                return null;
            final String scheme = uri.getScheme();
            String data = null;
            if (null == scheme)
                data = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                @SuppressWarnings("deprecation")
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        // getColumnIndex returns -1 when the provider has no DATA column, which
                        // leaves data null.
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
            return data;
        }

    }

    /**
     * On ACTION_DOWNLOAD, queues the URL with the system manager and names the file after the
     * URL's last path segment, so a URL ending in /files/app.apk is saved as app.apk in the public
     * Downloads directory.
     */
    public static class DownloadListener extends BroadcastReceiver {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                String downloadUri = intent.getStringExtra(EXTRA_DOWNLOAD_URI);
                String downloadTitle = intent.getStringExtra(EXTRA_DOWNLOAD_TITLE);
                String downloadDesc = intent.getStringExtra(EXTRA_DOWNLOAD_DESC);

                Uri uri = Uri.parse(downloadUri);

                String fileName = uri.getLastPathSegment();
                DownloadManager dlm = getDownloadManager(context);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(downloadTitle);
                request.setDescription(downloadDesc);
                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS, fileName);
                // Lets the media scanner index the file once the download finishes.
                request.allowScanningByMediaScanner();
                // enqueue returns the id that later arrives in the completion broadcast; that id
                // is not kept here.
                dlm.enqueue(request);
            }
        }

    }
}
