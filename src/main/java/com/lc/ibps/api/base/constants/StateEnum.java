/*
 * Result status codes: APIResult starts at SUCCESS's 200, and the grant tests expect
 * ERROR_SYSTEM_AUTH's 6010001 when no caller can be authorized.
 */
package com.lc.ibps.api.base.constants;

/**
 * 接口返回状态。
 */
public enum StateEnum {
	SUCCESS(200, "成功"),
	ERROR_SYSTEM_AUTH(6010001, "系统授权错误");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
