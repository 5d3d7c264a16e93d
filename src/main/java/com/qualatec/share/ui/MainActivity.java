/*
 * Demo screen that wires buttons to MobileShare calls and reports results as toasts. Share results
 * arrive through onShareCallback, which posts a Message to handler so handleMessage shows the
 * toast on the thread that created the handler; friend lists arrive through onComplete and errors
 * through onError. The last integer argument of each MobileShare call selects the target: the Sina
 * buttons pass 1, the Tencent auth and friends buttons pass 5, and the QQ button passes 6. Before
 * wiring the buttons, onCreate reads an asset, encrypts its text with Des and logs the result.
 */
package com.qualatec.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qualatec.share.IShareCallback;
import com.qualatec.share.MobileShare;
import com.qualatec.share.R;
import com.qualatec.share.ShareStatus;
import com.qualatec.share.bean.Friend;
import com.qualatec.share.listener.AuthListener;
import com.qualatec.share.listener.FetchFriendsListener;
import com.qualatec.share.utils.Des;
import com.qualatec.share.utils.Resource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

public class MainActivity extends Activity implements IShareCallback, FetchFriendsListener {
	
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int layout_id = Resource.getLayout(this, "activity_main");
		setContentView(layout_id);
		
		 BufferedReader reader = null;
		 try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        InputStream is = getResources().getAssets().open("tw_share_decrypt.xml");  
	        reader = new BufferedReader(new InputStreamReader(is));  
	          
	        String tempString = null;  
	        // readLine strips line endings, so the lines are joined with nothing between them:
	        // lines "a" and "b" become "ab".
	        while ((tempString = reader.readLine()) != null) {  
	        	baos.write(tempString.getBytes());
	        }
	        reader.close(); 
	        
