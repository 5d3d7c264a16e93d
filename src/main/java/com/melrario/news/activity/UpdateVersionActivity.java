/*
 * Shows a version-update dialog for the AppInfoVo passed in the launching Intent, lets the user
 * ignore, postpone or accept it, and for an accepted update downloads the APK and opens the system
 * installer. Clicks go through onClick; accepting first goes through the storage-permission check,
 * which starts the download in notifyLatestVersionFound either at once or later from
 * onRequestPermissionsResult. The nested DownloadApkAsyncTask writes the file on a worker thread,
 * reports percentages and success to the main-thread handler, and on failure restores the
 * forced-update button through showMandatoryRetry. The shared fileName field is set before the
 * task starts and read while it runs.
 */
package com.melrario.news.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.vo.AppInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.DoubleClickExitHelper;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.NumberProgressBar;
import com.melrario.zhly.R;
import com.qualatec.share.MobileShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateVersionActivity extends Activity implements View.OnClickListener{

	
	public static String TAG = "UpdateVersionActivity";

	private NotificationManager mNotifyMgr;
	private Notification mNotify;
	private TextView mIBupdate;
	private TextView mIBupdateMandatory;
	private TextView mIByihouzs;
	private RelativeLayout update_title_layout;
	private RelativeLayout update_content_layout;
	private LinearLayout update_button_layout;
	private LinearLayout update_layout;
	
	private TextView mTvVersionTitle;

	private TextView mTvVersionCode;

	private TextView mTvMessage;

    private boolean isNight;
    
    private TextView mTvtversionIgnore;
    /**
     * Update details read from the "vu" extra in onCreate; the dialog cannot be built without it,
     * since its force flag, version name, memo, path and version code are all read from it.
     */
    private AppInfoVo mVersionUpdate;
    /**
     * True when the "main" extra is set; it hides the ignore link even for optional updates.
     */
    private Boolean mMain;
    private static final int REQUEST_WRITE_STORAGE = 1;
    private static final int DOWNLOAD_ERROR = 1;
    /**
     * -1 can never be a percentage (0 to 100), so the handler can tell a finished download apart
     * from a progress value.
     */
    private static final int DOWNLOAD_OK = -1;
    private int Update_Mandatory = 0;//0不是强制版本 1是强制更新版本
    
    private NumberProgressBar mProgress;
    private View progress_default;
    private TextView progress_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_notification);
        // The night flag must be read here because updateDayAndNight, called below, depends on it.
        isNight = (boolean)SPUtils.get(AppContext.getInstance(), "isNight", false);

        Intent intent = getIntent();
        mVersionUpdate = (AppInfoVo)intent.getSerializableExtra("vu");
        mMain = intent.getBooleanExtra("main", false);
        // Must be set before init(), which picks between the forced and optional button sets from
        // this value.
        Update_Mandatory = mVersionUpdate.getForceUp();
        
        update_title_layout = (RelativeLayout)findViewById(R.id.update_title_layout);
        update_content_layout = (RelativeLayout)findViewById(R.id.update_content_layout);
        update_button_layout = (LinearLayout)findViewById(R.id.update_button_layout);
        update_layout = (LinearLayout)findViewById(R.id.update_layout);
        
        // init() must run before updateDayAndNight() and before the listeners are attached,
        // because it assigns the views they use.
        init();

        mIBupdate.setOnClickListener(this);
        mIByihouzs.setOnClickListener(this);
        
        
        updateDayAndNight();
        
        mProgress = (NumberProgressBar)findViewById(R.id.progress);
        progress_default = findViewById(R.id.progress_default);
        progress_tv = (TextView)findViewById(R.id.progress_tv);
        // Progress views start hidden and are shown only once a download button is pressed.
        mProgress.setVisibility(View.GONE);
        progress_tv.setVisibility(View.GONE);
        progress_default.setVisibility(View.GONE);

    }
    /**
     * Receives every message from the download task on the main thread; msg.what is either a
     * percentage or DOWNLOAD_OK. The global updating flag stays true while percentages arrive and
     * is cleared on completion.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progressNum = msg.what;
            L.i(TAG, "下载进度："+progressNum);
            if (progressNum==DOWNLOAD_OK){
                progress_tv.setText("下载完成！");
                AppUtils.setIsUpdata(false);
            }else {
                mProgress.setProgress(progressNum);
                AppUtils.setIsUpdata(true);
                progress_tv.setText(""+progressNum+"%");
            }
        }
    };

    /**
     * Only night mode changes anything; in day mode the colors and backgrounds from the layout are
     * kept.
     */
    public void updateDayAndNight() {
		if(isNight)
		{
			mTvVersionTitle.setTextColor(0xff898989);
			mTvVersionCode.setTextColor(0xff898989);
			mTvtversionIgnore.setTextColor(0xffA4344D);

			mTvVersionTitle.setBackgroundResource(R.drawable.update_bg_2_m);
			update_title_layout.setBackgroundResource(R.drawable.update_bg_m);
			
			update_layout.setBackgroundResource(R.color.white_night2);
			
			mIByihouzs.setBackgroundResource(R.drawable.update_later_button_selector_night);
			mIByihouzs.setTextColor(0xff898989);
			mIBupdate.setBackgroundResource(R.drawable.update_button_selector_night);
			mIBupdate.setTextColor(0xff898989);
			
			mIBupdateMandatory.setBackgroundResource(R.drawable.update_button_selector_night);
			mIBupdateMandatory.setTextColor(0xff898989);

			
		}
		
	}

    /**
     * Looks up the dialog views and fills them from mVersionUpdate. A forced update (1) shows the
     * single mandatory button and hides the two-button row and ignore link; any other value shows
     * the row and the link.
     */
    public void init() {
    	mIBupdate = (TextView) findViewById(R.id.btupdate);
    	mIByihouzs = (TextView) findViewById(R.id.yihouzais);
    	mIBupdateMandatory = (TextView)findViewById(R.id.btupdate_mandatory);
    	mTvVersionTitle = (TextView)findViewById(R.id.tv_version_title);
    	mTvVersionCode = (TextView)findViewById(R.id.tv_version_code);
    	mTvtversionIgnore = (TextView)findViewById(R.id.tv_version_ignore);
    	//不再提醒点击事件
    	mTvtversionIgnore.setOnClickListener(this);
    	mIBupdateMandatory.setOnClickListener(this);
    	//设置版本号
    	mTvVersionCode.setText(mVersionUpdate.getVersionName());
    	
    	mTvMessage = (TextView)findViewById(R.id.tv_update_message);
    	if (Update_Mandatory==1) {
    		mIBupdateMandatory.setVisibility(View.VISIBLE);
			update_button_layout.setVisibility(View.GONE);
			mTvtversionIgnore.setVisibility(View.GONE);
		} else {
			mIBupdateMandatory.setVisibility(View.GONE);
			update_button_layout.setVisibility(View.VISIBLE);
			mTvtversionIgnore.setVisibility(View.VISIBLE);
		}
    	// Applied after the forced/optional choice, so with mMain the ignore link is hidden in
    	// both cases.
    	if (mMain) {
			mTvtversionIgnore.setVisibility(View.GONE);
		}
    	mTvMessage.setText(mVersionUpdate.getMemo());

    }
    
    /**
     * 按钮点击事件
     */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_version_ignore:
			int versionCode = mVersionUpdate.getVersionCode();
			// Stores the ignored version code in the shared preferences held by AppContext under
			// "versioncode".
			AppContext.updateVersionCode.edit().putInt("versioncode", versionCode).commit();
			finish();
			break;
		case R.id.yihouzais:
			// Records today's date as an integer together with the offered version code, so
			// getStringToday() must return digits only or Integer.valueOf throws.
			SPUtils.put(AppContext.getInstance(), "yihouzais", Integer.valueOf(AppUtils.getStringToday()));
			SPUtils.put(AppContext.getInstance(), "vCode", mVersionUpdate.getVersionCode());
			finish();
			break;
		case R.id.btupdate:
			// The permission check may finish asynchronously, so the views below switch to the
			// progress state before the download has actually started.
			getPermisson();
			mIBupdateMandatory.setText("下载中");
			mIBupdateMandatory.setVisibility(View.GONE);
			update_button_layout.setVisibility(View.GONE);
			mTvtversionIgnore.setVisibility(View.GONE);

			mProgress.setVisibility(View.VISIBLE);
			progress_tv.setVisibility(View.VISIBLE);
			progress_default.setVisibility(View.VISIBLE);
			break;
		case R.id.btupdate_mandatory:
			getPermisson();
			mIBupdateMandatory.setText("下载中");
			mIBupdateMandatory.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			progress_default.setVisibility(View.VISIBLE);
			progress_tv.setVisibility(View.VISIBLE);
			// The button is also made unclickable so a second tap cannot start another download;
			// showMandatoryRetry makes it clickable again.
			mIBupdateMandatory.setBackgroundResource(R.drawable.update_button_dialog_d);
			mIBupdateMandatory.setClickable(false);
			break;
		}
	}
	/**
	 * 权限申请
	 */
	private void getPermisson() {
		boolean permissionGranted = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		// Without the permission, the request result arrives later in onRequestPermissionsResult,
		// which starts the download or shows the retry state.
		if (!permissionGranted) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_WRITE_STORAGE);
			ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} else {
			notifyLatestVersionFound();
		}
	}

	
    /**
     * 开始下载新版本安装包
     */
	String fileName;
    private void notifyLatestVersionFound() {
    	Uri uri = Uri.parse(mVersionUpdate.getPath());
        fileName = uri.getLastPathSegment();
        String Url =  mVersionUpdate.getPath();
        mVersionUpdate.getVersionName();
        mVersionUpdate.getMemo();
        // Each call creates a new task, so every accepted click while permission is granted starts
        // its own download.
        new UpdataAPP(MobileShare.mContext).updateAPP(Url);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    notifyLatestVersionFound();
                } else {
                    Toast.makeText(this, "不授予存储权限将无法进行下载!", Toast.LENGTH_SHORT).show();
                    showMandatoryRetry();
                    
                }
                return;
            }
        }
    }
    
    /**
     * 强制更新时恢复更新按钮以便重试
     */
    private void showMandatoryRetry() {
        // Does nothing for optional updates; for a forced update it returns the dialog to its
        // pre-download state so the user can tap again.
        if (Update_Mandatory == 1) {
            mIBupdateMandatory.setText("立即更新");
            // In day mode a resource id of 0 clears the background.
            mIBupdateMandatory.setBackgroundResource(isNight ? R.drawable.update_button_selector_night : 0);
            mIBupdateMandatory.setVisibility(View.VISIBLE);
            mIBupdateMandatory.setClickable(true);
            mProgress.setVisibility(View.GONE);
            progress_tv.setVisibility(View.GONE);
            progress_default.setVisibility(View.GONE);
        }
    }

    /**
     * 获取与系统服务通信的 downloadManager实例
     */
    @SuppressWarnings("unused")
	private static DownloadManager getDownloadManager(Context mContext) {
        return (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 校验安装包签名与当前应用签名一致
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets ignores the order of the signatures and any duplicates.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public class UpdataAPP {
		private int apkSzie;
		public UpdataAPP(Context context) {
		}

		/**
		 * Starts the background download of the given URL; the task reads fileName from the
		 * enclosing activity, so notifyLatestVersionFound must set it first.
		 */
		public void updateAPP(String url) {
			mAsyncTask = new DownloadApkAsyncTask();
			mAsyncTask.execute(url);
		}

		private DownloadApkAsyncTask mAsyncTask = null;

		class DownloadApkAsyncTask extends AsyncTask<String, Integer, Integer> {
			private static final int MAX = 100;
			private static final int MIN = 0;
			private File apkFile = null;
			private File updateDir = null;
			@Override
            protected Integer doInBackground(String... params) {
                InputStream in = null;
                FileOutputStream out = null;
                HttpURLConnection connection = null;
                try {
                	URL url = new URL(params[0]);
					connection = (HttpURLConnection)url
							.openConnection();

					connection.setConnectTimeout(1000 * 15); // 15秒超时
					in = connection.getInputStream();
					int curSize = 0;
					// getContentLength() returns -1 when the server does not send a length, and
					// progress is then never published.
					int totalSize = connection.getContentLength();
					apkSzie = totalSize;

					// Uses external storage when mounted, otherwise a directory under the app's
					// own data path.
					if ("mounted".equals(Environment.getExternalStorageState())) {
						updateDir = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/shikexinwen/apk/");
					} else {
						updateDir = new File("/data/data/"
								+ getPackageName() + "/apk/");
					}
					if (!updateDir.exists()) {
						updateDir.mkdirs();
					}
					apkFile = new File(updateDir.getPath(), fileName);
					// An old file with the same name is removed so the new download is not mixed
					// with stale bytes.
					if (apkFile.exists()) {
						apkFile.delete();
					}
					byte[] bytes = new byte[1024];
					int temp;
					out = new FileOutputStream(apkFile);
					while ((temp = in.read(bytes)) != -1) {
						out.write(bytes, 0, temp);
						curSize = curSize + temp;
						// 长度未知时无法计算进度
						if (totalSize > 0) {
							// Float ratio rounded half-up to three decimals and then truncated:
							// 512000 of 1024000 bytes gives 0.500 and 50; 1 of 3 gives 0.333 and
							// 33.
							double por = new BigDecimal((float) curSize / totalSize)
									.setScale(3, BigDecimal.ROUND_HALF_UP)
									.doubleValue();
							int progress = (int) (por * 100);
							publishProgress(progress);
						}
					}
					in.close();
					out.close();
					// Loosens file permissions so the external installer can read the file; a
					// failure here is only logged and does not abort the update.
					try {
						Runtime.getRuntime().exec(
								"chmod 705 " + updateDir.getPath());
						Runtime.getRuntime().exec(
								"chmod 604 " + apkFile.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the streams are closed so the whole file is checked; a mismatched
					// file is deleted before the error is returned.
					if (!hasSameSignature(apkFile)) {
						apkFile.delete();
						return DOWNLOAD_ERROR;
					}
                	
                } catch (Exception e) {
                	e.printStackTrace();
                	return DOWNLOAD_ERROR;
                } finally {
                	// Closing again here also covers the exception path, where the explicit closes
                	// above were skipped.
                	DrawableManager.closeQuietly(in);
                	DrawableManager.closeQuietly(out);
                	if (connection != null) {
                		connection.disconnect();
                	}
                }
                return DOWNLOAD_OK;
            }

			@Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

			@Override
            protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == DOWNLOAD_OK) {
					Message msg = new Message();
					msg.what=DOWNLOAD_OK;
					// Only success is reported to the handler; an error result lets a forced update
					// be retried.
					handler.sendEmptyMessage(msg.what);
					Intent intent = new Intent(Intent.ACTION_VIEW);

					// The content URI uses the authority "<package>.provider", which must be a
					// FileProvider declared for the download directory.
					Uri photoURI = FileProvider.getUriForFile(UpdateVersionActivity.this, getPackageName()+".provider",
							new File(apkFile.getPath()));
					//授予目录临时共享权限
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// From API 24 the installer gets the content URI with a read grant; older
					// versions get a plain file URI.
					if(Build.VERSION.SDK_INT >= 24){//判读版本是否在7.0以上
						intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
					}else{
						intent.setDataAndType(Uri.parse("file://" + apkFile.getPath()), "application/vnd.android.package-archive");
					}
					startActivity(intent);
				} else {
					Toast.makeText(UpdateVersionActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
					showMandatoryRetry();
				}
			}

			@Override
            protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				Message msg = new Message();
				msg.what=values[0];
				handler.sendEmptyMessage(msg.what);
			}

			@Override
            protected void onCancelled() {
				super.onCancelled();
			}
		}

	}
    
    private DoubleClickExitHelper mDoubleClickExitHelper;
    {
    	mDoubleClickExitHelper = new DoubleClickExitHelper(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key during a forced update is handed to the double-click helper, whose
        // result is returned; all other keys use default handling.
        if (Update_Mandatory==1&&keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
