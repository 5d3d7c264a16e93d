package cn.melrario.moment.vo;

import cn.melrario.moment.pojo.ActivityAchv;

/**
 * 答题成绩对象
 */
public class AnswerAchvVo extends ActivityAchv {
	
}
