package com.melrario.news.support.utils.http;

public enum HttpMethod {
    Post, // 使用Post方式提交数据
    Get, // 使用get方式请求数据
    Get_AVATAR_File, // 获取头像文件
    Get_PICTURE_FILE; // 获取图像文件
}
