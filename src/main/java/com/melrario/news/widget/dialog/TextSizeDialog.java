/*
 * Shows a bottom dialog with a slider for choosing the article text size among four steps. The
 * choice is applied at once to the owning BaseNewsActivity and saved to the "text_size_type"
 * preference. The slider starts at the position of the stored type. On release or click it snaps
 * to the anchor of the range its value falls in (1 or 0, 50, 100, 150), which maps to types 1 to
 * 4. A value description provider labels the slider from the same ranges, so the label, the snap
 * target and the stored type agree.
 */
package com.melrario.news.widget.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseNewsActivity;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.slider.Slider;
import com.melrario.zhly.R;

public class TextSizeDialog extends Dialog {

    public interface CallBack {
        void onCallBack(int sizeType);
    }

    private LinearLayout size_layout;
    private TextView size_tv;
    private Slider sl_discrete;

    private BaseNewsActivity mActivity;
    /**
     * Read once at construction from the "isNight" preference, with a default of false.
     */
    private boolean isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);

    /**
     * Takes the activity rather than a plain Context because size changes are pushed straight to
     * it through setTextSizeType.
     */
    public TextSizeDialog(BaseNewsActivity activity) {
        super(activity, R.style.DialogStyleBottom);
        mActivity = activity;
        initView();
        updateDayAndNight();
    }

    /**
     * Night mode recolors the panel, the title and both slider colors; day mode keeps the layout
     * defaults.
     */
    private void updateDayAndNight() {
        if (isNight) {
            size_layout.setBackgroundResource(R.color.white_night);
            size_tv.setTextColor(0xff898989);
            sl_discrete.setSecondaryColor(0xff5c5c5c);
            sl_discrete.setPrimaryColor(0xff95292a);
        }
    }

    private void initView() {
        setContentView(R.layout.size_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Shown during construction, before the slider is set up, so callers only create the
        // dialog.
        show();
        findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        size_layout = (LinearLayout) findViewById(R.id.size_layout);
        size_tv = (TextView) findViewById(R.id.size_tv);
        // 设置滑动条
        sl_discrete = (Slider) findViewById(R.id.slider_sl_discrete);
        initSlider();
    }

    private void initSlider() {
        setType();
        // The description ignores its argument and reads the slider's current value, using the
        // same ranges as the snapping code. For example, 60 gets the second label and 130 the
        // fourth.
        sl_discrete.setValueDescriptionProvider(new Slider.ValueDescriptionProvider() {
            @Override
            public String getDescription(int num) {
                int value = sl_discrete.getValue();
                String str = "";
                if (value >= 0 && value <= 25) {
                    str = "小";
                } else if (value > 25 && value < 75) {
                    str = "标准";
                } else if (value >= 75 && value < 125) {
                    str = "大";
                } else if (value >= 125) {
                    str = "超大";
                }
                return str;
            }
        });
        sl_discrete.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {

            }
        });
        sl_discrete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {// 自动滑动
                // On finger lift, the value is snapped to its range's anchor, and the matching
                // type is applied and saved. Releasing at 80 falls in 75–124, so the slider moves
                // to 100, the activity gets type 3 and "text_size_type" becomes 3. Returning false
                // lets the slider still handle the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int value = sl_discrete.getValue();

                    if (value >= 0 && value <= 25) {
                        // The smallest step snaps to 1, while setType places a stored type 1 at 0;
                        // both values lie in the 0–25 range that maps to type 1.
                        sl_discrete.setValue(1, true);
                        mActivity.setTextSizeType(1);
                        SPUtils.put(AppContext.getInstance(), "text_size_type", 1);
                    } else if (value > 25 && value < 75) {
                        sl_discrete.setValue(50, true);
                        mActivity.setTextSizeType(2);
                        SPUtils.put(AppContext.getInstance(), "text_size_type", 2);
                    } else if (value >= 75 && value < 125) {
                        sl_discrete.setValue(100, true);
                        mActivity.setTextSizeType(3);
                        SPUtils.put(AppContext.getInstance(), "text_size_type", 3);
                    } else if (value >= 125) {
                        sl_discrete.setValue(150, true);
                        mActivity.setTextSizeType(4);
                        SPUtils.put(AppContext.getInstance(), "text_size_type", 4);
                    }
                }
                return false;
            }
        });
        sl_discrete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click runs the same snapping through a Handler on the current thread, reading
                // the slider value only after a 300 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int value = sl_discrete.getValue();

                        if (value >= 0 && value <= 25) {
                            sl_discrete.setValue(1, true);
                            mActivity.setTextSizeType(1);
                            SPUtils.put(AppContext.getInstance(), "text_size_type", 1);
                        } else if (value > 25 && value < 75) {
                            sl_discrete.setValue(50, true);
                            mActivity.setTextSizeType(2);
                            SPUtils.put(AppContext.getInstance(), "text_size_type", 2);
                        } else if (value >= 75 && value < 125) {
                            sl_discrete.setValue(100, true);
                            mActivity.setTextSizeType(3);
                            SPUtils.put(AppContext.getInstance(), "text_size_type", 3);
                        } else if (value >= 125) {
                            sl_discrete.setValue(150, true);
                            mActivity.setTextSizeType(4);
                            SPUtils.put(AppContext.getInstance(), "text_size_type", 4);
                        }
                    }
                }, 300);

            }
        });
    }

    private void setType() {
        /**
         * @desc 1表示小号字体，2标准，3大号，4超大
         */
        int size = (int) SPUtils.get(AppContext.getInstance(), "text_size_type", 2);
        if (size == 1) {
            sl_discrete.setValue(0, false);
        } else if (size == 2) {
            sl_discrete.setValue(50, false);
        } else if (size == 3) {
            sl_discrete.setValue(100, false);
        } else if (size == 4) {
            sl_discrete.setValue(150, false);
        }
    }

    private CallBack mCallBack;

    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

}
