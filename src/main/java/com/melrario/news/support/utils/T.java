/*
 * Shows toast messages through two shared, lazily built Toast instances: a default-layout toast
 * for plain text or string resources, and a centred toast whose layout adds an icon picked by an
 * index. The showShort, showLong and show wrappers fix or pass through the duration, and they do
 * nothing when isShow is false or the context is null. Each cached view and toast is created from
 * the application context on first use and reused afterwards. A new message therefore updates the
 * same toast instead of adding another one.
 */
package com.melrario.news.support.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrario.zhly.R;

/**
 * Toast统一管理类
 *
 */
public class T
{

    /**
     * Throwing here means the class cannot be instantiated, even through reflection, so all use is
     * static.
     */
    private T()
    {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Global switch checked by every showShort, showLong and show wrapper; the showToast methods
     * do not check it.
     */
    public static boolean isShow = true;
    /**
     * Icon layout used by both four-argument showToast methods, so each call overwrites the icon
     * and text of the previous one.
     */
    private static View toastView = null;

    /**
     * Toast used by the three-argument showToast methods; it is created once, and later calls only
     * change its duration and the text in defaultText.
     */
    private static Toast mToast = null;
    /**
     * Icon toast returned by getToast; it is created once and gets a new gravity, duration and
     * view on each icon call.
     */
    private static Toast    toast    = null;

    /**
     * defaultText points into this view, so setting it changes what mToast displays.
     */
    private static View defaultView =null;

    private static TextView defaultText =null;



    /**
     * @param resId 资源Id
     */

    public static void showToast(Context mContext, int resId, int duration) {

        if (defaultView == null) {
            // Inflated once from the application context; the view and its text field are cached
            // together for all later calls.
            defaultView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.default_toastview,null);
            defaultText = (TextView) defaultView.findViewById(R.id.tv_defaulttoast);
        }

        if (mToast == null) {

            // The text that makeText builds is replaced by setView at once; the visible text comes
            // from defaultText below.
            mToast = Toast.makeText(mContext.getApplicationContext(), resId, duration);
            mToast.setView(defaultView);
        } else {

            // On reuse, the view set at creation stays in place, so only the duration and the text
            // need updating.
            mToast.setDuration(duration);

        }

        defaultText.setText(resId);
        mToast.show();

    }

    /**
     * @param text     text
     * @param duration text显示时间
     */
    public static void showToast(Context mContext, CharSequence text, int duration) {

        // Same flow as the resource-id overload, but it takes literal text.
        if (defaultView == null) {

            defaultView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.default_toastview,null);
            defaultText = (TextView) defaultView.findViewById(R.id.tv_defaulttoast);
        }

        if (mToast == null) {

            mToast = Toast.makeText(mContext.getApplicationContext(), text, duration);
            mToast.setView(defaultView);
        } else {

            mToast.setDuration(duration);
        }
        defaultText.setText(text);
        mToast.show();

    }




    /**
     * Lazily creates one Toast tied to the application context and returns it on every later call.
     */
    public static Toast getToast(Context mContext)
    {
        if (toast == null)
        {
            toast = new Toast(mContext.getApplicationContext());
        }
        return toast;
    }

    public static View getToastView(Context mContext)
    {
        if (toastView == null)
        {
            // Inflated only on the first call; later calls return the same view even when a
            // different context is passed.
            toastView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.toast_view, null);
        }
        return toastView;
    }

    /**
     * 显示自定义Toast
     * @param index 图片
     *
     */
    public static void showToast(Context mContext, CharSequence text1, int duration, int index)
    {
        View view = getToastView(mContext);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_toast_new);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_toast_new);
        //设置图
        if(index==1){
            iv_icon.setImageResource(R.drawable.icon_tips_right);
        }else if(index==2){
            iv_icon.setImageResource(R.drawable.icon_tips_info);
        }else if(index==3){
            iv_icon.setImageResource(R.drawable.icon_tips_font);
        }else {
            //默认为失败的资源图片
            iv_icon.setImageResource(R.drawable.icon_tips_fail);
        }
        tv_text.setText(text1);
        // Gravity, duration and view are set again on every call because the same cached toast
        // serves all icon messages.
        toast = getToast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }


    /**
     * 显示自定义Toast
     * @param index 图片
     *
     */
    public static void showToast(Context mContext, int text1, int duration, int index)
    {
        // Identical to the CharSequence overload except that the message is a string resource id.
        View view = getToastView(mContext);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_toast_new);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_toast_new);
        //设置图
        if(index==1){
            iv_icon.setImageResource(R.drawable.icon_tips_right);
        }else if(index==2){
            iv_icon.setImageResource(R.drawable.icon_tips_info);
        }else if(index==3){
            iv_icon.setImageResource(R.drawable.icon_tips_font);
        }else {
            //默认为失败的资源图片
            iv_icon.setImageResource(R.drawable.icon_tips_fail);
        }
        tv_text.setText(text1);
        toast = getToast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }




    /**
     * Each wrapper below applies the isShow and null-context checks; overloads with an index go to
     * the icon toast, and the others go to the default toast.
     */
    public static void showShort(Context context, CharSequence message)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence message,int index)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_SHORT,index);
    }

    public static void showShort(Context context, int message)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int message,int index)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_SHORT,index);
    }

    public static void showLong(Context context, CharSequence message)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, CharSequence message,int index)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_LONG,index);
    }

    public static void showLong(Context context, int message)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int message,int index)
    {
        if (isShow&&context!=null)
            showToast(context, message, Toast.LENGTH_LONG,index);
    }

    /**
     * Unlike showShort and showLong, the caller supplies the duration value passed to the toast.
     */
    public static void show(Context context, CharSequence message, int duration)
    {
        if (isShow&&context!=null)
            showToast(context, message, duration);
    }

    public static void show(Context context, CharSequence message, int duration,int index)
    {
        if (isShow&&context!=null)
            showToast(context, message, duration,index);
    }

    public static void show(Context context, int message, int duration)
    {
        if (isShow&&context!=null)
            showToast(context, message, duration);
    }

    public static void show(Context context, int message, int duration,int index)
    {
        if (isShow&&context!=null)
            showToast(context, message, duration,index);
    }

}
