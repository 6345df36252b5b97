/*
 * HTTP contract for the grant check: GET /auth/api/grant/hasApiGrant takes uri, clientId and
 * account as query parameters and answers with an APIResult whose data is the decision.
 */
package com.lc.ibps.platform.api;

import com.lc.ibps.cloud.entity.APIResult;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 接口授权服务。
 */
@RequestMapping("/auth/api/grant")
@ResponseBody
public interface IAuthApiGrantService {
	@GetMapping("/hasApiGrant")
	APIResult<Boolean> hasApiGrant(String uri, String clientId, String account);
}
