/*
 * A base activity that registers itself with the app manager when created. It switches between
 * three full-screen states: a loading background, an error background and the real content.
 * initView finds those views, applies day or night colours from the stored isNight flag, and
 * passes taps on the error background to the listener set through setOnLoadDataErrorListener. It
 * also keeps one loading dialog: showLoadingDlg creates or updates it, and it is dismissed on
 * request or in onStop.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melrario.news.AppContext;
import com.melrario.news.AppManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.NetUtils;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.T;
import com.melrario.news.widget.dialog.LoadingDialog;
import com.melrario.zhly.R;

/**
 * 控制Activity基类
 */
public class BaseCtrlActivity extends BaseFragmentActivity {
    /**日志标签*/
    private static final String TAG = "BaseCtrlActivity";

    /**背景控制*/
    public enum BackGroundType {
        /**
         * DEFAULT shows the loading background, DEFAULT_ERROR the error background and CONTENT the
         * content layout; showContent hides the other two each time.
         */
        DEFAULT,
        DEFAULT_ERROR,
        CONTENT
    }

    /**加载对话框*/
    private LoadingDialog mLoadingDlg;

    /**内容*/
    protected View mContentLayout;
    /**默认背景*/
    private View mDefaultBackground;
    /**默认背景图片*/
    private ImageView mDefaultBackroundImage;
    /**默认背景错误*/
    private View mDefaultBackgroundError;
    /**默认背景错误图片*/
    private ImageView mDefaultBackroundErrorImage;
    /**错误监听*/
    private OnLoadDataErrorListener mOnErrorListener;
    /**
     * Set from the stored preference in initView; subclasses read it for their own colours.
     */
    public boolean isNight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);// 将activity加入缓存队列

    }

    /**
     * 前端UI初始化
     */
    protected void initView() {
        isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
        // The lookups sit in a try block; any exception is printed and the theming below still
        // runs.
        try {
            mContentLayout = findViewById(R.id.content_layout);
            mDefaultBackground = findViewById(R.id.default_background);
            mDefaultBackroundImage = (ImageView) findViewById(R.id.default_background_image);

            mDefaultBackgroundError = findViewById(R.id.default_background_error);
            mDefaultBackroundErrorImage = (ImageView) findViewById(R.id.default_background_image_error);

            // The error view may be missing, so the retry listener is attached only when it
            // exists. The listener field is read at tap time, so it can be set after initView.
            if(mDefaultBackgroundError!=null){
                mDefaultBackgroundError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnErrorListener != null) {
                            mOnErrorListener.onError();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNight) {
            if(mDefaultBackground !=null && mDefaultBackgroundError!=null){
                mDefaultBackground.setBackgroundResource(R.color.news_detail_background_color_night);
                mDefaultBackgroundError.setBackgroundResource(R.color.news_detail_background_color_night);
                mDefaultBackroundImage.setImageResource(R.drawable.text_logo_night);
                mDefaultBackroundErrorImage.setImageResource(R.drawable.reload_night);
            }
            mContentLayout.setBackgroundResource(R.color.coclor_f8f8f8_night_detail);
        } else {
            if(mDefaultBackground !=null && mDefaultBackgroundError!=null){
                mDefaultBackground.setBackgroundResource(R.color.news_detail_background_color);
                mDefaultBackgroundError.setBackgroundResource(R.color.news_detail_background_color);
                mDefaultBackroundImage.setImageResource(R.drawable.text_logo);
                mDefaultBackroundErrorImage.setImageResource(R.drawable.reload);
            }
            mContentLayout.setBackgroundResource(R.color.coclor_f8f8f8);
        }
    }

    /**
     * 显示背景
     *
     * @param type
     */
    public void showContent(BackGroundType type) {
        // Each case makes one view VISIBLE and the other two GONE, so the hidden views take no
        // layout space.
        int visibility1 = -1;
        int visibility2 = -1;
        int visibility3 = -1;

        switch (type) {
            case DEFAULT:
                visibility1 = View.VISIBLE;
                visibility2 = View.GONE;
                visibility3 = View.GONE;
                break;
            case DEFAULT_ERROR:
                visibility1 = View.GONE;
                visibility2 = View.VISIBLE;
                visibility3 = View.GONE;
                break;
            case CONTENT:
                visibility1 = View.GONE;
                visibility2 = View.GONE;
                visibility3 = View.VISIBLE;
                break;
        }

        try {
            // Each view is optional: a missing one is skipped and the others still change.
            if (mDefaultBackground != null) {
                mDefaultBackground.setVisibility(visibility1);
            }
            if (mDefaultBackgroundError != null) {
                mDefaultBackgroundError.setVisibility(visibility2);
            }
            if (mContentLayout != null) {
                mContentLayout.setVisibility(visibility3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 加载数据出错时的监听器
     */
    public interface OnLoadDataErrorListener {

        /**
         * 加载出错时调用
         */
        void onError();
    }

    /**
     * 设置加载数据出错时的监听器
     *
     * @param listener
     */
    public void setOnLoadDataErrorListener(OnLoadDataErrorListener listener) {
        mOnErrorListener = listener;
    }

    // 显示或更新加载对话框
    public void showLoadingDlg(String loadingText) {
        // Nothing is shown once the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            // An open dialog only gets the new text, so repeated calls don't stack dialogs.
            // Otherwise any old reference is cleared and a new dialog is shown.
            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                mLoadingDlg.setLoadText(loadingText);
            } else {
                dismissLoadingDlg();

                mLoadingDlg = new LoadingDialog(this);
                mLoadingDlg.setLoadText(loadingText);
                mLoadingDlg.show();
            }
        }
    }

    // 隐藏加载对话框
    public void dismissLoadingDlg() {
        if (!isFinishing() && mLoadingDlg != null && mLoadingDlg.isShowing()) {
            L.e("dismissLoadingDlg");

            mLoadingDlg.dismiss();
            // Clearing the reference makes the next showLoadingDlg build a new dialog.
            mLoadingDlg = null;
        }
    }

    /**
     * 数据填充
     */
    protected void initData() {

        // Only warns when offline and does not stop any request. BaseColumnNewsActivity overrides
        // initData without calling this method.
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            T.showShort(AppContext.getInstance(),
                    getResources().getString(R.string.network_error));
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        // Dismissed on every stop, even when the activity is finishing, so no dialog window is
        // left open once the activity leaves the screen.
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
