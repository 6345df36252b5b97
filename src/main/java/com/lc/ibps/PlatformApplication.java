/*
 * Starts the platform service as a Spring Boot application that registers with service discovery,
 * enables Feign clients and Hystrix, and scans servlet components.
 */
package com.lc.ibps;

import com.lc.ibps.cloud.bootstrap.AbstractBasicCommandLineRunner;

import java.io.IOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ImportResource;

/**
 * Spring Boot creates no DataSource, data-source transaction manager or Mongo beans on its own
 * here; more bean definitions are loaded from classpath:conf/ibps-context.xml.
 */
@EnableDiscoveryClient
@EnableFeignClients
@EnableHystrix
@SpringBootApplication
@ServletComponentScan
@EnableAutoConfiguration(exclude = { DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class, MongoAutoConfiguration.class, MongoDataAutoConfiguration.class })
@ImportResource(locations = { "classpath:conf/ibps-context.xml" })
public class PlatformApplication extends AbstractBasicCommandLineRunner {
	public static void main(String[] args) throws IOException {
		// SpringApplication.run builds and refreshes the context from this class's annotations and
		// passes the command-line arguments through to it.
		SpringApplication.run(PlatformApplication.class, args);
	}
}
