/*
 * Turns an XML mapping resource on the classpath into an LdapMap object graph, and turns bean
 * properties into LDAP attribute data. buildAttributes and setAttributesForContext each take a
 * ParameterMap, a parameter object, and a bind, rebind or modify map. Both first flatten the
 * object with getProperties into a name-to-value map. They then fill the objectclass value by
 * expanding "${name}" tokens through parsePropertyTokens, and copy each AttributeMap entry's
 * property value under its LDAP attribute name.
 */
package com.dalrevex.xmlmapper.util;

import com.dalrevex.xmlmapper.bean.ActionMap;
import com.dalrevex.xmlmapper.bean.AttributeMap;
import com.dalrevex.xmlmapper.bean.BindMap;
import com.dalrevex.xmlmapper.bean.LdapMap;
import com.dalrevex.xmlmapper.bean.LookupMap;
import com.dalrevex.xmlmapper.bean.ModifyMap;
import com.dalrevex.xmlmapper.bean.ParameterMap;
import com.dalrevex.xmlmapper.bean.RebindMap;
import com.dalrevex.xmlmapper.bean.ResultMap;
import com.dalrevex.xmlmapper.bean.SearchMap;
import com.dalrevex.xmlmapper.bean.UnbindMap;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.ClassPathResource;
import org.springframework.ldap.core.DirContextOperations;

public class LdapMapUtil {

	public static Logger logger = Logger.getLogger(LdapMapUtil.class);

