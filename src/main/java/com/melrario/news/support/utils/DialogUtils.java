/*
 * Builds a transparent loading dialog from the progress_bar layout.
 */
package com.melrario.news.support.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrario.zhly.R;

public class DialogUtils {



    //加载框
    public static Dialog createLoadingDialog(Context context) {        
        //用于打开布局
        LayoutInflater inflater = LayoutInflater.from(context);
        //获得View视图
        View v = inflater.inflate(R.layout.progress_bar, null);
        //获取自定义布局
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);

        // Uses the RelativeLayout with id layout as the dialog content, filling the dialog in both
        // directions.
        Dialog loadingDialog = new Dialog(context,R.style.loading_dialog_transparent);
       //点击Dialog外部不取消
        loadingDialog.setCanceledOnTouchOutside(false);
       //设置使用自定义布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        return loadingDialog;

    }  

    /**
     * Returns null, so callers must not use the result.
     */
    public static Dialog createLoadingDialog1() {        
        return null;

    }


}
