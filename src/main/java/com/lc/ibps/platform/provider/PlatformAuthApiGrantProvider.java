/*
 * Answers whether a user account or a client may call a given API URI, and throttles calls per
 * granted API. hasApiGrant collects the account's own grants plus those of all its roles. It falls
 * back to the client's grants only when that yields none and the client has the API scope.
 * hasGrant walks the grants in order and accepts either an exact URI match or a segment-by-segment
 * match where {name} and * segments match any value. On a match, limiting draws a permit from a
 * Guava RateLimiter kept per API key in a static map, so the rate holds across all requests in
 * this JVM.
 */
package com.lc.ibps.platform.provider;

import cn.hutool.core.text.StrSpliter;

import com.google.common.util.concurrent.RateLimiter;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.auth.constants.ApiGrantType;
import com.lc.ibps.auth.constants.Scope;
import com.lc.ibps.auth.persistence.entity.AuthApiGrantPo;
import com.lc.ibps.auth.repository.AuthApiGrantRepository;
import com.lc.ibps.auth.repository.AuthClientRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyRoleRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.platform.api.IAuthApiGrantService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.eclipse.collections.impl.map.mutable.ConcurrentHashMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 接口授权管理，provider 实现类。
 */
@Api(tags = "接口授权管理", value = "接口授权管理 ")
@Service
public class PlatformAuthApiGrantProvider extends GenericProvider implements IAuthApiGrantService {
	@Resource
	private AuthClientRepository authClientRepository;
	@Resource
	private AuthApiGrantRepository authApiGrantRepository;
	@Resource
	private PartyRoleRepository partyRoleRepository;
	@Resource
	private PartyUserRepository partyUserRepository;

	@Autowired
	private Environment environment;

	// 存放限流器
	private static Map<String, RateLimiter> rateLimiterCache = new ConcurrentHashMap<String, RateLimiter>();


