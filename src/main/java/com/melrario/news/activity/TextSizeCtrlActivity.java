/*
 * Lets the user choose one of four body-text sizes with a discrete slider and previews the result
 * in a WebView. onCreate reads the stored night flag, binds the views, sets up the title bar,
 * loads the preview HTML, wires the slider and applies the colour scheme. When the preview page
 * finishes loading, setSizeType reads the stored step under "text_size_type" (default 2), calls
 * the page's setFontSize script and positions the slider. Releasing or tapping the slider snaps it
 * to the nearest step, applies that step to the page and saves it. isNight must be read before
 * initDemoWeb, because the HTML variant is chosen from it.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.UIHelper;
import com.melrario.news.widget.slider.Slider;
import com.melrario.zhly.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TextSizeCtrlActivity extends BaseNewsActivity {
	public static String TAG = "TextSizeCtrlActivity";
	
	private WebView txSizeWeb;
	private Slider sl_discrete;
	private LinearLayout text_size_Linear;
	private FrameLayout web_fram;
	/**
	 * Covers the preview until the page has loaded and its font size is applied; onPageFinished
	 * hides it.
	 */
	private View text_mask;
	private View text_size_line1;
	/**
	 * Read once in onCreate; it selects both the preview HTML variant and the colours set in
	 * updateDayAndNight.
	 */
	private boolean isNight;
	private View main_mask_view;

	/**
	 * Day-mode preview fragment; initDemoDate overwrites this field in place with the wrapped
	 * page, so after loading it holds the full document rather than this fragment.
	 */
	private String content = "<p style='margin: 31px 21px 17px 19px; color: #777777; font-size: 14px;'>以下是正文预览效果：</p>"
			+"<p style='margin: 0 21px 0 19px; color: #0C0C0C; word-break: break-all; word-wrap: break-word;'>尊敬的用户大人，我是正文字体，我的大小是可以根据您的喜好而调整的喽，只要拖动上面的小红圈圈或点击进度条对应位置就可以了，现在试试更喜欢哪一种吧！</p>";

	/**
	 * Night-mode fragment with the same text in grey tones instead of near-black.
	 */
	private String content_night = "<p style='margin: 31px 21px 17px 19px; color: #787878; font-size: 14px;'>以下是正文预览效果：</p>"
			+"<p style='margin: 0 21px 0 19px; color: #898989; word-break: break-all; word-wrap: break-word;'>尊敬的用户大人，我是正文字体，我的大小是可以根据您的喜好而调整的喽，只要拖动上面的小红圈圈或点击进度条对应位置就可以了，现在试试更喜欢哪一种吧！</p>";



	//夜间适配
	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		// Only the night branch restyles the panel, divider, WebView, frame, mask and slider; the
		// day branch swaps only the mask drawable and keeps the colours defined in the layout.
		if (isNight){
			//夜间模式
			main_mask_view.setBackgroundResource(R.drawable.bg_mask_night);
			text_size_Linear.setBackgroundResource(R.color.news_detail_background_color_night);
			text_size_line1.setBackgroundResource(R.color.coclor_dddddd_night);
			txSizeWeb.setBackgroundResource(R.color.white_night);
			web_fram.setBackgroundResource(R.color.white_night);
			text_mask.setBackgroundResource(R.color.white_night);
			// ARGB colours: the grey track colour and the dark-red thumb and active colour for
			// night mode.
			sl_discrete.setSecondaryColor(0xFF5C5C5C);
			sl_discrete.setPrimaryColor(0xFF95292A);
		}else{
			main_mask_view.setBackgroundResource(R.drawable.bg_mask);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.text_size_activity);

		UIHelper.initWindowByDrawble(TextSizeCtrlActivity.this);
		// Must come before initDemoWeb below, which reads isNight to choose the preview HTML.
		isNight = (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);

		main_mask_view = findViewById(R.id.main_mask_view);
		txSizeWeb = (WebView)findViewById(R.id.text_size_webview);
		sl_discrete = (Slider) findViewById(R.id.slider_sl_discrete);
		text_size_Linear = (LinearLayout) findViewById(R.id.text_size_Linear);
		text_size_line1 = findViewById(R.id.text_size_line1);
		web_fram = (FrameLayout) findViewById(R.id.web_fram);
		text_mask = findViewById(R.id.text_mask);

		// updateDayAndNight runs last because it uses every view field bound above.
		initTitleBar();
		initDemoWeb();
		initSlider();
		updateDayAndNight();
	}
	
	/**
	 * Maps the stored step to a slider position: 1→0, 2→50, 3→100, 4→150. It does not animate, and
	 * any other stored value leaves the slider where it is.
	 */
	private void setType() {
		int type = (int) SPUtils.get(AppContext.getInstance(),"text_size_type",2);
		if (type == 1) {
			sl_discrete.setValue(0.0f, false);
		} else if (type == 2) {
			sl_discrete.setValue(50.0f, false);
		} else if (type == 3) {
			sl_discrete.setValue(100.0f, false);
		} else if (type == 4) {
			sl_discrete.setValue(150.0f, false);
		}
	}
	
	private void initSlider() {	
		txSizeWeb.getSettings();
		setType();
		// Ignores its argument and reads the slider's current value. Up to 25 is small, 26–74
		// standard, 75–124 large, and 125 or more extra large; for example, 60 gives standard.
		// Negative values give an empty label.
		sl_discrete.setValueDescriptionProvider(new Slider.ValueDescriptionProvider() {
			@Override
			public String getDescription(int value) {
				int intValue = sl_discrete.getValue();
				if (intValue >= 0 && intValue <= 25) {
					return "小";
				} else if (intValue > 25 && intValue < 75) {
					return "标准";
				} else if (intValue >= 75  && intValue < 125) {
					return "大";
				} else if (intValue >= 125) {
					return "超大";
				}
				return "";
			}
		});
		sl_discrete.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
			@Override
			public void onPositionChanged(Slider slider, boolean fromUser, float oldPosition, float newPosition, int oldValue, int newValue) {
			}
		});
		// 松手时吸附到最近的档位，并应用、保存字号
		sl_discrete.setOnTouchListener(new View.OnTouchListener() {
			// On finger-up, snaps to the nearest step and applies it. For example, a value of 80
			// falls in 75–124, so the slider moves to 100, the page gets setFontSize(3) and step 3
			// is stored. Returning false leaves the event for the slider's own handling.
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					int value = sl_discrete.getValue();
					if (value >= 0 && value <= 25) {
						sl_discrete.setValue(1, true);
						// When the sub_text_size resource is above 16, the script is called with a
						// second argument, true. The resource value can differ between resource
						// configurations.
						if(getResources().getInteger(R.integer.sub_text_size) > 16){
							txSizeWeb.loadUrl("javascript:setFontSize(1,true)");
						}else{
							txSizeWeb.loadUrl("javascript:setFontSize(1)");
						}

						// Persisted so that setType and setSizeType restore this step the next
						// time the screen opens.
						SPUtils.put(AppContext.getInstance(),"text_size_type",1);
					} else if (value > 25 && value < 75) {
						sl_discrete.setValue(50, true);
						if(getResources().getInteger(R.integer.sub_text_size) > 16){
							txSizeWeb.loadUrl("javascript:setFontSize(2,true)");
						}else{
							txSizeWeb.loadUrl("javascript:setFontSize(2)");
						}

						SPUtils.put(AppContext.getInstance(),"text_size_type",2);
					} else if (value >= 75  && value < 125) {
						sl_discrete.setValue(100, true);
						if(getResources().getInteger(R.integer.sub_text_size) > 16){
							txSizeWeb.loadUrl("javascript:setFontSize(3,true)");
						}else{
							txSizeWeb.loadUrl("javascript:setFontSize(3)");
						}

						SPUtils.put(AppContext.getInstance(),"text_size_type",3);
					} else if (value >= 125) {
						sl_discrete.setValue(150, true);
						if(getResources().getInteger(R.integer.sub_text_size) > 16){
							txSizeWeb.loadUrl("javascript:setFontSize(4,true)");
						}else{
							txSizeWeb.loadUrl("javascript:setFontSize(4)");
						}

						SPUtils.put(AppContext.getInstance(),"text_size_type",4);
					}

				}

				return false;
			}
		});
		sl_discrete.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Repeats the touch-up snapping. It waits 300 ms on the main thread before reading the
			// value, so the snap starts from the value the slider holds after it has handled the
			// tap.
			new Handler().postDelayed(new Runnable(){
			public void run() {
			int value = sl_discrete.getValue();
			if (value >= 0 && value <= 25) {
			sl_discrete.setValue(1, true);

				if(getResources().getInteger(R.integer.sub_text_size) > 16){
					txSizeWeb.loadUrl("javascript:setFontSize(1,true)");
				}else{
					txSizeWeb.loadUrl("javascript:setFontSize(1)");
				}

			SPUtils.put(AppContext.getInstance(),"text_size_type",1);
			} else if (value > 25 && value < 75) {
			sl_discrete.setValue(50, true);

				if(getResources().getInteger(R.integer.sub_text_size) > 16){
					txSizeWeb.loadUrl("javascript:setFontSize(2,true)");
				}else{
					txSizeWeb.loadUrl("javascript:setFontSize(2)");
				}

			SPUtils.put(AppContext.getInstance(),"text_size_type",2);
			} else if (value >= 75  && value < 125) {
			sl_discrete.setValue(100, true);

				if(getResources().getInteger(R.integer.sub_text_size) > 16){
					txSizeWeb.loadUrl("javascript:setFontSize(3,true)");
				}else{
					txSizeWeb.loadUrl("javascript:setFontSize(3)");
				}

			SPUtils.put(AppContext.getInstance(),"text_size_type",3);
			} else if (value >= 125) {
			sl_discrete.setValue(150, true);

				if(getResources().getInteger(R.integer.sub_text_size) > 16){
					txSizeWeb.loadUrl("javascript:setFontSize(4,true)");
				}else{
					txSizeWeb.loadUrl("javascript:setFontSize(4)");
				}

			SPUtils.put(AppContext.getInstance(),"text_size_type",4);
			}
			}
			}, 300);
			}
		});
	}
	
	private void initDemoWeb() {
		// JavaScript must be on for the "javascript:setFontSize(...)" calls made through loadUrl
		// to run functions from the page's scripts.
		txSizeWeb.getSettings().setJavaScriptEnabled(true);
		txSizeWeb.getSettings().setSupportZoom(true);
		txSizeWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Fallback size only; the page's own CSS sets body text to 18px, and setFontSize adjusts
		// it from there.
		txSizeWeb.getSettings().setDefaultFontSize(15);

		txSizeWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		txSizeWeb.setVerticalScrollBarEnabled(false);
		txSizeWeb.setHorizontalScrollBarEnabled(false);
		txSizeWeb.setVerticalScrollbarOverlay(false);
		txSizeWeb.setHorizontalScrollbarOverlay(false);
		// Builds and loads the preview page; the slider is set up after this returns.
		initDemoDate();
	}
	
	private void initDemoDate() {
		if (isNight){
			// Wrapping the text in div.divstrong lets the .divstrong b and strong rules in the
			// prefixed styles apply to it.
			content = " <div class=\"divstrong\">" + content_night + "</div> ";
			// Prepends the asset scripts and the night stylesheet (dark background, light text);
			// the day branch below differs only in colours and in using the day fragment.
			content = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script><link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}.title{font-size:20px; font-weight:bold;}</style><style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style><style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#ffffff;word-break:normal;word-wrap:break-word;}p{color:#ffffff;}a{color:#3E62A6;}img{max-width:100%;margin:0 auto;}.divstrong b{font-weight:bold;color:#999999;}.divstrong strong{font-weight:bold;color:#999999;}body,html{margin:0;padding:0;background-color:#222222;}</style>"
					+content;

		}else{
			content = " <div class=\"divstrong\">" + content + "</div> ";
			content = "<script type=\"text/javascript\" src=\"file:///android_asset/common.js\"></script><link href=\"file:///android_asset/css/jplayer.blue.monday.min.css\" rel='stylesheet' type='text/css' />         <script type='text/javascript' src=\"file:///android_asset/js/jquery.min.js\"></script>         <script type='text/javascript' src=\"file:///android_asset/js/jquery.jplayer.min.js\"></script> <style>@font-face{font-family:HYQiHei-40S;src:url('file:///android_asset/fonts/HYQiHei-40S.ttf')}body,html{font-family:\"Microsoft YaHei\",Helvetica,Arial,sans-serif;}.title{font-size:20px; font-weight:bold;}</style><style>a{color:#3C79D5;padding-left:1.25em;line-height:150%;background:url(file:///android_asset/sp_link.png) left top no-repeat;background-size:1em 1em}a,a:active,a:hover,a:link,a:visited{color:#3C79D5;text-decoration:none}</style><style>body,html{font-size:18px;line-height:165%;letter-spacing:0.4px;color:#464651;word-break:normal;word-wrap:break-word;}p{color:#222222;}a{color:#3E62A6;}img{max-width:100%;margin:0 auto;}.divstrong b{font-weight:bold;color:#000000;}.divstrong strong{font-weight:bold;color:#222222;}body,html{margin:0;padding:0;background-color:#f8f8f8;}</style>"
					+content;
		}

		// Jsoup wraps the fragment in a complete html/head/body document, and html() serialises it
		// back for loading.
		Document doc = Jsoup.parse(content);
		content = doc.html();
		txSizeWeb.loadDataWithBaseURL(null,content,"text/html","utf-8",null);

		// setFontSize can only run once the page and its scripts exist, so the stored size is
		// applied from onPageFinished rather than immediately after loading.
		txSizeWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setSizeType();
				// The mask is removed only after the stored size has been applied.
				text_mask.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Unlike setType, this also pushes the stored step into the page through setFontSize, using
	 * the same sub_text_size rule as the slider handlers. It then sets the slider to 0, 50, 100 or
	 * 150 without animation. Values other than 1–4 change nothing.
	 */
	private void setSizeType(){
		int type = (int) SPUtils.get(AppContext.getInstance(),"text_size_type",2);

		if (type == 1) {
			if(getResources().getInteger(R.integer.sub_text_size) > 16){
				txSizeWeb.loadUrl("javascript:setFontSize(1,true)");
			}else{
				txSizeWeb.loadUrl("javascript:setFontSize(1)");
			}

			sl_discrete.setValue(0.0f, false);
		} else if (type == 2) {
			if(getResources().getInteger(R.integer.sub_text_size) > 16){
				txSizeWeb.loadUrl("javascript:setFontSize(2,true)");
			}else{
				txSizeWeb.loadUrl("javascript:setFontSize(2)");
			}

			sl_discrete.setValue(50.0f, false);
		} else if (type == 3) {
			if(getResources().getInteger(R.integer.sub_text_size) > 16){
				txSizeWeb.loadUrl("javascript:setFontSize(3,true)");
			}else{
				txSizeWeb.loadUrl("javascript:setFontSize(3)");
			}

			sl_discrete.setValue(100.0f, false);
		} else if (type == 4) {
			if(getResources().getInteger(R.integer.sub_text_size) > 16){
				txSizeWeb.loadUrl("javascript:setFontSize(4,true)");
			}else{
				txSizeWeb.loadUrl("javascript:setFontSize(4)");
			}

			sl_discrete.setValue(150.0f, false);
		}
	}
	
	/**
	 * Reuses the base title bar, hides the share, favourite and OK controls, and sets the title to
	 * the text-size caption. Any exception is caught and printed so that a view missing from this
	 * layout does not stop onCreate.
	 */
	@Override
	protected void initTitleBar() {
		try {
			super.initTitleBar();
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.favorite_layout).setVisibility(View.GONE);
			TextView tv_title = (TextView)findViewById(R.id.title);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText("正文字号");
			
			View text_ok = findViewById(R.id.ok);
			text_ok.setVisibility(View.GONE);
			text_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
