/*
 * Shows the back-yard layout with a window drawable applied through UIHelper. When this activity
 * is hosted inside a parent activity, back-key presses are handed to that parent.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melrario.news.support.utils.UIHelper;
import com.melrario.zhly.R;

public class YardActivity extends BaseFragmentActivity {

    public static String TAG = "YardActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_yard);
        UIHelper.initWindowByDrawble(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Without a parent, the back key falls through to the default handling.
                if (getParent() != null) {
                    return getParent().onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
