/*
 * Checks whether a client's stored scopes include a given scope.
 */
package com.lc.ibps.auth.repository;

import cn.hutool.core.util.StrUtil;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 客户端仓库，scopes 以逗号分隔。
 */
@Repository
public class AuthClientRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	public boolean isValidScope(String clientId, String scope) {
		return jdbcTemplate.queryForList("SELECT scopes FROM auth_client WHERE client_id = ?", String.class, clientId)
				.stream().anyMatch(scopes -> StrUtil.splitTrim(scopes, ',').contains(scope));
	}
}
