package com.dalrevex.xmlmapper.util;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * A missing resource throws an IOException rather than giving empty properties, so a wrong path
 * shows up at once.
 */
public class ResourceUtil {

	/**
	 * Loads a properties file from the classpath.
	 * @param resource classpath path of the properties file.
	 * @return the properties it holds.
	 * @throws IOException if the resource cannot be read.
	 */
	public static Properties getResourceAsProperties(String resource) throws IOException {

		return PropertiesLoaderUtils.loadProperties(new ClassPathResource(resource));
	}
}
