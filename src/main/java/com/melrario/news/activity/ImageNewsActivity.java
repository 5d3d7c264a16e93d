/*
 * Shows a news image gallery in a ViewPager, with a per-image index, title and description, bars
 * that slide away on tap, saving of the current image, and a favorite icon kept in step with
 * collection results. It has two modes. With a "news_detail" id in the intent, it fetches the
 * content detail remotely, normalizes the image paths and builds pages that include recommended
 * items. Without the id, it uses a ContentDetailVo passed in extras (see makeArguments) and opens
 * at the picture whose path matches the passed URL. Pages past the picture list count as
 * recommendation pages. mIsDataLoaded blocks bar toggling until the pager is filled.
 */
package com.melrario.news.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.ContentExt;
import cn.melrario.moment.pojo.ContentPicture;
import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDetailVo;

import com.melrario.news.AppContext;
import com.melrario.news.adapter.ImageNewsAdapter;
import com.melrario.news.bean.NewsCollect;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.api.CollectionDeleteService;
import com.melrario.news.net.api.CollectionGetAllService;
import com.melrario.news.net.api.CollectionInsertService;
import com.melrario.news.net.api.ContentDetailService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DensityUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.T;
import com.melrario.news.support.utils.okhttputils.callback.ResultCallback;
import com.melrario.news.support.utils.okhttputils.request.OkHttpRequest;
import com.melrario.zhly.R;
import com.squareup.okhttp.Request;

import java.util.List;

public class ImageNewsActivity extends BaseNewsActivity implements View.OnClickListener{
	
	/**
	 * Extra key for the serialized ContentDetailVo read in initData; pairs with CURRENT_IMAGE_URL,
	 * which picks the starting picture.
	 */
	public static final String NEWS_CONTENT = "news_content";
	public static final String CURRENT_IMAGE_URL = "current_image_url";
	private TextView mTitle;
	private TextView mImageTitle;
	private TextView mImageIndex;
	private TextView mDescription;
	private View mBottomBar;
	private View mTitleBar;
	private View mDescrLayout;
	private String TAG = "ImageNewsActivity";
	
	private View mShare;
	private View mFavorite;
	private View mReplyLayout;
	private View mImageTitleLayout;
	private View mLoading;
	
	private View mDownloadBtn; // 图集下载按钮
	private ImageView favoriteView;
	//动画时间
	private final int AINIM_DURATION = 200;
	
	private List<ContentPicture> mItemList;
	private List<ContentExt> mRecommendList;
	private String mNewsId; // 查看图文详情用
	private String mCurrentImgUrl; // 打开对应图片用
	/**
	 * Flipped by onImageClicked and read by updateTitleBar, so a bar the user hid stays hidden
	 * when paging back from a recommendation page.
	 */
	private boolean mIsVisible = true; // 标题栏是否显示
	/**
	 * Stays false until the pager has data; onImageClicked ignores taps while it is false.
	 */
	private boolean mIsDataLoaded = false;
	private ViewPager mViewPager;
	
	/**
	 * Cap used in setCurrentDescription: text taller than this many lines gets a fixed height
	 * instead of WRAP_CONTENT.
	 */
	private static final int MAX_LINE_COUNT = 6; // 最多显示6行图片描述
	private ImageView title_back_img;

	/**
	 * Returns null when the url is null or empty or detailVo is null, so callers must check before
	 * using the bundle. The url is normalized with the same helper that updateUI applies to
	 * fetched picture paths.
	 */
	public static Bundle makeArguments(String url, ContentDetailVo detailVo){
		if(url == null || TextUtils.isEmpty(url) || detailVo == null){
			return null;
		}
		String normalUrl = ImageUrlUtils.getValidImageUrl(url);
		Bundle bundle = new Bundle();
		bundle.putSerializable(NEWS_CONTENT, detailVo);
		bundle.putString(CURRENT_IMAGE_URL, normalUrl);
		return bundle;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initData fills mNewsId and mItemList, which initView reads to choose
		// the title bar mode, and updateUI needs the views that initView finds.
		setContentView(R.layout.activity_image_news);	
		img_mask_view = findViewById(R.id.img_mask_view);
		title_back_img = (ImageView)findViewById(R.id.title_back_img);
		initData();
		initView();
		updateUI();
		updateDayAndNight();
	}
	
