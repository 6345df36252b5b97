/*
 * Integration tests of the grant check under the default profile, called over HTTP on a random
 * port. Each test enters its own rows, then asserts the data flag and, for authorization failures,
 * the state code, covering role lookup, how an account's grants shadow client grants, the api
 * scope rule, path patterns and per-grant rate limits.
 */
package com.lc.ibps.platform.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
public class PlatformAuthApiGrantProviderTest extends AbstractApiGrantTest {
	@Test
	public void startsAndAllowsMatchingUserGrant() {
		grant("user", "alice", "user-1", "/orders/list", null, 10);
		assertEquals(true, check("/orders/list", "", "alice").get("data"));
	}

	@Test
	public void roleGrantAllowsAccountWithoutUserGrant() {
		// Links account bob to role alias admin through user id u1 and role id r1; bob has no user
		// grant of his own.
		jdbcTemplate.update("INSERT INTO party_user VALUES (?, ?)", "u1", "bob");
		jdbcTemplate.update("INSERT INTO party_role VALUES (?, ?)", "r1", "admin");
		jdbcTemplate.update("INSERT INTO party_user_role VALUES (?, ?)", "u1", "r1");
		grant("role", "admin", "role-1", "/admin", null, 10);
		assertEquals(true, check("/admin", "", "bob").get("data"));
	}

	@Test
	public void userGrantWithoutMatchDoesNotConsultClient() {
		jdbcTemplate.update("INSERT INTO auth_client VALUES (?, ?)", "c1", "api");
		grant("user", "alice", "shadow-1", "/other", null, 10);
		grant("client", "c1", "shadow-2", "/orders", null, 10);
		// Client c1 would allow /orders, yet alice's unrelated user grant alone decides, so the
		// answer is false, not an auth error.
		assertEquals(false, check("/orders", "c1", "alice").get("data"));
	}

	@Test
	public void clientGrantNeedsApiScope() {
		// The space after the comma must be trimmed for c1's api to count.
		jdbcTemplate.update("INSERT INTO auth_client VALUES (?, ?), (?, ?)", "c1", "openid, api", "c2", "openid");
		grant("client", "c1", "client-1", "/orders", null, 10);
		grant("client", "c2", "client-2", "/orders", null, 10);
		assertEquals(true, check("/orders", "c1", "").get("data"));
		// A client lacking the api scope is an authorization error, not just a false answer.
		assertAuthError(check("/orders", "c2", ""));
	}

	@Test
	public void blankClientIdAndAccountIsAuthError() {
		assertAuthError(check("/orders", "", ""));
	}

	@Test
	public void patternSegmentsMatchOneSegmentEach() {
		grant("user", "alice", "pattern-1", "/a/{id}", null, 10);
		grant("user", "alice", "pattern-2", "/c/*/d", null, 10);
		// {id} and * each stand for exactly one segment: /a/{id} misses the longer /a/42/b, and *
		// cannot replace the literal c.
		assertEquals(false, check("/a/42/b", "", "alice").get("data"));
		assertEquals(false, check("/z/x/d", "", "alice").get("data"));
		assertEquals(true, check("/a/42", "", "alice").get("data"));
		assertEquals(true, check("/c/x/d", "", "alice").get("data"));
	}

	@Test
	public void testRateLimitDecides() throws Exception {
		// The default profile uses testLimit: one call per second for alice, while bob's limit of
		// 100 is ignored and his null testLimit denies.
		grant("user", "alice", "limit-1", "/limited", null, 1);
		grant("user", "bob", "limit-2", "/unlimited", 100, null);
		assertEquals(true, check("/limited", "", "alice").get("data"));
		Map<?, ?> second = check("/limited", "", "alice");
		assertEquals(false, second.get("data"));
		// The denied response reports limit 0 in its variables.
		assertEquals(0, ((Map<?, ?>) second.get("variables")).get("limit"));
		assertEquals(false, check("/unlimited", "", "bob").get("data"));

		// Concurrent first calls on a new grant share one limiter: one permit in all.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		// A new grant each round makes eight threads race to create its limiter; 50 rounds make a
		// lost race likely to show.
		for (int round = 0; round < 50; round++) {
			String uri = "/burst/" + round;
			grant("user", "alice", "burst-" + round, uri, null, 1);
			int allowed = 0;
			for (Future<Object> result : pool.invokeAll(Collections.nCopies(8, (Callable<Object>) () -> check(uri, "", "alice").get("data")))) {
				allowed += Boolean.TRUE.equals(result.get()) ? 1 : 0;
			}
			// Exactly one of the eight concurrent calls may pass under a one-per-second limit.
			assertEquals(1, allowed);
		}
		pool.shutdown();
	}

	private void assertAuthError(Map<?, ?> result) {
		assertEquals(StateEnum.ERROR_SYSTEM_AUTH.getCode(), result.get("state"));
		assertEquals(false, result.get("data"));
	}
}
