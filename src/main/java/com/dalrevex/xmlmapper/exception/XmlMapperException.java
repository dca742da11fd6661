/*
 * Unchecked Spring data-access exception for mapper errors, carrying a message and optionally its
 * cause.
 */
package com.dalrevex.xmlmapper.exception;

import org.springframework.dao.DataAccessException;

public class XmlMapperException extends DataAccessException {

	public XmlMapperException(String msg) {
		super(msg);
	}
	
	public XmlMapperException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
