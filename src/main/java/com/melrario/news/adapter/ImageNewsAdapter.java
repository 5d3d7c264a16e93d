/*
 * A ViewPager adapter that pages through a list of pictures, each shown in a zoomable PhotoView,
 * and adds one extra last page of up to six recommended items when the recommendation list is
 * non-empty. getCount adds that page, and instantiateItem builds a picture page or hands the last
 * index to initRecommendNews. destroyItem and isViewFromObject use each page's root view as its
 * key. Picture loading depends on AppUtils.isShowImg and a per-URL record in
 * AppContext.browseimageCookie: a successful load stores the URL as its own value and a failure
 * stores an empty string, so an image loaded before loads by itself even when isShowImg is false,
 * while others wait for a tap.
 */
package com.melrario.news.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.vo.ContentDigestVo;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrario.news.AppContext;
import com.melrario.news.common.IntentSelector;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.GlideUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageNewsAdapter extends PagerAdapter {
	private static final String TAG = "ImageNewsAdapter";

	private Activity mContext;
	/**
	 * Read without a null check by getCount and instantiateItem, so it must be non-null from
	 * construction on.
	 */
	List<ContentPicture> mItemList;
	/**
	 * Its emptiness decides whether the extra recommendation page exists.
	 */
	List<ContentExt> mRecommendList;
	/**
	 * Stays null until setOnImageClickListener is called; the internal wrapper checks for that.
	 */
	private OnImageClickLitener mImageClickListener;
	/**
	 * One listener shared by all six recommendation containers, so it must tell them apart by the
	 * clicked view.
	 */
	private final View.OnClickListener mRecommendItemClickListener;

	/**
	 * In the shown code only clearImageCache uses this loader; pictures here are loaded through
	 * GlideUtils.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ImageNewsAdapter(Activity context,List<ContentPicture> itemList, List<ContentExt> recommendList, View.OnClickListener recommendItemListener) {
		mContext = context;
		mItemList = itemList;
		mRecommendList = recommendList;
		mRecommendItemClickListener = recommendItemListener;
	}

	@Override
	public int getCount() {
		// With 5 pictures and 3 recommendations the count is 6 and index 5 is the recommendation
		// page; with no recommendations the count stays 5.
		if (mRecommendList != null && !mRecommendList.isEmpty()) {
			return mItemList.size() + 1;
		}
		return mItemList.size();
	}

	@Override
	public View instantiateItem(ViewGroup view, int position) {
		View imageLayout=null;
		// The index just past the last picture only exists when getCount added the recommendation
		// page.
		if (position == mItemList.size()) {
			imageLayout=initRecommendNews(view);
		} else {
			 imageLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.item_image_news, view, false);
			assert imageLayout != null;
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			// Taps go through mInternalImageClickListener, so a listener set after this page was
			// built still receives them.
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					mInternalImageClickListener.onClick();
				}
			});
			final View spinner = imageLayout.findViewById(R.id.loading);
			final RelativeLayout default_image_layout = (RelativeLayout) imageLayout.findViewById(R.id.default_image_laylout);
			final ImageView gif_icon = (ImageView) imageLayout.findViewById(R.id.gif_icon);
			final TextView image_download_text = (TextView) imageLayout.findViewById(R.id.image_download_text);
			// Default text for the tap-to-load state; the branches below replace it when a load
			// starts.
			image_download_text.setText("点击查看图片");

			if (mItemList.size() <= position) {
				L.e(TAG, "图片列表非法");
				return imageLayout;
			}

			final String imgUrl = mItemList.get(position).getImgPath();
			// With no URL the page is added showing only its placeholder views and no load is
			// attempted.
			if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
				L.e(TAG, "image url 为空");
				view.addView(imageLayout, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				return imageLayout;
			}
				AppContext.getInstance();
			// Holds the URL itself when an earlier load of it succeeded, and an empty string after
			// a failure or when it was never loaded.
			String cookie = AppContext.browseimageCookie.getString(""+imgUrl,"");
			// 检查缓存情况
			if (AppUtils.isShowImg(mContext)) {
				// Images allowed: the load starts at once with the spinner shown.
				spinner.setVisibility(View.VISIBLE);
				String substring = imgUrl.substring(imgUrl.length()-3);
				if("gif".equalsIgnoreCase(substring)){
					gif_icon.setVisibility(View.VISIBLE);
				}
				image_download_text.setText("加载中");
				// Both callbacks return false, leaving Glide to apply the result or error to the
				// view as it normally would.
				GlideUtils.loadImageViewCallBack(mContext, imgUrl, imageView, AppUtils.getImageForbg_moment_big(), new RequestListener() {
					@Override
					public boolean onException(Exception e, Object o, Target target, boolean b) {

						spinner.setVisibility(View.GONE);
						default_image_layout.setVisibility(View.GONE);
						AppContext.getInstance();
						// Storing an empty string keeps this URL out of the automatic-load branch
						// the next time images are turned off.
						SharedPreferences.Editor editor = AppContext.browseimageCookie.edit();
						editor.putString(imgUrl, "");
						editor.commit();
						return false;
					}

					@Override
					public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b1) {
						spinner.setVisibility(View.GONE);
						gif_icon.setVisibility(View.GONE);
						default_image_layout.setVisibility(View.GONE);

						AppContext.getInstance();
						SharedPreferences.Editor editor = AppContext.browseimageCookie.edit();
						// Storing the URL as its own value is what the cookie.equals(imgUrl) check
						// below looks for.
						editor.putString(imgUrl, imgUrl);
						editor.commit();

						return false;
					}
				});
			} else if (cookie.equals(imgUrl)) {
				// Images turned off but this URL loaded before: it loads automatically, using the
				// logo as placeholder.
				spinner.setVisibility(View.VISIBLE);
				String substring = imgUrl.substring(imgUrl.length()-3);
				if("gif".equalsIgnoreCase(substring)){
					gif_icon.setVisibility(View.VISIBLE);
				}
				GlideUtils.loadImageViewCallBack(mContext, imgUrl, imageView, R.drawable.logo_moment, new RequestListener() {
					@Override
					public boolean onException(Exception e, Object o, Target target, boolean b) {
						spinner.setVisibility(View.GONE);
						AppContext.getInstance();
						SharedPreferences.Editor editor = AppContext.browseimageCookie.edit();
						editor.putString(imgUrl, "");
						editor.commit();
						// On failure only the spinner is hidden and the text changed; the default
						// layout's visibility is not touched here.
						image_download_text.setText("图片加载失败，点击重试");

						return false;
					}

					@Override
					public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b1) {
						default_image_layout.setVisibility(View.GONE);
						spinner.setVisibility(View.GONE);
						gif_icon.setVisibility(View.GONE);

						AppContext.getInstance();
						SharedPreferences.Editor editor = AppContext.browseimageCookie.edit();
						editor.putString(imgUrl, imgUrl);
						editor.commit();
						return false;
					}
				});
			} else {
				// Images turned off and not loaded before: nothing loads until the user taps the
				// default layout.
				default_image_layout.setVisibility(View.VISIBLE);
				String substring = imgUrl.substring(imgUrl.length()-3);
				if("gif".equalsIgnoreCase(substring)){
					gif_icon.setVisibility(View.VISIBLE);
				}

				// Each tap starts a new load; on failure the layout stays visible with retry text,
				// so another tap tries again.
				default_image_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						image_download_text.setText("加载中");
						spinner.setVisibility(View.VISIBLE);
						GlideUtils.loadImageViewCallBack(mContext, imgUrl, imageView, R.drawable.logo_moment, new RequestListener() {
							@Override
							public boolean onException(Exception e, Object o, Target target, boolean b) {
								spinner.setVisibility(View.GONE);
								image_download_text.setText("图片加载失败，点击重试");

								AppContext.getInstance();
								SharedPreferences.Editor editor = AppContext.browseimageCookie.edit();
								editor.putString(imgUrl, "");
								editor.commit();
								return false;
							}

							@Override
							public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b1) {
								default_image_layout.setVisibility(View.GONE);
								spinner.setVisibility(View.GONE);
								gif_icon.setVisibility(View.GONE);
								AppContext.getInstance();
								SharedPreferences.Editor editor = AppContext.browseimageCookie.edit();
								editor.putString(imgUrl, imgUrl);
								editor.commit();
								return false;
							}
						});
					}
				});
			}
			// The page is added to the pager here, filling it in both directions, before returning
			// it as the page key.
			view.addView(imageLayout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		return imageLayout;
	}

	/**
	 * 图文推荐
	 * 
	 * @param viewPager
	 */
	private View initRecommendNews(ViewGroup viewPager) {
		// The page is added to the pager right away, so every return below hands back a view that
		// is already attached.
		View recommend = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.item_image_recommend, viewPager, false);
		viewPager.addView(recommend, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		recommend.findViewById(R.id.container1).setOnClickListener(mRecommendItemClickListener);
		recommend.findViewById(R.id.container2).setOnClickListener(mRecommendItemClickListener);
		recommend.findViewById(R.id.container3).setOnClickListener(mRecommendItemClickListener);
		recommend.findViewById(R.id.container4).setOnClickListener(mRecommendItemClickListener);
		recommend.findViewById(R.id.container5).setOnClickListener(mRecommendItemClickListener);
		recommend.findViewById(R.id.container6).setOnClickListener(mRecommendItemClickListener);
		ImageView img1 = (ImageView) recommend.findViewById(R.id.img1);
		TextView txt1 = (TextView) recommend.findViewById(R.id.txt1);
		
		ImageView img2 = (ImageView) recommend.findViewById(R.id.img2);
		TextView txt2 = (TextView) recommend.findViewById(R.id.txt2);
		
		ImageView img3 = (ImageView) recommend.findViewById(R.id.img3);
		TextView txt3 = (TextView) recommend.findViewById(R.id.txt3);
		
		ImageView img4 = (ImageView) recommend.findViewById(R.id.img4);
		TextView txt4 = (TextView) recommend.findViewById(R.id.txt4);

		ImageView img5 = (ImageView) recommend.findViewById(R.id.img5);
		TextView txt5 = (TextView) recommend.findViewById(R.id.txt5);

		ImageView img6 = (ImageView) recommend.findViewById(R.id.img6);
		TextView txt6 = (TextView) recommend.findViewById(R.id.txt6);

		// The night-mode flag only picks the placeholder background behind the six images.
		boolean isNight = (Boolean) SPUtils.get(mContext, "isNight", false);
		if(isNight){
			img1.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			img2.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			img3.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			img4.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			img5.setBackgroundResource(R.drawable.image_holder_vision_background_night);
			img6.setBackgroundResource(R.drawable.image_holder_vision_background_night);
		}else{
			img1.setBackgroundResource(R.drawable.image_holder_vision_background);
			img2.setBackgroundResource(R.drawable.image_holder_vision_background);
			img3.setBackgroundResource(R.drawable.image_holder_vision_background);
			img4.setBackgroundResource(R.drawable.image_holder_vision_background);
			img5.setBackgroundResource(R.drawable.image_holder_vision_background);
			img6.setBackgroundResource(R.drawable.image_holder_vision_background);
		}
		
		// A null list leaves the page with six empty placeholder slots.
		if (mRecommendList == null) {
			L.e(TAG, "图文推荐列表为空");
			return recommend;
		}
		
		// i is 1-based; the seventh and later items fall to default, leave img null and are
		// skipped.
		int i = 0 ;
		for (ContentExt news : mRecommendList) {
			ImageView img = null;
			TextView txt = null;
			String title = news.getTitle();
			final String imgURL = ImageUrlUtils.getValidImageUrl(news.getTitleImg());
			
			i ++;
			switch (i) {
			case 1 :
				txt = txt1;
				img = img1;
				break;
				
			case 2:
				txt = txt2;
				img = img2;
				break;
				
			case 3 :
				txt = txt3;
				img = img3;
				break;
				
			case 4 :
				txt = txt4;
				img = img4;
				break;
				
			case 5 :
				txt = txt5;
				img = img5;
				break;
				
			case 6 :
				// Falling through into default has no effect, since default only breaks.
				txt = txt6;
				img = img6;
				
			default:
				break;
			}

			if(img==null)
				continue;
			// The handler maps the clicked view's id back to an index, e.g. img3 gives pos 2, the
			// third item, and reads the list at click time.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos=-1;
					switch (v.getId()) {
					case R.id.img1:
						pos=0;
						break;
					case R.id.img2:
						pos=1;
						break;
					case R.id.img3:
						pos=2;
						break;
					case R.id.img4:
						pos=3;
						break;
					case R.id.img5:
						pos=4;
						break;
					case R.id.img6:
						pos=5;
						break;

					default:
						break;
					}
					if(-1==pos)return;
					// Guards against a list that shrank, e.g. size 2 with pos 2 returns without
					// opening anything.
					if(mRecommendList.size()<pos+1)return;
					int contentId=mRecommendList.get(pos).getContentId();

					// The digest is filled with fixed type values and the content id, then opened
					// through IntentSelector, and an analytics event is recorded.
					ContentDigestVo contentDigestVo = new ContentDigestVo();
					contentDigestVo.setSpecialType(0);
					contentDigestVo.setContentType(5);
					contentDigestVo.setContentId(contentId);
					IntentSelector.openActivity(mContext, contentDigestVo, 2);
					MobclickAgent.onEvent(mContext, "photonews_view");
				}
			});
			
			if (txt == null || img == null) {
				continue;
			}
			
				AppContext.getInstance();
				// Non-empty only when an earlier small-image load of this URL succeeded.
				String mImageCookie = AppContext.imageSmallCookie.getString(imgURL, "");
				// With images off and no earlier success, only the medium placeholder is set;
				// otherwise the image is loaded with that placeholder for both loading and error.
				if (!AppUtils.isShowImg(mContext) && mImageCookie.equals("")) {
					img.setImageResource(AppUtils.getImageForbg_moment_medium());
				} else {
					GlideUtils.loadImageAndCallBack(mContext, imgURL, img, AppUtils.getImageForbg_moment_medium(), AppUtils.getImageForbg_moment_medium(), new RequestListener() {
						@Override
						public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
						    /*加入缓存*/
                            AppContext.getInstance();
                            // In this branch the URL is written to imageSmallCookie only from the
                            // success callback.
                            AppContext.imageSmallCookie.edit().putString(imgURL, imgURL).commit();
							return false;
						}
					});
				}
				// The title is set whether or not the image was loaded.
				txt.setText(title);
		}
		return recommend;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the root view added in instantiateItem, so removing it undoes that
		// addView.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages use their root view as key, so the match is on that view itself.
		return view.equals(object);
	}

	/**
	 * 清除控件占据的内存资源
	 */
	public void clearImageCache() {
		// Clears this loader's disk and memory caches and stops its work; System.gc only asks the
		// VM to collect.
		if (imageLoader != null){
				imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
			imageLoader.stop();
			System.gc();
		}
	}

	/**
	 * 点击图片
	 */
	public void setOnImageClickListener(OnImageClickLitener listener) {
		// Can be replaced or set to null at any time, since the wrapper reads it on each tap.
		mImageClickListener = listener;
	}

	/**
	 * A single wrapper shared by every picture page, forwarding taps only when a listener is set.
	 */
	final private OnImageClickLitener mInternalImageClickListener = new OnImageClickLitener() {
		@Override
		public void onClick() {
			if (mImageClickListener != null) {
				mImageClickListener.onClick();
			}
		}
	};

	/**
	 * Callback with no arguments, so the receiver is not told which picture was tapped.
	 */
	public interface OnImageClickLitener {
		void onClick();
	}
}
