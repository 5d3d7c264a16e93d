/*
 * Shows a list of share targets and reacts to taps on them. The adapter and the click listener
 * each read MobileShare.getMedias(), so a tapped position maps to the same media code the row
 * displays. Code 1 opens SendMsgActivity with the share content and a title, and every tap ends
 * with this activity finishing.
 */
package com.qualatec.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualatec.share.utils.Resource;

/**
 * 分享菜单显示界面
 *
 */
public class ShareMenuActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout and the list view id share the name "share_list" but are looked up as
		// different resource types.
		setContentView(Resource.getLayout(this, "share_list"));
		init();
	}
	
	private void init(){
		int shareListId = Resource.getId(this, "share_list");
		ListView listView = (ListView) findViewById(shareListId); 
		listView.setAdapter(new ShareListViewAdapter(this, MobileShare.getMedias()));
		listView.setOnItemClickListener(new ShareItemClickListener());
	}
	
	class ShareItemClickListener implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			int[] medias = MobileShare.getMedias();
			// Guards the index: with three medias, position 3 gives 4 > 3, so the menu closes
			// instead of reading past the array.
			if( (position + 1) > medias.length){
				finish();
				return;
			}
			
			int media = medias[position];
			//新浪微博
			if(1 == media){
				Intent intent = new Intent(ShareMenuActivity.this, SendMsgActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("share_content", MobileShare.getContent());
				bundle.putString("share_title", "分享到新浪微博");
				intent.putExtras(bundle);
				startActivity(intent);
			//微信好友
			} else if(2 == media){
				finish();
			//微信朋友圈
			} else if(4 == media){
				finish();
			}
			// Runs for every code, including 1 after SendMsgActivity has been started, so the menu
			// closes once a choice is made.
			finish();
		}
	}
}