	/**
	 * 判断当前用户是否具有接口授权。<br/>
	 * api授权允许用户授权、角色授权、Client授权。用户授权与角色授权合并判断，无用户及角色授权时再判断Client授权。<br/>
	 * 角色授权是采用并集结果，有多个角色时，一个角色有权限，则最终结果就是有权限。<br/>
	 * clientId与account至少填写一个参数，account优先。
	 * @param uri 接口URL
	 * @param clientId 客户端id
	 * @param account 用户账号
	 * @return true 有接口(或URL对应)授权，false 无接口(或URL对应)授权
	 */
	@Override
	@ApiOperation(value = "判断接口授权", notes = "根据传入接口地址，判断是否存在接口授权。应用接入标识、用户账号至少必填一个参数.")
    public APIResult<Boolean> hasApiGrant(
    								   @ApiParam(name = "uri", value = "接口地址", required = true) @RequestParam(name = "uri", required = true) String uri,
    								   @ApiParam(name = "clientId", value = "应用接入标识", required = false) @RequestParam(name = "clientId", required = false) String clientId,
									   @ApiParam(name = "account", value = "用户账号", required = false) @RequestParam(name = "account", required = false) String account) {


		APIResult<Boolean> result = new APIResult<Boolean>();
		// Data starts as false, so any thrown error or unmatched URI leaves the answer as no
		// grant; only hasGrant sets it to true.
		result.setData(false);

		List<AuthApiGrantPo> authApiGrants = null;

		try {
			// Without either identifier there is nothing to look grants up by, so the request
			// fails through the catch below.
			if(StringUtil.isBlank(clientId) && StringUtil.isBlank(account)) {
				throw new BaseException("应用接入标识clientId、用户账号account至少必填一个参数");
			}

			// 1.判断用户授权 ====================================================================
			if(StringUtil.isNotBlank(account)) {
				authApiGrants = this.authApiGrantRepository.findByGrantTypeGrantKey(ApiGrantType.USER.getValue(), account);
				// 确保authApiGrants不为空
				if(BeanUtils.isEmpty(authApiGrants)) {
					// A mutable list is needed because role grants are added to it next, and an
					// empty list still lets the later check fall through to the client branch.
					authApiGrants = new ArrayList<AuthApiGrantPo>();
				}

				// 2.判断用户角色授权 ==================================================================
				// 用户角色授权 - 注意：这些角色只是用户的一般角色，而不是同时具有API授权的角色
				PartyUserPo user = partyUserRepository.getByAccount(account);
				if(BeanUtils.isNotEmpty(user)){
					List<PartyRolePo> roles = partyRoleRepository.findRoleByUID(user.getUserId());
					if(BeanUtils.isNotEmpty(roles)) {
						List<AuthApiGrantPo> tmpAuthApiGrants = null;
						for( PartyRolePo role : roles) {
							tmpAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKey(ApiGrantType.ROLE.getValue(), role.getRoleAlias());
							// 合并角色授权
							if(BeanUtils.isNotEmpty(tmpAuthApiGrants)) {
								// Entries equal to this role's grants are removed before adding,
								// so a grant shared by the user and several roles appears once, as
								// judged by AuthApiGrantPo equality.
								authApiGrants.removeAll(tmpAuthApiGrants);
								authApiGrants.addAll(tmpAuthApiGrants);
							}
						}
					}
				}

			}

			// 3.判断授权 ====================================================================
			// 可以用户未授权，而采用Client授权的情况，所以要与参数clientId是否为空，及authApiGrants是否为空，进行判断
			if(BeanUtils.isNotEmpty(authApiGrants)) {
				// User and role grants take precedence: when any exist, the client's grants are
				// not consulted, even if none of them matches the URI.
				hasGrant(uri, result, authApiGrants);
			}
			// 4.判断client授权
			else if(BeanUtils.isEmpty(authApiGrants) && StringUtil.isNotBlank(clientId)) {
				// 4.1 检查Client授权是否含有 api的访问权限
				if (!authClientRepository.isValidScope(clientId, Scope.API.getValue())) {
					// The client branch is reached when account is blank (list still null) or the
					// account has no user or role grants; a client without the API scope ends in
					// the auth error below.
					throw new BaseException("Auth client is not validated for api scope.");
				}
				authApiGrants = this.authApiGrantRepository.findByGrantTypeGrantKey(ApiGrantType.CLIENT.getValue(), clientId);
				if(BeanUtils.isNotEmpty(authApiGrants)) {
					hasGrant(uri, result, authApiGrants);
				}
			}

		} catch (Exception e) {
			// Every failure, including the missing-parameter and scope checks, ends here with the
			// system auth error code.
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_AUTH.getCode(), StateEnum.ERROR_SYSTEM_AUTH.getText(), e);
		}

