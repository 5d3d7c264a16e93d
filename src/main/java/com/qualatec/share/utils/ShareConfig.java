/*
 * Loads app keys, secrets, URLs, redirect URLs and an authorize scope for the SINA_WEIBO, WEIXIN
 * and TENCENT_WEIBO sections from an encrypted XML asset, and exposes them through getters.
 * decryptConfig reads the asset as hex text, decrypts it with Des and hands the XML to get, which
 * walks it with a pull parser and stores each recognised value in a field. Call get once after
 * construction; until then every getter returns an empty string.
 */
package com.qualatec.share.utils;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 资源：appkey appurl appsecret
 */
public class ShareConfig {

	private Context mContext;
	/**
	 * Asset name; the file holds hex ciphertext, not plain XML.
	 */
	private static final String CONFIG_FILE_NAME = "tw_share.xml";
	private String mSinaWeiboAppKey = "";
	private String mSinaWeiboAppSecret = "";
	private String mSinaWeiboAppUrl = "";
	private String mSinaWeiboRedirectUrl = "";
	private String mSinaWeiboAuthorizeScope = "";

	private String mWeixinAppId = "";
	private String mWeixinAppKey = "";
    private String mWeixinAppUrl = "";

	private String mTencentWeiboAppKey = "";
	private String mTencentWeiboAppSecret = "";
	private String mTencentWeiboRedirectUrl = "";
    
	/**
	 * Tag matching is case-insensitive, but the later equals checks against these constants are
	 * case-sensitive, so values are stored only under upper-case section tags.
	 */
	private static final String SINA_WEIBO = "SINA_WEIBO";
	private static final String WEIXIN = "WEIXIN";
	private static final String TENCENT_WEIBO = "TENCENT_WEIBO";
    
	public ShareConfig(Context context) {
		this.mContext = context;
		
	}

	public String getmSinaWeiboAppKey() {
		return mSinaWeiboAppKey;
	}

	public String getmSinaWeiboAppSecret() {
		return mSinaWeiboAppSecret;
	}

	public String getmSinaWeiboAppUrl() {
		return mSinaWeiboAppUrl;
	}

	public String getmWeixinAppId() {
		return mWeixinAppId;
	}

	public String getmWeixinAppKey() {
		return mWeixinAppKey;
	}

	public String getmSinaWeiboRedirectUrl() {
		return mSinaWeiboRedirectUrl;
	}

	public String getTencentWeiboAppKey() {
		return mTencentWeiboAppKey;
	}

	public String getTencentWeiboAppSecret() {
		return mTencentWeiboAppSecret;
	}

	public String getTencentWeiboRedirectUrl() {
		return mTencentWeiboRedirectUrl;
	}

	public String getmSinaWeiboAuthorizeScope() {
		return mSinaWeiboAuthorizeScope;
	}
    public String getmWeixinAppUrl() {
        return mWeixinAppUrl;
    }

	/**
	 * Returns null when there is no context, the asset can't be read, or decryption throws; get
	 * treats null as failure.
	 */
	private InputStream decryptConfig() {
		if (mContext != null) {
			BufferedReader reader = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				InputStream is = mContext.getResources().getAssets()
						.open(CONFIG_FILE_NAME);
				reader = new BufferedReader(new InputStreamReader(is));
				String tempString = null;
				// readLine drops line breaks, so hex split over several lines is joined into one
				// continuous string.
				while ((tempString = reader.readLine()) != null) {
					baos.write(tempString.getBytes());
				}
				reader.close();
				try {
					String decryptStr = Des.decrypt(new String(baos
							.toByteArray()));
					return new ByteArrayInputStream(decryptStr.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true when the whole document parsed without exception, even if no known tag was
	 * present; it returns false when decryption failed or parsing threw, and values read before a
	 * parse error stay set.
	 */
	public boolean get() {
		boolean success = false;
		if (mContext != null) {
			InputStream configStream = decryptConfig();
			if (configStream != null) {
				String tag = "";
				// Holds the most recent section tag, so each value tag is assigned to the service
				// whose section opened last.
				String weiboType = "";
				XmlPullParser xmlParser = Xml.newPullParser();
				try {
					xmlParser.setInput(configStream, "utf-8");
					int evtType = xmlParser.getEventType();
					while (evtType != XmlPullParser.END_DOCUMENT) {
						switch (evtType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							tag = xmlParser.getName();
							// A value tag seen before any section tag matches no branch, so its
							// value is dropped.
							if (tag.equalsIgnoreCase(SINA_WEIBO)
									|| tag.equalsIgnoreCase(WEIXIN)
									|| tag.equalsIgnoreCase(TENCENT_WEIBO)) {
								weiboType = tag;
							} else if (tag.equalsIgnoreCase("APP_KEY")) {
								// nextText consumes the element's text and its end tag, so the
								// loop's next() continues after the element.
								if (weiboType.equals(SINA_WEIBO))
									mSinaWeiboAppKey = xmlParser.nextText();
								else if (weiboType.equals(WEIXIN))
									mWeixinAppKey = xmlParser.nextText();
								else if (weiboType.equals(TENCENT_WEIBO))
									mTencentWeiboAppKey = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("APP_SECRET")) {
								// There is no WEIXIN secret field, so APP_SECRET under that
								// section is ignored.
								if (weiboType.equals(SINA_WEIBO))
									mSinaWeiboAppSecret = xmlParser.nextText();
								else if (weiboType.equals(TENCENT_WEIBO))
									mTencentWeiboAppSecret = xmlParser
											.nextText();
							} else if (tag.equalsIgnoreCase("APP_URL")) {
								if (weiboType.equals(SINA_WEIBO))
									mSinaWeiboAppUrl = xmlParser.nextText();
								else if (weiboType.equals(WEIXIN))
									mWeixinAppUrl = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("APP_ID")) {
								if (weiboType.equals(WEIXIN))
									mWeixinAppId = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("AUTHORIZE_SCOPE")) {
								// Stored under whatever section is current; a later
								// AUTHORIZE_SCOPE overwrites an earlier one.
								mSinaWeiboAuthorizeScope = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("REDIRECT_URL")) {
								if (weiboType.equals(SINA_WEIBO))
									mSinaWeiboRedirectUrl = xmlParser.nextText();
								else if (weiboType.equals(TENCENT_WEIBO))
									mTencentWeiboRedirectUrl = xmlParser
											.nextText();
							}
							break;
						}
						evtType = xmlParser.next();
					}
					success = true;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

}
