/*
 * Opens the content a tapped push points to. postNotification reads the JSON stored under
 * "cn.jpush.android.EXTRA" in the intent. A showType of 2, 5, 7 or 8 builds a ContentDigestVo from
 * showType and showId and opens it at once. A showType of 9 posts a GetContentDigestInfoService on
 * a background HandlerThread; its result comes back on mUIHandler as message 4176 and is opened
 * there. One shared instance exists, and each getInstance call points it at the given activity,
 * which is the one used to open content.
 */
package com.melrario.news.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.melrario.moment.vo.ContentDigestVo;

import com.melrario.news.common.IntentSelector;
import com.melrario.news.net.api.GetContentDigestInfoService;
import com.melrario.news.support.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";

    public static final String LAST_PUSH_NEWS_ID = "LAST_PUSH_NEWS_ID";

    public static final String PUSH_NEWS_ID = "PUSH_NEWS_ID";

    /**
     * Activity used to open content; getInstance replaces it, so a fetch that finishes later opens
     * in the latest activity.
     */
    private Activity mActivity;

    private static NotificationHelper mHelper;

    private HandlerThread mHandlerThread;

    private Handler mAsyncHandler;

    /**
     * Bound to the main looper, so IntentSelector.openActivity runs on the UI thread whichever
     * thread delivers the result.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4176:
                    GetContentDigestInfoService service = (GetContentDigestInfoService) msg.obj;
                    // Nothing opens when the fetch fails or returns no digest.
                    if (service.isOperationSuccess() && service.getResult() != null) {
                        ContentDigestVo contentDigestVo = service.getResult();
                        contentDigestVo.setSpecialType(0);
                        IntentSelector.openActivity(mActivity,
                                contentDigestVo, 2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The latest activity passed in is kept. Later calls with another activity rebind the shared
     * instance to it.
     */
    public static NotificationHelper getInstance(Activity activity) {
        if (mHelper == null) {
            mHelper = new NotificationHelper(activity);
        } else {
            mHelper.mActivity = activity;
        }
        return mHelper;
    }

    private NotificationHelper(Activity activity) {
        mActivity = activity;

        // The worker thread is started once, with the shared instance, and runs every digest
        // request.
        mHandlerThread = new HandlerThread("NotificationHelper");
        mHandlerThread.start();
        mAsyncHandler = new Handler(mHandlerThread.getLooper());
    }

    public void postNotification(Intent intent) {
        // A null intent, or a missing or empty extras string, does nothing.
        if (intent != null) {
            try {
                String extras = intent.getStringExtra("cn.jpush.android.EXTRA");
                if (extras != null && !TextUtils.isEmpty(extras)) {
                    JSONObject extrasJson = new JSONObject(extras);
                    // optString returns an empty string for a missing key, so a message without
                    // showType or showId takes the error branch.
                    String showType = extrasJson.optString("showType");
                    String showId = extrasJson.optString("showId");
                    if (showType != null && !TextUtils.isEmpty(showType) &&
                            showId != null && !TextUtils.isEmpty(showId)) {
                        L.d(TAG, "news push extras: " + extras);
                        // showType must parse as an integer; a non-numeric value throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        int type = Integer.valueOf(showType);
                        // Example: {"showType":"5","showId":"123"} opens content type 5 with id
                        // 123 directly, type 9 with the same id fetches the digest first, and any
                        // other type is ignored.
                        switch (type) {
                            case 2:
                            case 5:
                            case 7:
                            case 8:
                                ContentDigestVo contentDigestVo = new ContentDigestVo();
                                contentDigestVo.setSpecialType(0);
                                contentDigestVo.setContentType(Integer.valueOf(showType));
                                contentDigestVo.setContentId(Integer.valueOf(showId));

                                IntentSelector.openActivity(mActivity,
                                        contentDigestVo, 2);
                                break;
                            case 9:
                                // fetch the digest first; it opens in mUIHandler
                                GetContentDigestInfoService serviceCatId2 = new GetContentDigestInfoService(showId);
                                serviceCatId2.setHandler(mUIHandler);
                                mAsyncHandler.post(serviceCatId2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        L.e("invalid push message!!!");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
