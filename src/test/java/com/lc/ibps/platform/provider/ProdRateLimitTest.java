/*
 * Runs the grant check under the prod profile.
 */
package com.lc.ibps.platform.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "spring.profiles.active=prod")
public class ProdRateLimitTest extends AbstractApiGrantTest {
	@Test
	public void rateLimitDecidesInProd() {
		// In prod the limit column applies: limit 1 with a null testLimit allows the first call,
		// unlike a null testLimit under the default profile.
		grant("user", "alice", "prod-1", "/prod", 1, null);
		assertEquals(true, check("/prod", "", "alice").get("data"));
	}
}
