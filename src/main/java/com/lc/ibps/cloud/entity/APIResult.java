/*
 * Response envelope with a status code, message, error cause, typed data and extra named values;
 * GenericProvider fills the error fields.
 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口返回结果。
 */
public class APIResult<T> {
	/**
	 * Defaults to 200, so a result nobody marks as failed reads as success.
	 */
	private int state = StateEnum.SUCCESS.getCode();
	private String message;
	private String cause;
	private T data;
	/**
	 * Created eagerly so addVariable never meets null; the tests read its limit entry.
	 */
	private Map<String, Object> variables = new HashMap<String, Object>();

	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}
}
