package com.lc.ibps.platform.provider;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Enters rows with JdbcTemplate and calls the grant check over HTTP. Each grant gets its own
 * api_key, since the provider's limiter cache is static and keyed by it.
 */
public abstract class AbstractApiGrantTest {
	@Autowired
	protected TestRestTemplate restTemplate;
	@Autowired
	protected JdbcTemplate jdbcTemplate;

	/**
	 * Rows left by earlier tests could grant access, so every table is emptied first.
	 */
	@BeforeEach
	public void clean() {
		for (String table : new String[] { "auth_api_grant", "auth_client", "party_user", "party_role", "party_user_role" }) {
			jdbcTemplate.update("DELETE FROM " + table);
		}
	}

	protected void grant(String grantType, String grantKey, String apiKey, String apiUrl, Integer limit, Integer testLimit) {
		// Values follow the table's column order, and apiKey fills both the first column and
		// api_key.
		jdbcTemplate.update("INSERT INTO auth_api_grant VALUES (?, ?, ?, ?, ?, ?, ?)", apiKey, grantType, grantKey, apiKey, apiUrl, limit, testLimit);
	}

	protected Map<?, ?> check(String uri, String clientId, String account) {
		// The JSON APIResult decodes into a Map, so state arrives as Integer and data as Boolean.
		return restTemplate.getForObject("/auth/api/grant/hasApiGrant?uri={uri}&clientId={clientId}&account={account}", Map.class, uri, clientId, account);
	}
}