	@Override
	public void updateDayAndNight() {
		super.updateDayAndNight();
		// Only the night branch changes colors here; the day look comes from the layout and super.
		if(isNight){
			title_back_img.setImageResource(R.drawable.btn_back_detail);
			img_mask_view.setBackgroundResource(R.color.mask_view_coclor_night);
			mDescription.setTextColor(0xff999999);		
			
			mImageTitle.setTextColor(0xffffffff);
			mImageIndex.setTextColor(0xffffffff);
		}
	}

	private View img_mask_view;
	
	private void updateUI(){
		if(mNewsId != null){
			// The callback is set before the request is sent, so the result of that request always
			// has a handler.
			setOnRemoteCallBack(new RemoteCallback() {
				
				@Override
				public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
					switch (cmd) {
					// 4097 is the command code this screen handles; onDestroy clears queued
					// messages with the same code.
					case 4097:
						mLoading.setVisibility(View.GONE);
						if(mInterfaceBase.isOperationSuccess()){
							ContentDetailService service = (ContentDetailService) mInterfaceBase;
							// This replaces any extras content; setCurrentDescription reads its
							// title and updateCommentView reads its comment switch.
							mContent = service.getResult();// 重要 缓存
							mRecommendList = mContent.getContentExtList();
							// Returning here leaves the pager empty, mIsDataLoaded false and the
							// download button disabled, so the bars cannot be toggled.
							if(mRecommendList == null){
								T.showShort(AppContext.getInstance(), "新闻推荐数据异常", 2);
								return;
							}
							mItemList = mContent.getContentPictureList();
							// Paths are normalized in place before the adapter is built, so
							// downloadImage later uses the normalized URL.
							if(mItemList != null) {
								for (ContentPicture item : mItemList) {
									String imgUrl = item.getImgPath();
									String normalImgUrl = ImageUrlUtils.getValidImageUrl(imgUrl);
									item.setImgPath(normalImgUrl);
								}
								updateViewPager(0);
							}
							if(mContent.getCommentCount() != null){
								updateComment(mContent.getCommentCount());
							}else
								L.e("评论数据异常");
							
							// The download button stays disabled from initView until this point.
							mIsDataLoaded = true; // 数据加载成功，标志置位，可以控制标题栏的显示和消失
							mDownloadBtn.setEnabled(true);
						}else{
							L.e(TAG, "获取图文新闻详情失败");
							T.showShort(ImageNewsActivity.this, "数据异常", 2);
						}
						break;
					}
				}
			});
			invokeRemoteInterface(new ContentDetailService(mNewsId));			
			
		}else if(mItemList != null && !mItemList.isEmpty() && mCurrentImgUrl != null && !TextUtils.isEmpty(mCurrentImgUrl)){
			// pos starts at -1 and is incremented before each comparison, so it holds the index of
			// the match. For example, a match on the second of three pictures leaves pos at 1.
			int pos = -1;
			boolean found = false;
			for (ContentPicture cp : mItemList) {
				pos ++ ;
				if(cp.getImgPath().equals(mCurrentImgUrl)) {
					found = true;
					break;
				}
			}
			// With no match, the loop leaves pos at the last index, so it is reset to open on the
			// first picture instead.
			if(!found) {
				pos = 0;
				L.e("ImageNewsActivity can't find match image url");
			}
			updateViewPager(pos);
			mIsDataLoaded = true; // 数据加载成功，标志置位，可以控制标题栏的显示和消失
			return;
		}
	}
	
	/**
	 * A new adapter is built on each call, and mRecommendList is null in gallery mode, so no
	 * recommendation pages are added there. The description is set directly because selecting the
	 * page the pager is already on does not fire onPageSelected.
	 */
	private void updateViewPager(int curPos){
		ImageNewsAdapter mImageNewsAdapter = new ImageNewsAdapter(this, mItemList, mRecommendList,null);
		mImageNewsAdapter.setOnImageClickListener(new ImageNewsAdapter.OnImageClickLitener() { // 点击图片切换标题栏和底栏的显示
					@Override
					public void onClick() { 
						onImageClicked();
					}
				});
		mViewPager.setAdapter(mImageNewsAdapter);
		mViewPager.setCurrentItem(curPos);
		setCurrentDescription(curPos);
		mLoading.setVisibility(View.GONE);
		showContent(BaseCtrlActivity.BackGroundType.CONTENT);
	}

	@Override
	protected void initData() {
		super.initData();
		// A non-null id here selects detail mode throughout, even if extras content is also
		// present.
		mNewsId = getIntent().getStringExtra("news_detail");
		mContent = (ContentDetailVo) getIntent().getSerializableExtra(NEWS_CONTENT);
		// In gallery mode there are no recommendations, so every page index is below
		// mItemList.size().
		if(mContent != null) {
			mItemList = mContent.getContentPictureList();
			mRecommendList = null;		
			mCurrentImgUrl = getIntent().getStringExtra(CURRENT_IMAGE_URL);
		}
	}

	
	@Override
	protected  void initView(){
		
		initTutorialLayer();
		initFinishGesture();
		initCommentView(); // 添加评论控件
		
		mTitleBar = findViewById(R.id.news_title_bar);
		mBottomBar = findViewById(R.id.bottom_bar);
		mLoading = findViewById(R.id.loading);
				
		mDescription = (TextView) findViewById(R.id.description);
		mDescription.setText("");
		mImageTitleLayout = findViewById(R.id.image_title_layout);
		mImageTitle = (TextView) findViewById(R.id.image_title);
		mImageTitle.setText("");
		mImageIndex = (TextView) findViewById(R.id.image_index);
		mImageIndex.setText("");
		
		mDescrLayout = findViewById(R.id.description_layout);
		mReplyLayout = findViewById(R.id.news_reply);
				
		favoriteView = (ImageView) mTitleBar.findViewById(R.id.favorite);
		// Detail mode shows share, favorite and download; gallery mode uses initImageTitleBar and
		// hides the reply bar.
		if(mNewsId != null){
			initTitleBar(mNewsId);
			
			// 数据加载完成前禁用下载按钮
			mDownloadBtn.setEnabled(false);
		}else if(mItemList != null){ // 图集
			initImageTitleBar();
			mReplyLayout.setVisibility(View.GONE);
		}
		
		
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Indexes at or past the picture count belong to the recommendation pages the
				// adapter appends after the pictures.
				if(position < mItemList.size()) {
					setCurrentDescription(position);// 获取图集描述并显示
					updateTitleBar(false);
					updateCommentView(false);
				} else {
					// 推荐图集界面 隐藏图集描述,隐藏图集标题,隐藏下载按钮,显示新闻标题,隐藏评论View
					mDescription.setVisibility(View.GONE);
					mImageTitleLayout.setVisibility(View.GONE);
					((View)mDescription.getParent()).setVisibility(View.GONE);
					updateTitleBar(true);
					updateCommentView(true);
				}
			}
		});
	}
	
	/**图集的顶部标题栏**/
	private void initImageTitleBar(){
		// This must run first, because it assigns mShare, mFavorite, mTitle and mDownloadBtn,
		// which are used below.
		initImageNewsTitleBar();
		mShare.setVisibility(View.GONE);
		mFavorite.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);	
		// With share and favorite hidden, the download button is pinned to the right edge. Its
		// margin comes from an integer resource, converted from dp to px.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mDownloadBtn.getLayoutParams(); 
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.rightMargin = DensityUtils.dp2px(this, this.getResources().getInteger(R.integer.title_icon_margin));
		mDownloadBtn.requestLayout();
		findViewById(R.id.back).setOnClickListener(this);
	}
	/**图文详情的顶部标题栏**/
	@Override
	protected void initTitleBar() {
		// mTitle keeps this text but is shown only on recommendation pages, by
		// updateTitleBar(true).
		super.initTitleBar();
		initImageNewsTitleBar();
		mTitle.setText("推荐图集");
	}
	/**图集标题栏控件的初始化（下载、分享、收藏、标题）**/
	private void initImageNewsTitleBar(){
		findViewById(R.id.news_title_bar).setBackgroundResource(R.drawable.bg_image_news_title_bar);
		mDownloadBtn = findViewById(R.id.download_layout);
		mDownloadBtn.setVisibility(View.VISIBLE);
		mDownloadBtn.setOnClickListener(this);
		mShare = findViewById(R.id.share);
		mFavorite = findViewById(R.id.favorite_layout);
		mTitle = (TextView) findViewById(R.id.title);
	}
	
	/***
	 * 设置显示相应位置新闻内容描述
	 * 
	 * @param position
	 */
	private void setCurrentDescription(int position) {
		if (mItemList != null && !mItemList.isEmpty()
				&& position < mItemList.size()) {
			int sum = mItemList.size();
			// Example: position 2 of 5 pictures gives head "3/5", and the span enlarges only "3"
			// (index.length() is 1) to 1.2 times its size.
			String index = (position + 1) + "";
			
			String head = index + "/" + sum;
			SpannableString spHead = new SpannableString(head);
			spHead.setSpan(new RelativeSizeSpan(1.2f), 0, index.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mImageIndex.setText(spHead);

			String title = mContent.getTitle(); // 图集的标题
			title = title.trim();
			mImageTitle.setText(title);
			
			String descr = mItemList.get(position).getDescription(); // 图集的描述信息
			if(descr == null)
				descr = "";
			descr = descr.trim();
			mDescription.setText(descr);
			mDescription.setVisibility(View.VISIBLE);
			((View)mDescription.getParent()).setVisibility(View.VISIBLE);

			mImageTitleLayout.setVisibility(View.VISIBLE);

			// lp is final because the posted Runnable below changes it after layout.
			final ViewGroup.LayoutParams lp = mDescrLayout.getLayoutParams();
			if (TextUtils.isEmpty(descr)) {
				lp.height = DensityUtils.dp2px(this, 10); // 设置一个小的高度让图集捕捉到
															// touch事件,因为mDescrLayout是悬浮于图集mViewPager上的一个的布局
				mDescrLayout.requestLayout();
				mDescrLayout.setVisibility(View.INVISIBLE);

			} else {
				// The height is capped at MAX_LINE_COUNT lines. Example: with a 40px line height
				// and 8 lines, 320 exceeds the 240 cap, so the layout is 240px and the rest
				// scrolls.
				// The line count is only known after the new text is laid out.
				mDescription.post(new Runnable() {
					@Override
					public void run() {
				int height = mDescription.getLineHeight()
						* mDescription.getLineCount();
				int maxHeight = mDescription.getLineHeight() * MAX_LINE_COUNT; // 最多显示
																				// MAX_LINE_COUNT行
				if (height < maxHeight) {
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					L.e("height < maxHeight, desription height:"
							+ height + " maxHeight:" + maxHeight);
				} else {
					lp.height = maxHeight;
					L.e("height > maxHeight, desription height:"
							+ height + " maxHeight:" + maxHeight);
				}
				mDescrLayout.requestLayout();
					}
				});
				// Each page change scrolls the description back to its top, so it does not keep
				// the previous page's scroll offset.
				mDescrLayout.scrollTo(0, 0);
				mDescrLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Reached when the list is null or empty or the position is outside the pictures.
			T.showShort(ImageNewsActivity.this, "数据异常", 2);
		}
	}

	/***
	 * 推荐图集时，隐藏底部添加评论
	 */
	private void updateCommentView(boolean isRecommendPage) {
		// On picture pages the reply bar is shown only in detail mode when the comment switch
		// equals 1. When the switch or the content is null, its visibility is left as it was.
		if (isRecommendPage) {
			findViewById(R.id.news_reply).setVisibility(View.GONE);
		} else {
			if (mNewsId != null && mContent != null
					&& mContent.getCommentControl() != null) {
				Integer commentSwitch = mContent.getCommentControl();
				if (1 == commentSwitch.intValue()) {//1为允许评论
					findViewById(R.id.news_reply).setVisibility(View.VISIBLE);
				} else {//评论关闭
					findViewById(R.id.news_reply).setVisibility(View.GONE);
				}
			}
		}
	}

	/***
	 * 推荐图集的时候,图集标题显示
	 */
	private void updateTitleBar(boolean isRecommendPage) {
		// Share, favorite and download are restored only in detail mode, because gallery mode
		// hides them in initImageTitleBar. The title bar follows mIsVisible.
		if (isRecommendPage) {
			mShare.setVisibility(View.GONE);
			mFavorite.setVisibility(View.GONE);
			mDownloadBtn.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
		} else {
			if (mNewsId != null) {
				mShare.setVisibility(View.VISIBLE);
				mFavorite.setVisibility(View.VISIBLE);
				mDownloadBtn.setVisibility(View.VISIBLE);
			}
			mTitle.setVisibility(View.GONE);
			mTitleBar.setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Only onFling acts: a rightward fling longer than mHorizontalMinDistance, faster than
	 * mMinVelocity and with vertical drift under mVerticalMaxDistance closes the screen on the
	 * first page. onFling always returns false.
	 */
	@Override 	
	protected void initFinishGesture() { //初始化手势
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {//不处理
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {//不处理
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {//不处理
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {//不处理
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e){//不处理
				
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				//水平向左移动
				if (e1.getX() - e2.getX() > mHorizontalMinDistance
						&& Math.abs(velocityX) > mMinVelocity) {
					// 向左滑动不处理
				}
				//向右滑动，仅在第一张时关闭当前界面
				else if (e2.getX() - e1.getX() > mHorizontalMinDistance
						&& Math.abs(velocityX) > mMinVelocity) {
					if(Math.abs(e2.getY() - e1.getY()) < mVerticalMaxDistance) {
						// A missing adapter means the pager has not been filled yet, so the swipe
						// still closes the screen while data loads.
						if(mViewPager.getCurrentItem() == 0 || mViewPager.getAdapter() == null) { 
							finish();
						}
					}
				}
				
				return false;
			}
		});
	}
	
	/**
	 * The slide direction comes from each bar's current visibility, not from mIsVisible.
	 * mIsVisible is only flipped for updateTitleBar to read later.
	 */
	private void onImageClicked() { //点击图片切换标题栏和底栏的显示
		
		if(!mIsDataLoaded) 
			return;
		
		// 设置顶部标题栏的动画
		mIsVisible = !mIsVisible;

		final int animDuration = AINIM_DURATION;
		
		int fromYDelta = 0;
		int toYDelta = 0;
		
		if(mTitleBar.getVisibility()==View.VISIBLE){
			// Hiding moves the bar up by 48dp from its place; showing starts 48dp above and slides
			// down to 0.
			toYDelta = -DensityUtils.dp2px(this, 48);// 向上移动
		}else{
			fromYDelta = -DensityUtils.dp2px(this, 48);// 向下移动
		}
		
		// 动画结束后标题栏的显示状态
		final int titleEndVisibility = mTitleBar.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE;
		TranslateAnimation anim = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		anim.setDuration(animDuration);
		// setFillAfter keeps the bar at its end offset until onAnimationEnd clears the animation
		// and applies the final visibility.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mTitleBar.clearAnimation();//该动画效果清除，这样与之对应的view形态可变
				mTitleBar.setVisibility(titleEndVisibility);
			}
		});
		mTitleBar.startAnimation(anim);
		
		fromYDelta = 0;
		toYDelta = 0;
		
		if(mBottomBar.getVisibility()==View.VISIBLE){
			// The bottom bar slides by its own measured height rather than a fixed dp value.
			toYDelta = mBottomBar.getHeight();// 向下移动
		}else{
			fromYDelta = mBottomBar.getHeight();// 向上移动
		}
		
		// 动画结束后底栏的显示状态
		final int bottomEndVisibility = mBottomBar.getVisibility()==View.VISIBLE?View.INVISIBLE:View.VISIBLE;
		final TranslateAnimation bottomAnim = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		bottomAnim.setDuration(130);
		bottomAnim.setFillAfter(true);
		bottomAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mBottomBar.clearAnimation();//该动画效果清除，这样与之对应的view形态可变
				mBottomBar.setVisibility(bottomEndVisibility);
			}
		});
		
		// 标题栏动画先行，底栏动画延后开始
		mBottomBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBottomBar.startAnimation(bottomAnim);
			}
		}, 70);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued messages with the detail command code, so a late detail result is not
		// handled after the screen is gone.
		mHandler.removeMessages(4097);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.download_layout:
			downloadImage();
			break;
		}
	}
	
	/**
	 * Runs only for picture pages. The file goes to the app image folder, named from the URL's
	 * last path segment, and the result is reported through stringResultCallback.
	 */
	private void downloadImage(){
		int pos = mViewPager.getCurrentItem();
		if(pos < mItemList.size()) {
			ContentPicture cp = mItemList.get(pos);
			String imgUrl = cp.getImgPath();
			String imgFileName = getFileName(imgUrl);
			new OkHttpRequest.Builder().url(imgUrl)
					.destFileDir(AppUtils.getImageStoragePath())
					.destFileName(imgFileName)
					.download(stringResultCallback);
		}
	}
	
	private String getFileName(String url) {
		// Example: for ".../pics/a1.jpg", lastIndexOf gives the slash's index, and +1 makes
		// substring return "a1.jpg".
		int index = url.lastIndexOf('/') + 1; // 截取图片名
		String filename = null;
		
		if(index == -1)
			filename = System.currentTimeMillis() + ".jpeg";
		else
			filename = url.substring(index);
		return filename;
	}
	
	/**
	 * Only reports the outcome with a toast and a log line. The saved file path arrives as the
	 * response string, and progress updates are ignored.
	 */
	private ResultCallback<String> stringResultCallback = new ResultCallback<String>() {
		@Override
		public void onError(Request request, Exception e) {
			L.e(TAG + " download image failed");
			T.showShort(ImageNewsActivity.this, "图片保存失败", 0);
		}

		@Override
		public void onResponse(String file) {
			L.e(TAG + " onResponse , response = " + file);
			T.showShort(ImageNewsActivity.this, "成功保存到相册", 1);
		}

		@Override
		public void inProgress(float progress) {//接受进度信息
		}
	};
	

	  /**
     * 添加到收藏
     * 
     * @param service
     */
	@Override
	protected void handleInsertCollection(CollectionInsertService service) {
		// Success needs both a successful operation and a true result. mCollect then becomes a
		// non-null empty NewsCollect, which goes with the selected icon, while
		// HandleDeleteCollection sets it back to null.
		if (service != null && service.isOperationSuccess()) {
			boolean flag = service.getResult();
			if (flag == true) {
				favoriteView.setImageResource(R.drawable.favorite_selected);
				T.showShort(AppContext.getInstance(), "收藏成功", 1);
				mCollect = new NewsCollect();
			} else {
				T.showShort(AppContext.getInstance(), "收藏失败，请重试", 0);
			}
		} else {
			T.showShort(AppContext.getInstance(), "收藏失败，请重试", 0);
		}
	}

    @Override
	protected void HandleDeleteCollection(CollectionDeleteService service) {
		// On a confirmed removal, mCollect is cleared and the icon goes back to the white outline;
		// any other outcome leaves both unchanged.
		if (service != null && service.isOperationSuccess()) {
			boolean flag = service.getResult();
			if (flag == true) {
				mCollect = null;
				favoriteView.setImageResource(R.drawable.favorite_white);
				T.showShort(AppContext.getInstance(), "取消收藏", 2);
			} else {
				T.showShort(AppContext.getInstance(), "取消收藏失败", 0);
			}
		} else {
			T.showShort(AppContext.getInstance(), "取消收藏失败", 0);
		}
	}

	@Override
	protected void handleGetAllCollection(CollectionGetAllService service) {
		// The first collection whose content id equals this screen's id is copied into mCollect
		// and marks the icon as selected. A non-empty list with no match leaves the icon
		// unchanged, and an empty or null list shows the unselected icon.
		if (service != null && service.isOperationSuccess()) {
			List<UserCollection> lst = service.getResult();
			if (lst != null && !lst.isEmpty()) {
				for (UserCollection temp : lst) {
					if (temp.getContentId().equals(Integer.valueOf(getContentId()))) {
						mCollect = new NewsCollect();
						mCollect.setContentId(temp.getContentId().toString());
						mCollect.setContentType(temp.getContentType());
						mCollect.setCreatTime(temp.getCreatTime());
						mCollect.setTitle(temp.getTitle());
						mCollect.setTitleImg(temp.getTitleImg());
						favoriteView.setImageResource(R.drawable.favorite_selected);
						return;
					}
				}
			} else {
				favoriteView.setImageResource(R.drawable.favorite_white);
			}
		} else {
			L.e("获取新闻收藏列表失败");
		}
	}

}
