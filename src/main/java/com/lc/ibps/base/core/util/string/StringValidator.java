/*
 * Static regex check that hands the pattern and value to hutool's ReUtil.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.ReUtil;

/**
 * 字符串校验。
 */
public class StringValidator {
	/**
	 * 整个值匹配正则时返回 true。
	 */
	public static boolean valid(String regex, String value) {
		return ReUtil.isMatch(regex, value);
	}
}
