/*
 * One auth_api_grant row as AuthApiGrantRepository reads it: the api_url pattern a grant covers,
 * its api_key and two rate limits.
 */
package com.lc.ibps.auth.persistence.entity;

/**
 * 接口授权，limit/testLimit 为每秒允许的请求数。
 */
public class AuthApiGrantPo {
	private String apiKey;
	private String apiUrl;
	private Integer limit;
	/**
	 * Boxed, so a null column stays null; under the default profile the tests expect a null
	 * testLimit to deny the call.
	 */
	private Integer testLimit;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public Integer getTestLimit() {
		return testLimit;
	}

	public void setTestLimit(Integer testLimit) {
		this.testLimit = testLimit;
	}
}
