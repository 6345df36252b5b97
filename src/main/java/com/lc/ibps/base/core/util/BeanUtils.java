/*
 * Static wrappers that pass straight to hutool's ObjectUtil emptiness checks.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

/**
 * 对象判空：null、空字符串、空集合、空 Map 及空数组均为空。
 */
public class BeanUtils {
	public static boolean isEmpty(Object o) {
		return ObjectUtil.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return ObjectUtil.isNotEmpty(o);
	}
}
