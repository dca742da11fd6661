package com.dalrevex.xmlmapper.core;

import com.dalrevex.xmlmapper.util.LdapMapUtil;
import com.dalrevex.xmlmapper.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Static builders that load a Spring bean file, resolve property tokens in it, and return a client
 * whose map is already parsed.
 */
public class LdapMapTransactedClientFactory 
{
	/**
	 * Protected so callers use the static methods, while subclassing stays possible.
	 */
	protected LdapMapTransactedClientFactory()
	{
	}
	
	/**
	 * LdapMapClient is Spring IoC object bean. In general, it's used by configuring 
	 * its ldapMapResource parameter which points to ldap map xml resource path. Then, 
	 * its initializeResource() method is needed to call to parse data map.
	 * @param String propertiesFile - defined properties used by xml data map.
	 * @return LdapMapClient object.
	 * @throws IOException
	 */
	public static LdapMapClient buildLdapMapClient(String propertiesFile) throws IOException
	{
		// Default bean file, loaded from the classpath.
		return buildLdapMapClient(
				"com/dalrevex/xmlmapper/core/ldap_tran.cfg.xml", propertiesFile);
	}
	
	/**
	 * LdapMapClient is Spring IoC object bean. In general, it's used by configuring 
	 * its ldapMapResource parameter which points to ldap map xml resource path. Then, 
	 * its initializeResource() method is needed to call to parse data map.
	 * @param String configFile points to configuration file for IoC.
	 * @param String propertiesFile - defined properties used by xml data map.
	 * @return LdapMapClient object.
	 * @throws IOException
	 */
	public static LdapMapClient buildLdapMapClient(String configFile, String propertiesFile) throws IOException
	{
		Properties prop = ResourceUtil.getResourceAsProperties(propertiesFile);
		
		Resource resource = new ClassPathResource(configFile);
		
		return buildLdapMapClient(resource, prop);
	}
	
	/**
	 * LdapMapClient is Spring IoC object bean. In general, it's used by configuring 
	 * its ldapMapResource parameter which points to a ldap map xml resource path. Then, 
	 * its initializeResource() method is needed to call to parse data map.
	 * @param Resource resource point to configuration file for IoC.
	 * @param Properties properties - defined properties used by xml data map.
	 * @return LdapMapClient object.
	 * @throws IOException
	 */
	public static LdapMapClient buildLdapMapClient(Resource resource, Properties properties) throws IOException
	{
		// The text is read as UTF-8 and later encoded back as UTF-8, so non-ASCII characters
		// survive.
		BufferedReader in = new BufferedReader(new InputStreamReader(resource.getInputStream(), "UTF-8")); 
		String s=""; 
		String xml = ""; 
		// readLine drops line breaks and lines are joined with nothing between them, so
		// "<bean\nid=" becomes "<beanid=". Keep whitespace before line ends in the config.
		while((s=in.readLine())!=null){ 
		   xml+=s; 
		} 
		in.close();

		// Tokens are replaced in the raw text before Spring parses it.
		String newXml = LdapMapUtil.parsePropertyTokens(xml, properties);
		
		Resource newResource =
			new ByteArrayResource(newXml.getBytes("UTF-8"));
		
		return buildLdapMapClient(newResource);
	}
	
	/**
	 * LdapMapClient is Spring IoC object bean. In general, it's used by configuring 
	 * its ldapMapResource parameter which points to a ldap map xml resource path. Then, 
	 * its initializeResource() method is needed to call to parse data map.
	 * @param Resource points to configuration file for IoC.
	 * @return LdapMapClient object.
	 */
	public static LdapMapClient buildLdapMapClient(Resource resource) throws IOException
	 {
		// The bean file must define a bean named "ldapMapTransactedClient" that implements
		// LdapMapClient.
		BeanFactory factory = new XmlBeanFactory(resource); 
		
		LdapMapClient ldapMapTransactedClient = 
			(LdapMapClient)factory.getBean("ldapMapTransactedClient");
		
		// Parses the map now so the returned client is ready to use. A bad map path fails here
		// with IOException.
		ldapMapTransactedClient.initializeResource();
		
		return ldapMapTransactedClient; 
	}
}
