package com.melrario.news.support.utils;

/**
 * 字符类型判断
 *
 */
public class CharacterUtils
{
	private CharacterUtils()
	{
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 是否为汉字 (CJK ideographs, including the extension A and compatibility blocks)
	 */
	public static boolean isChinese(char c)
	{
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}

	/**
	 * 是否为英文字母 (a-z, A-Z)
	 */
	public static boolean IsEnglish(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * 是否为数字 (0-9)
	 */
	public static boolean IsNumber(char c)
	{
		return c >= '0' && c <= '9';
	}
}
