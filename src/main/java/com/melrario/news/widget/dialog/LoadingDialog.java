/*
 * Provides a centred loading dialog with a text label. The constructor inflates the layout, keeps
 * the label for setLoadText, and adjusts the window so the dialog is centred without dimming the
 * screen behind it. It does not show itself; the caller calls show() and dismiss().
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrario.zhly.R;

/**
 * 开启数据加载/处理时的加载框
 */
public class LoadingDialog extends Dialog {
    
    private Context mContext;
    private TextView loadtext;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams lp;
    
    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View layout = inflater.inflate(R.layout.loading_dialog, null);
        loadtext = (TextView) layout
                .findViewById(R.id.loading_text);
        setContentView(layout);
        
        lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A dim amount of zero leaves the content behind the dialog undimmed, and an alpha of one
        // keeps the window fully opaque.
        lp.dimAmount = 0.0f;
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        // Touching outside does not close the dialog; the back key can still cancel it, because
        // cancelable keeps its default.
        setCanceledOnTouchOutside(false);
    }
    
    /**
     * 设置加载框的加载文字描述
     * @param content
     */
    public void setLoadText(String content){
        // Works before or after show(), since the label was already found in the constructor.
        loadtext.setText(content);
    }
}
