/*
 * Runs the grant check with app.limit=false.
 */
package com.lc.ibps.platform.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "app.limit=false")
public class NoRateLimitTest extends AbstractApiGrantTest {
	@Test
	public void noLimitWhenLimitingIsOff() {
		grant("user", "alice", "off-1", "/off", null, null);
		// With limiting off, a grant with both limits null still allows the call, whereas the
		// default profile denies when testLimit is null.
		assertEquals(true, check("/off", "", "alice").get("data"));
	}
}