	public static LdapMap parseMapXml(String resource) throws IOException {

		String xmlString = "";

		//read the xml resource into a String.
		BufferedReader reader = new BufferedReader(
									new InputStreamReader(
										new ClassPathResource(
											resource).getInputStream()
										));

		String line = null;

		// Lines are appended without line breaks, so the XML is parsed as one line; the reader
		// uses the platform default charset.
		while((line = reader.readLine()) != null) {
			xmlString += line;
		}
		
		reader.close();

		// XStream may instantiate only classes in the bean package; the aliases map XML element
		// names such as search or attrmap onto the bean classes.
		XStream xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] {"com.dalrevex.xmlmapper.bean.*"});
		xstream.alias("ldapMap", LdapMap.class);
		xstream.alias("parameterMap", ParameterMap.class);
		xstream.alias("resultMap", ResultMap.class);
		
		xstream.alias("search", SearchMap.class);
		xstream.alias("bind", BindMap.class);
		xstream.alias("rebind", RebindMap.class);
		xstream.alias("modify", ModifyMap.class);
		xstream.alias("unbind", UnbindMap.class);
		xstream.alias("lookup", LookupMap.class);

		xstream.alias("attrmap", AttributeMap.class);
		xstream.alias("actionmap", ActionMap.class);

		// Child elements sit directly inside ldapMap, parameterMap and resultMap with no wrapper
		// element, and are gathered into the named list fields.
		xstream.addImplicitCollection(LdapMap.class, "elements");
		xstream.addImplicitCollection(ParameterMap.class, "parameters");
		xstream.addImplicitCollection(ResultMap.class, "attrMaps");

		// these are the attributes
		xstream.useAttributeFor(ParameterMap.class, "id");
		// These fields are read from XML attributes, e.g. <search id="..." parameterMapId="..."
		// singleton="..."/>, rather than from child elements.
		xstream.useAttributeFor(ParameterMap.class, "className");
		xstream.useAttributeFor(ResultMap.class, "id");
		xstream.useAttributeFor(ResultMap.class, "className");
		xstream.useAttributeFor(AttributeMap.class, "propertyName");
		xstream.useAttributeFor(AttributeMap.class, "attributeName");
		xstream.useAttributeFor(ActionMap.class, "propertyName");
		xstream.useAttributeFor(ActionMap.class, "parameterId");

		xstream.useAttributeFor(ActionMap.class, "actionType");
		xstream.useAttributeFor(ActionMap.class, "id");

		xstream.useAttributeFor(BindMap.class, "id");
		xstream.useAttributeFor(BindMap.class, "parameterMapId");

		xstream.useAttributeFor(RebindMap.class, "id");
		xstream.useAttributeFor(RebindMap.class, "parameterMapId");

		xstream.useAttributeFor(ModifyMap.class, "id");
		xstream.useAttributeFor(ModifyMap.class, "parameterMapId");

		xstream.useAttributeFor(UnbindMap.class, "id");
		xstream.useAttributeFor(UnbindMap.class, "parameterMapId");

		xstream.useAttributeFor(LookupMap.class, "id");
		xstream.useAttributeFor(LookupMap.class, "parameterMapId");
		xstream.useAttributeFor(LookupMap.class, "resultMapId");

		xstream.useAttributeFor(SearchMap.class, "id");
		xstream.useAttributeFor(SearchMap.class, "parameterMapId");
		xstream.useAttributeFor(SearchMap.class, "resultMapId");
		xstream.useAttributeFor(SearchMap.class, "singleton");

		LdapMap ldapMap = (LdapMap)xstream.fromXML(xmlString);

		ldapMap.buildMaps();

		return ldapMap;
	}

	/**
	 * An objectclass attribute is added only when bindMap is a BindMap or RebindMap whose
	 * objectClass template is non-null, with its tokens filled from the parameter object's
	 * properties. With a null map or parameter list, only that objectclass attribute, if any, is
	 * returned.
	 */
	public static Attributes buildAttributes(ParameterMap map, Object parameterObject, Object bindMap) {

		Map prop = LdapMapUtil.getProperties(parameterObject);

		Attributes attributes = new BasicAttributes();

		BasicAttribute basicAttribute = new BasicAttribute("objectclass");

		String objectClass = null;

		if (bindMap instanceof BindMap) {
			objectClass = LdapMapUtil.parsePropertyTokens(((BindMap)bindMap).getObjectClass(), prop);
		} else if (bindMap instanceof RebindMap) {
			objectClass = LdapMapUtil.parsePropertyTokens(((RebindMap)bindMap).getObjectClass(), prop);
		}

		if (objectClass!=null) {
			basicAttribute.add(objectClass);
			attributes.put(basicAttribute);
		}

		if(map==null || map.getParameters()==null) {
			return attributes;
		}

		Iterator it = map.getParameters().iterator();

		while(it.hasNext()) {

			Object ele = it.next();

			// Entries other than AttributeMap are skipped. Each AttributeMap puts its
			// attributeName with the value of its propertyName, which is null when the object has
			// no such non-null property.
			if (!(ele instanceof AttributeMap)) {
				continue;
			}

			AttributeMap attrMap = (AttributeMap)ele;

			attributes.put(attrMap.getAttributeName(),prop.get(attrMap.getPropertyName()));
		}

		return attributes;
	}

	/**
	 * modifyMap is dereferenced unchecked, so it must be non-null. objectclass is set before the
	 * parameter-map check, so it is written even when map is null.
	 */
	public static void setAttributesForContext(DirContextOperations context, ParameterMap map, Object parameterObject, ModifyMap modifyMap) {

		Map prop = LdapMapUtil.getProperties(parameterObject);

		String objectClass = LdapMapUtil.parsePropertyTokens(modifyMap.getObjectClass(), prop);

		context.setAttributeValue("objectclass",objectClass);

		if(map==null || map.getParameters()==null) {
			return;
		}

		Iterator it = map.getParameters().iterator();

		while(it.hasNext()) {

			Object ele = it.next();

			if (!(ele instanceof AttributeMap)) {
				continue;
			}

			AttributeMap attrMap = (AttributeMap)ele;

			context.setAttributeValue(attrMap.getAttributeName(),prop.get(attrMap.getPropertyName()));
		}
	}

	/**
	 * Replaces each "${name}" token with the property's toString(), or "" when the property is
	 * absent or null; a null string or null map returns the input unchanged. For "cn=${name},ou=x"
	 * with name=Bob, start 3, end 9, prepend "cn=", propName "name" and append ",ou=x" give
	 * "cn=Bob,ou=x". A "${" with no later "}" ends the loop and stays as is.
	 */
	public static String parsePropertyTokens(String string, Map properties) {

		final String OPEN = "${";
		final String CLOSE = "}";

		String newString = string;

		if (newString != null && properties != null) {
			
			int start = newString.indexOf(OPEN);
			int end = newString.indexOf(CLOSE, start);

			// Each pass looks for the next "}" after the token's "${", and the next token after the
			// inserted value, so a value that itself contains "${...}" is not expanded again.
			while (start > -1 && end > start) {
				
				String prepend = newString.substring(0, start);
				String append = newString.substring(end + CLOSE.length());
				String propName = newString.substring(start + OPEN.length(), end);
				
				String propValue = properties.get(propName)!=null?properties.get(propName).toString():"";

				if (propValue == null)
					newString = prepend + append;
				else {
					newString = prepend + propValue + append;
				}

				start = newString.indexOf(OPEN, newString.length() - append.length());
				end = newString.indexOf(CLOSE, start);
			}

		}

		return newString;
	}

	/**
	 * Returns readable bean properties by name, skipping "class" and null values; a null object or
	 * a failing PropertyUtils.describe yields an empty map.
	 */
	public static Map getProperties(Object object) {
		
		if (object==null) {
			return new HashMap();
		}

		Map nameValues = null;

		try{
			nameValues = PropertyUtils.describe(object);
		}catch(Exception e) {
			e.printStackTrace();
			return new HashMap();
		}

		Iterator propertyNames = nameValues.keySet().iterator();

		String propertyName = null;
		Object value = null;

		Map properties = new HashMap();

		while(propertyNames.hasNext()) {
			
			propertyName = (String)propertyNames.next();
			
			if (propertyName.equals("class")) {
				continue;
			}

			try{
				// A getter that throws counts as null, so that property is left out.
				value = PropertyUtils.getProperty(object,propertyName);
			}catch(Exception e) {
				value = null;
		  	}

			if (value!=null) {
				// A Map-valued property is not stored under its own name; its entries are merged
				// in instead, so keys can collide with other property names, and the later put
				// wins.
				if (value instanceof Map) {
					properties.putAll((Map)value);
				} else {
					properties.put(propertyName,value);
				}
			}

		}

		logger.debug("Properties: " + properties);

		return properties;

	}

}
