/*
 * Holds only the user id, filled from the id column aliased user_id.
 */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 用户。
 */
public class PartyUserPo {
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
