/*
 * Serializable base class for the app's model classes, with a fixed serialVersionUID.
 */
package com.melrario.news.bean;

import java.io.Serializable;

/**
 * 这是所有的Model的基类
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;

}
