package com.melrario.news.support.utils.http;

public enum FileLocationMethod {
    avatar_small, // Avatar small
    avatar_large, // Avatar large
    picture_thumbnail, // Picture thumbnail
    picture_bmiddle, // Picture middle
    picture_large, // Picture large
    emotion; // Emoticons
}
