/*
 * Base for providers: a logger named after the concrete subclass and a helper turning an exception
 * into a failed APIResult.
 */
package com.lc.ibps.cloud.provider;

import com.lc.ibps.cloud.entity.APIResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * provider 基类。
 */
public abstract class GenericProvider {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected void setExceptionResult(APIResult<?> result, int state, String message, Exception e) {
		result.setState(state);
		result.setMessage(message);
		// Only the exception's message reaches the client; the stack trace goes to the error log.
		result.setCause(e.getMessage());
		logger.error(message, e);
	}
}
