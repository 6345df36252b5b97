/*
 * Kinds of grant holder: a user by account, a role by alias, or a client by client id.
 */
package com.lc.ibps.auth.constants;

/**
 * 接口授权类型，值即授权记录的 grant_type。
 */
public enum ApiGrantType {
	USER("user"), ROLE("role"), CLIENT("client");

	private final String value;

	ApiGrantType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