	        try {
				// The bytes are decoded with the platform default charset, the same one getBytes
				// used above.
				String result = Des.encrypt(new String(baos.toByteArray()));
				Log.i("", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
	         
		 } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            // Covers the case where an exception skipped the close inside the try; closing an
	            // already closed BufferedReader has no effect.
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (IOException e1) {
	                }
	            }
	        }
		
			
		findViewById(R.id.share).setOnClickListener(new ShareClickListener());
		findViewById(R.id.weixin_circle).setOnClickListener(new WeixinCircleClickListener());
		
		findViewById(R.id.weixin).setOnClickListener(new WeixinClickListener());
		findViewById(R.id.weibo).setOnClickListener(new WeiboClickListener());
		
		findViewById(R.id.sina_get_friends).setOnClickListener(new GetFriendsClickListener());
		
		findViewById(R.id.sina_auth).setOnClickListener(new SinaAuthClickListener());
		
		findViewById(R.id.tencent_auth).setOnClickListener(new TencentAuthClickListener());
		findViewById(R.id.tencent_share).setOnClickListener(new TencentShareClickListener());
		findViewById(R.id.tencent_get_friends_name).setOnClickListener(new TencentGetFriendsClickListener());
		
		findViewById(R.id.tencent_qq).setOnClickListener(new TencentQQClickListener());
	
		// Assigned last in onCreate; callbacks from button clicks arrive only after onCreate
		// returns, so onShareCallback finds it set.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(MainActivity.this, "code: " + msg.what + " msg: " + msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	/**
	 * Opens the system chooser with a plain-text send intent; the subject gets a prefix and the
	 * body is title, a space, then url, so "A" and "u" give "A u".
	 */
	public static void showShareMore(Activity context, String title, String url){
		Intent intent = new Intent(Intent.ACTION_SEND);   
    	intent.setType("text/plain"); 
    	intent.putExtra(Intent.EXTRA_SUBJECT, "分享："+ title);
    	intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);      
    	context.startActivity(Intent.createChooser(intent, "选择分享"));
	}
	
	class WeixinClickListener implements View.OnClickListener {

		public void onClick(View v) {
			BitmapFactory.decodeResource(getResources(), R.drawable.share);  
		}
		
	}
	
	class WeixinCircleClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			BitmapFactory.decodeResource(getResources(), R.drawable.share); 
		}
		
	}
	
	class WeiboClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			BitmapFactory.decodeResource(getResources(), R.drawable.share);  
		}
	}
	
	class TencentShareClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			BitmapFactory.decodeResource(getResources(), R.drawable.share);  
		}
	}
	
	/**
	 * fetch the tencent friend list
	 *
	 */
	class TencentGetFriendsClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			// The activity is passed both as the context and as the FetchFriendsListener that
			// receives the list.
			MobileShare.getFriends(MainActivity.this,MainActivity.this, 5);
		}
	}
	
	class TencentQQClickListener implements View.OnClickListener {
		public void onClick(View v) {
			InputStream is = getResources().openRawResource(R.drawable.share);
			try {
				
				// Copies the raw drawable into the cache directory so its file path can be given
				// as the image path to MobileShare.shareToQQ below; an existing copy is deleted
				// and rewritten each time.
				File file = new File(getCacheDir() + File.separator + "share_to_qq_logo.png");
			
				if(file.exists()){
					file.delete();
				}
				OutputStream os = new FileOutputStream(getCacheDir() + File.separator + "share_to_qq_logo.png");
				
				byte[] buffer = new byte[1024];
				int len = is.read(buffer);
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
				while (len > 0) {
					os.write(buffer, 0, len);
					len = is.read(buffer);
				}
				
				os.flush();
				os.close();
				is.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//test share imageUrl
			MobileShare.shareToQQ(MainActivity.this, "“平安好医生”这个移动医疗土豪玩家，初诊、随诊、慢病、药品配送……什么都要做", 
					getCacheDir() + File.separator + "share_to_qq_logo.png", 
					"http://36kr.com/p/532099.html", MainActivity.this, 6);
		}
	}
	
	class TencentAuthClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			// The status and bundle passed to onComplete are ignored; any completion shows the
			// same toast.
			MobileShare.doOauthVerify(MainActivity.this, new AuthListener() {
				
				public void onError(String errMsg) {
					Toast.makeText(MainActivity.this, "授权失败: " + errMsg, Toast.LENGTH_SHORT).show();
				}
				
				public void onComplete(int status, Bundle bundle) {
					Toast.makeText(MainActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
				}

				public void onCancel() {
					Toast.makeText(MainActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
				}
			}, 5);
		}
	}
	
	class SinaAuthClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			// Identical to the Tencent flow except for target 1.
			MobileShare.doOauthVerify(MainActivity.this, new AuthListener() {
				
				public void onError(String errMsg) {
					Toast.makeText(MainActivity.this, "授权失败: " + errMsg, Toast.LENGTH_SHORT).show();
				}
				
				public void onComplete(int status, Bundle bundle) {
					Toast.makeText(MainActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
				}

				public void onCancel() {
					Toast.makeText(MainActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
				}
			}, 1);
		}
	}
	
	class GetFriendsClickListener implements View.OnClickListener {
		
		public void onClick(View v) {
			MobileShare.getFriends(MainActivity.this, MainActivity.this, 1);
		}
		
	}
	
	class ShareClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), 
					R.drawable.send_music_thumb);
			
			//2: 微信好友, 1: 新浪微博, 4: 微信朋友圈
			int[] share = {2, 1, 4};
			
			MobileShare.share(MainActivity.this, "画个火柴人，新浪微博测试", "测试标题", bmp, 
					MainActivity.this, share);
		}
		
	}

	/**
	 * The code goes in what and the text in obj, so code 0 with "分享成功" is shown as "code: 0 msg:
	 * 分享成功".
	 */
	public void onShareCallback(int code, String msg) {
		Message message = new Message();
		message.what = code;
		message.obj = msg;
		handler.sendMessage(message);
	}

	public void onComplete(int status, List<Friend> list) {
		switch(status){
		// Only the success case reads list; any status other than 0 or 200 shows no toast.
		case ShareStatus.GET_FRIENDS_SUCCESS:
			//获取成功
			Toast.makeText(this, "获取朋友信息成功, count: " + list.size(), Toast.LENGTH_SHORT).show();
			break;
		case ShareStatus.GET_FRIENDS_EXCEPTION:
			//数据权限错误，需要先验证
			Toast.makeText(this, "获取朋友信息失败, error code: " + status, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Shows the error text from any friend-list request as a short toast.
	 */
	public void onError(String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
	}
}
