package com.dalrevex.xmlmapper.dto;

/**
 * The Interface XmlMapperDTO provides a common interface
 * that all managed objects must implement.
 */
public interface XmlMapperDTO {

	
	/**
	 * The method that is used as the key for the managed object.	
	 * @return dn
	 */
	public String getDn();
	
	/**
	 * The setter for the DN field in the managed object. 
	 * @param dn
	 */
	public void setDn(String dn);
}
