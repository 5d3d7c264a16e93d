/*
 * Checks whether a string looks like a mobile number by trying a chain of regular expressions in
 * turn; it returns true at the first match, and false for null or when no pattern matches.
 */
package com.melrario.news.support.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoUtils {

	// 判断手机格式是否正确

	public static boolean isMobileNO(String mobiles) {
		boolean flag = false;
		if(mobiles==null){
			flag=false;
		}else{
			// Any eleven digits starting with 1 match here, such as "12345678901"; later patterns
			// run only when this one fails, and "[^4]" in the 15 pattern accepts any character
			// other than 4.
			Pattern p = Pattern.compile("^1[0-9]{10}$");
			Matcher m = p.matcher(mobiles);
			if (m.matches()) {
				flag = true;
			} else {
				Pattern p0 = Pattern.compile("^13[0-9]{1}[0-9]{8}$");
				Matcher m0 = p0.matcher(mobiles);
				if (m0.matches()) {
					flag = true;
				} else {
					Pattern p2 = Pattern.compile("^15[^4]{1}[0-9]{8}$");
					Matcher m2 = p2.matcher(mobiles);

					if (m2.matches()) {
						flag = true;
					} else {
						Pattern p3 = Pattern.compile("^17[0-9]{1}[0-9]{8}$");
						Matcher m3 = p3.matcher(mobiles);
						if (m3.matches()) {
							flag = true;
						} else {
							Pattern p4 = Pattern.compile("^18[0-9]{1}[0-9]{8}$");
							Matcher m4 = p4.matcher(mobiles);

							if (m4.matches()) {
								flag = true;
							} else {
								Pattern p5 = Pattern
										.compile("^14[7]{1}[0-9]{8}$");
								Matcher m5 = p5.matcher(mobiles);
								if (m5.matches()) {
									flag = true;
								}else{
									flag = false;
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}
}
