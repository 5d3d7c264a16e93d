/*
 * Overrides only the layout id, so the topic page is built from a different template layout.
 */
package com.melrario.news.activity;

import com.melrario.zhly.R;

/**
 * 模板专题页面（专题模板id不小于1，IntentSelector），与 TopicDetailActivity 相同的数据，使用模板布局。
 */
public class TopicDetailActivityMB1 extends TopicDetailActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topic_details_mb1;
	}
}
