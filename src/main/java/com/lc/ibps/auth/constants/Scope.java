/*
 * Defines the one scope, api, a client needs before its grants count.
 */
package com.lc.ibps.auth.constants;

/**
 * 客户端授权范围。
 */
public enum Scope {
	API("api");

	private final String value;

	Scope(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
