package com.melrario.news.activity;

/**
 * 专题中的新闻详情页面（IntentSelector：专题下的图文/文字新闻）。
 * 内容id在 "news_detail" 中传入，页面与 NewsDetailActivity 相同。
 */
public class TopicNewsDetailActivity extends NewsDetailActivity {

}
