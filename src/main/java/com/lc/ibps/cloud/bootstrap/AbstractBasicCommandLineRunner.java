/*
 * Base for startup runners: Spring Boot calls run once the context is ready, and it logs which
 * runner started.
 */
package com.lc.ibps.cloud.bootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.util.ClassUtils;

/**
 * 应用启动基类，启动完成后记录日志。
 */
public abstract class AbstractBasicCommandLineRunner implements CommandLineRunner {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBasicCommandLineRunner.class);

	@Override
	public void run(String... args) {
		// getUserClass unwraps a CGLIB proxy subclass so the log shows the declared class name.
		LOGGER.info("{} has started.", ClassUtils.getUserClass(getClass()).getSimpleName());
	}
}
