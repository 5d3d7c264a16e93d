/*
 * Side-menu container that fills itself with the inflated main_left_menu layout and, 150 ms later,
 * gives that layout a background image scaled to 280dp wide by the screen height.
 */
package com.melrario.news.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ScreenUtils;
import com.melrario.zhly.R;

/**
 * 侧滑菜单左视图
 */
public class LeftView extends LinearLayout {
	public LeftView(final Context context) {
		super(context);
		final View currentView = LayoutInflater.from(context).inflate(
				R.layout.main_left_menu, null);
		// The decoding runs after the constructor returns; the source bitmap is recycled once the
		// scaled copy has been made.
		currentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_image_news_title_bar);

				// 按280dp宽、屏幕高缩放背景图片
				Bitmap scaledBmp = Bitmap.createScaledBitmap(
						bmp, 
						DensityUtils.dp2px(context, 280), 
						ScreenUtils.getScreenHeight(AppContext.getInstance()),
						true);
				currentView.setBackgroundDrawable(new BitmapDrawable(getResources(),
						scaledBmp));
				// 释放bitmap对象
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}, 150);
		// 宽高都匹配父布局
		addView(currentView, -1, -1);
	}

    /**
     * 侧边栏显示时将其关闭
     */
	public void isShow() {
        //判断侧边栏是否显示
		if (SlidingMenuView.instance().slidingMenu.isMenuShowing()) {
			// Closes the menu through the shared SlidingMenuView instance only when it is showing;
			// otherwise nothing happens.
			SlidingMenuView.instance().slidingMenu.showContent();
		}
	}
}
