/*
 * Resolves an account name to its user id.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 用户仓库。
 */
@Repository
public class PartyUserRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 按账号取用户，无则返回 null。
	 */
	public PartyUserPo getByAccount(String account) {
		// singleResult gives null for no rows and throws IncorrectResultSizeDataAccessException
		// when several users share the account; the user_id alias lets BeanPropertyRowMapper fill
		// userId.
		return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT id AS user_id FROM party_user WHERE account = ?",
				new BeanPropertyRowMapper<PartyUserPo>(PartyUserPo.class), account));
	}
}