		return result;
	}

	private void hasGrant(String uri, APIResult<Boolean> result, List<AuthApiGrantPo> authApiGrants) {
		// 拆分当前url
		String[] uriArray = StrSpliter.splitPathToArray(uri);
		// The active profile chooses between the production and test limits in getLimit.
		String env = environment.getProperty("spring.profiles.active");
		// Limiting is on when app.limit is absent and off for any value other than true, compared
		// case-insensitively.
		boolean isLimit = Boolean.valueOf(environment.getProperty("app.limit", "true"));
		// 循环判断每个授权 api url
		for(AuthApiGrantPo authApiGrant : authApiGrants) {
			// 判断是否相同
			if(authApiGrant.getApiUrl().equals(uri)) {
				if(isLimit) {
					// 接口限流
					try {
						limiting(env, authApiGrant);
					} catch (Exception e) {
						// A refused permit reports no grant and adds a limit variable of 0, which
						// sets throttling apart from a missing grant in the result.
						result.setData(false);
						result.addVariable("limit", 0);
						break;
					}
				}
				result.setData(true);
				break;
			}

			// 拆分授权 api url
			String[] grantUrlArray = StrSpliter.splitPathToArray(authApiGrant.getApiUrl());
			// 长度不同，判断错误
			if(uriArray.length != grantUrlArray.length) {
				// Segments are compared position by position, so a * or {name} stands for exactly
				// one segment and paths of different depth never match.
				continue;
			}

			// 分段判断每个值是否相同
			String uriElement = null;
			String grantUrlElement = null;
			// Matches a whole segment wrapped in braces, such as {id}.
			String pattern = "^\\{.*\\}$";
			boolean isMatch = false;
			for (int i = 0, len = uriArray.length; i < len; i++) {
				uriElement = uriArray[i];
				grantUrlElement = grantUrlArray[i];

				// 判断是否是路径变量名
				if(StringValidator.valid(pattern, grantUrlElement) || "*".equals(grantUrlElement)) {
					// For uri /user/get/42 and grant /user/get/{id}, user and get match literally
					// and {id} matches 42, so isMatch ends true.
					isMatch = true;
				}
				// 判断每段是否相同
				else if(!grantUrlElement.equals(uriElement)) {
					isMatch = false;
					break;
				} else {
					isMatch = true;
				}
			}

			// Only the first matching grant is rate-limited and decides the result; later grants
			// are not checked.
			if(isMatch) {
				if(isLimit) {
					// 接口限流
					try {
						limiting(env, authApiGrant);
					} catch (Exception e) {
						result.setData(false);
						result.addVariable("limit", 0);
						break;
					}
				}
				result.setData(true);
				break;
			}
		}
	}

	/**
	 * 接口限流
	 */
	private void limiting(String env, AuthApiGrantPo authApiGrant){
		// 获取 limit
		double limit = getLimit(env, authApiGrant);
		logger.debug("Interface[{}] allowed {} requests for 1 second.", authApiGrant.getApiUrl(), limit);

		RateLimiter limiter = getRateLimiter(limit, authApiGrant);

		// tryAcquire does not wait: it returns false at once when no permit is free at the current
		// per-second rate.
		boolean ok = limiter.tryAcquire();
		logger.debug("Current limiting is {}.", ok);
		if(!ok){
			throw new BaseException("Interface["+authApiGrant.getApiUrl()+"] is limiting.");
		}
	}

	/**
	 * 从缓存中取RateLimiter，若无则创建
	 */
	private RateLimiter getRateLimiter(double limit, AuthApiGrantPo authApiGrant) {
		RateLimiter limiter = null;
		// Limiters are keyed by API key, so the rate from the first creation stays in force; a
		// different limit passed later for the same key is not applied.
		if (rateLimiterCache.containsKey(authApiGrant.getApiKey())) {
			limiter = rateLimiterCache.get(authApiGrant.getApiKey());
			logger.debug("limiter ==> {}, {}, is old.", limiter, authApiGrant.getApiKey());
		} else {
			// RateLimiter.create rejects a rate of zero or less with an exception, which hasGrant
			// handles the same way as a refused permit.
			limiter = RateLimiter.create(limit);
			// If two threads create a limiter for the same key at once, putIfAbsent keeps the
			// first and the other thread adopts it, so all callers share one limiter per key.
			RateLimiter cached = rateLimiterCache.putIfAbsent(authApiGrant.getApiKey(), limiter);
			if (cached != null) {
				limiter = cached;
			}
			logger.debug("limiter ==> {}, {} is new, max requests is {} for 1 second.", limiter, authApiGrant.getApiKey(), limit);
		}
		return limiter;
	}

	/**
	 * 根据不同环境，获取 limit
	 */
	private double getLimit(String env, AuthApiGrantPo authApiGrant) {
		// Any profile other than exactly prod, including no active profile, uses the test limit.
		if ("prod".equals(env)) {
			return authApiGrant.getLimit().doubleValue();
		} else {
			// 测试环境 limit
			return authApiGrant.getTestLimit().doubleValue();
		}
	}
}
