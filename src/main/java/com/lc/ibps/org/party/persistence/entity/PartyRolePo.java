/*
 * Holds only the role alias, the value role grants use as grant_key.
 */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 角色。
 */
public class PartyRolePo {
	private String roleAlias;

	public String getRoleAlias() {
		return roleAlias;
	}

	public void setRoleAlias(String roleAlias) {
		this.roleAlias = roleAlias;
	}
}
