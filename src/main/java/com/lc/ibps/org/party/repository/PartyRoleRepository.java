/*
 * Finds the roles linked to a user id through party_user_role.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyRolePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 角色仓库。
 */
@Repository
public class PartyRoleRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	public List<PartyRolePo> findRoleByUID(String userId) {
		// One PartyRolePo per party_user_role row for the user; a user with no links gets an empty
		// list, not null.
		return jdbcTemplate.query("SELECT r.role_alias FROM party_role r JOIN party_user_role ur ON ur.role_id = r.id WHERE ur.user_id = ?",
				new BeanPropertyRowMapper<PartyRolePo>(PartyRolePo.class), userId);
	}
}
