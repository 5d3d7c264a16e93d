/*
 * Lists the HTTP request kinds, including two separate file download kinds.
 */
package com.qualatec.share.weibo.http;

public enum HttpMethod {
    Post, Get, Get_AVATAR_File, Get_PICTURE_FILE
}
