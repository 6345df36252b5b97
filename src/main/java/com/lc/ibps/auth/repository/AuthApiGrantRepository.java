/*
 * Loads every grant row for one holder, such as grant_type user with grant_key alice; no match
 * gives an empty list.
 */
package com.lc.ibps.auth.repository;

import com.lc.ibps.auth.persistence.entity.AuthApiGrantPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 接口授权仓库。
 */
@Repository
public class AuthApiGrantRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	public List<AuthApiGrantPo> findByGrantTypeGrantKey(String grantType, String grantKey) {
		// limit is a reserved word, hence the backquotes; BeanPropertyRowMapper maps api_key,
		// api_url, limit and test_limit onto the camel-case setters.
		return jdbcTemplate.query("SELECT api_key, api_url, rate_limit AS `limit`, test_rate_limit AS test_limit FROM auth_api_grant WHERE grant_type = ? AND grant_key = ?",
				new BeanPropertyRowMapper<AuthApiGrantPo>(AuthApiGrantPo.class), grantType, grantKey);
	}
}
