/*
 * Runs the LDAP operations declared in a parsed XML map against a Spring LdapTemplate.
 * initializeResource must run after the resource path is set, so that ldapMapBean exists before
 * any operation reads it. Each operation finds its map element by id and optionally loads a
 * parameter map. When that map names a class, the operation checks the parameter object's class,
 * resolves property tokens in the DN, base, filter and scope from the object's properties, and
 * calls the template. invokeNestedAction then walks the action entries of the parameter or result
 * map, which can call bind, modify, search or the list variants in turn.
 */
package com.dalrevex.xmlmapper.core;

import com.dalrevex.xmlmapper.LdapMapConstants.ActionType;
import com.dalrevex.xmlmapper.bean.ActionMap;
import com.dalrevex.xmlmapper.bean.BindMap;
import com.dalrevex.xmlmapper.bean.LdapMap;
import com.dalrevex.xmlmapper.bean.LookupMap;
import com.dalrevex.xmlmapper.bean.ModifyMap;
import com.dalrevex.xmlmapper.bean.ParameterMap;
import com.dalrevex.xmlmapper.bean.RebindMap;
import com.dalrevex.xmlmapper.bean.ResultMap;
import com.dalrevex.xmlmapper.bean.SearchMap;
import com.dalrevex.xmlmapper.bean.UnbindMap;
import com.dalrevex.xmlmapper.dto.XmlMapperDTO;
import com.dalrevex.xmlmapper.exception.XmlMapperException;
import com.dalrevex.xmlmapper.util.LdapMapUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.directory.Attributes;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapTemplate;

/**
 * This is Auto-Configuration Client Provider for LDAP XML Mapper.
 */
public class LdapMapClientProvider implements LdapMapClient
{
	
	/**
	 * Used only in invokeNestedAction, to log a failure to write a nested search result onto the
	 * result object.
	 */
	public static Logger logger = Logger.getLogger(LdapMapClientProvider.class);

	/**
	 * Every directory call goes through this template, so it must be set before any operation
	 * runs.
	 */
	private LdapTemplate ldapTemplate;

	/**
	 * Path that initializeResource hands to LdapMapUtil.parseMapXml.
	 */
	private String ldapMapResource;
	
	/**
	 * Holds the ordered element list that execute scans, and the per-kind tables keyed by id that
	 * each operation method reads. It is filled by initializeResource or setLdapMapBean.
	 */
	private LdapMap ldapMapBean;
	
	/**
	 * Set LDAP Template.
	 * @param ldapTemplate
	 */
	public void setLdapTemplate(LdapTemplate ldapTemplate)
	{
		this.ldapTemplate = ldapTemplate;
	}
	
	/**
	 * 
	 * @return LDAP Template
	 */
	public LdapTemplate getLdapTemplate()
	{
		return this.ldapTemplate;
	}

	/**
	 * Set LDAP Xml Map resource path.
	 * @param ldapMapResource is the LDAP Xml Map resource path that define your LDAP meta-data definition file.
	 */
	public void setLdapMapResource(String ldapMapResource)
	{
		this.ldapMapResource = ldapMapResource;
	}

	/**
	 * 
	 * @return LDAP XML Map resource
	 */
	public String getLdapMapResource()
	{
		return this.ldapMapResource;
	}
	
	/**
	 * Set LdapMap JAVA bean for LDAP Xml Mapper tool use.
	 * @param ldapMapBean is LdapMap JAVA bean that represents LDAP meta-data definition.
	 */
	public void setLdapMapBean(LdapMap ldapMapBean)
	{
		this.ldapMapBean = ldapMapBean;
	}

	/**
	 * 
	 * @return Get LdapMap JAVA bean for LDAP Xml Mapper tool use.
	 */
	public LdapMap getLdapMapBean()
	{
		return this.ldapMapBean;
	}

	/**
	 * Replaces any earlier bean with a fresh parse, so ldapMapResource must already be set.
	 */
	public void initializeResource() throws IOException
	{
		this.ldapMapBean = LdapMapUtil.parseMapXml(this.ldapMapResource);
	}

	/**
	 * Scans the elements in declaration order and runs the first element whose kind and id both
	 * match. If a bind and a search share the id "user", whichever is listed first runs. It
	 * returns the lookup or search result, and null for write operations or when no element
	 * matches.
	 */
	public Object execute(String id, Object parameterObject) throws DataAccessException 
	{
		List elements = this.ldapMapBean.getElements();
		
		// A null or empty element list fails at once, before any id is compared.
		if(elements == null || elements.size() <= 0)
		{
			throw new XmlMapperException("LDAP Map XML is empty.");
		}

		Object result = null;
		
		Iterator it = elements.iterator();
		while(it.hasNext())
		{
			Object ele = it.next();
			
			if(ele instanceof BindMap)
			{
				// A bind with a different id moves on to the next element; a match runs once and
				// stops the scan.
				if(!((BindMap)ele).getId().equals(id))
				{
					continue;
				}
				
				this.bind(id, parameterObject);
				break;
			}
			else if(ele instanceof RebindMap)
			{
				if(!((RebindMap)ele).getId().equals(id))
				{
					continue;
				}
				
				this.rebind(id, parameterObject);
				break;
			}
			else if(ele instanceof UnbindMap)
			{
				// The test is written the other way round, but it behaves like the other branches:
				// a match runs and stops the scan, and a mismatch falls through to the next
				// element.
				if(((UnbindMap)ele).getId().equals(id))
				{
					this.unbind(id, parameterObject);
					break;
				}
			}
			else if(ele instanceof LookupMap)
			{
				if(!((LookupMap)ele).getId().equals(id))
				{
					continue;
				}
				
				result = this.lookup(id, parameterObject);
				break;
			}
			else if(ele instanceof SearchMap)
			{
				if(!((SearchMap)ele).getId().equals(id))
				{
					continue;
				}
				
				result = this.search(id, parameterObject);
				break;
			}
			else if(ele instanceof ModifyMap)
			{
				if(!((ModifyMap)ele).getId().equals(id))
				{
					continue;
				}
				
				this.modify(id, parameterObject);
				break;
			}
			else if(ele instanceof ParameterMap || ele instanceof ResultMap)
			{
				//do nothing.
			}
		}
		
		
		// Still null here for bind, rebind, unbind and modify, and when no id matched.
		return result;
	}

	/**
	 * For LDAP Bind command.
	 */
	public void bind(String id, Object parameterObject) throws DataAccessException
	{
		// An id missing from the bind table is an error. Matching by execute alone does not
		// guarantee the id is present here.
		BindMap bindMap = (BindMap)this.ldapMapBean.getBindElements().get(id);
		if(bindMap == null)
		{
			throw new XmlMapperException("request id:" + id + " is not found in bindMap table from xml data map file.");
		}
		
		ParameterMap paramMap = null;

		// A null or empty parameterMapId means no parameter map. An id not found in the parameter
		// table also leaves paramMap null, with no error raised.
		if(bindMap.getParameterMapId() != null && !bindMap.getParameterMapId().equals(""))
		{
			paramMap = (ParameterMap)this.ldapMapBean.getParameterElements().get(bindMap.getParameterMapId());
		}
		
		// The class check uses exact identity, so an instance of a subclass of the named class is
		// rejected. When no class name is given, any object is accepted.
		if(paramMap != null && paramMap.getClassName() != null && !paramMap.getClassName().equals(""))
		{
			try
			{
				if(parameterObject.getClass() != Class.forName(paramMap.getClassName()))
				{
					throw new XmlMapperException("parameterObject with class: " 
							+ parameterObject.getClass().getName() + " is not consistent with className: " 
							+ paramMap.getClassName() + " that defined in paramaterMap.");
				}
			}
			catch(ClassNotFoundException cnfe)
			{
				throw new XmlMapperException("ClassName:" + paramMap.getClassName() + " is not found in classpath.");
			}
		}

		// The attributes must be built before the bind, because the entry is created with this set
		// alone and a null bound object.
		Attributes attrs = LdapMapUtil.buildAttributes(paramMap, parameterObject, bindMap);

		Map prop = LdapMapUtil.getProperties(parameterObject);
		// The DN template is filled from the parameter object's property map, so each token must
		// name a property of that object.
		String dnStr = LdapMapUtil.parsePropertyTokens(bindMap.getDn(), prop);

		DistinguishedName dn = new DistinguishedName(dnStr);

		ldapTemplate.bind(dn,null,attrs);
		
		// Nested actions run only after the parent entry exists. They read their own parameters
		// from the same property map, by property name.
		invokeNestedAction(prop, paramMap == null ? null : paramMap.getParameters(), null); //null for result
	}
	
	public void rebind(String id, Object parameterObject) throws DataAccessException
	{
		// Same flow as bind, except that the existing entry is removed first and then recreated
		// with the new attributes.
		RebindMap rebindMap = (RebindMap)this.ldapMapBean.getRebindElements().get(id);
		if(rebindMap == null)
		{
			throw new XmlMapperException("request id:" + id + " is not found in rebindMap table from xml data map file.");
		}
		
		ParameterMap paramMap = null;

		if(rebindMap.getParameterMapId() != null && !rebindMap.getParameterMapId().equals(""))
		{
			paramMap = (ParameterMap)this.ldapMapBean.getParameterElements().get(rebindMap.getParameterMapId());
		}
		
		if(paramMap != null && paramMap.getClassName() != null && !paramMap.getClassName().equals(""))
		{
			try
			{
				if(parameterObject.getClass() != Class.forName(paramMap.getClassName()))
				{
					throw new XmlMapperException("parameterObject with class: " 
							+ parameterObject.getClass().getName() + " is not consistent with className: " 
							+ paramMap.getClassName() + " that defined in paramaterMap.");
				}
			}
			catch(ClassNotFoundException cnfe)
			{
				throw new XmlMapperException("ClassName:" + paramMap.getClassName() + " is not found in classpath.");
			}
		}

		Attributes attrs = LdapMapUtil.buildAttributes(paramMap, parameterObject, rebindMap);

		Map prop = LdapMapUtil.getProperties(parameterObject);
		String dnStr = LdapMapUtil.parsePropertyTokens(rebindMap.getDn(), prop);

		DistinguishedName dn = new DistinguishedName(dnStr);

		// Not recursive, so an entry with child entries is refused rather than losing its subtree.
		ldapTemplate.unbind(dn);
		// The bind must follow the unbind; binding first would hit the still-present entry at the
		// same DN.
		ldapTemplate.bind(dn,null,attrs);
		
		invokeNestedAction(prop, paramMap == null ? null : paramMap.getParameters(), null); //null for result
	}
	
	/**
	 * Binds each element with the same id, in list order. A null or empty list does nothing, and a
	 * failure stops the loop with the earlier binds already applied.
	 */
	public void bindList(String id, List parameterObjectList) throws DataAccessException
	{
		if(parameterObjectList != null && parameterObjectList.size() > 0 )
		{
			Iterator it = parameterObjectList.iterator();
			while(it.hasNext())
			{
				Object parameterObject = it.next();
				
				this.bind(id, parameterObject);
			}
		}
	}

	/**
	 * Unlike bind, modify changes an existing entry in place rather than creating one, so the DN
	 * must resolve to an entry that already exists.
	 */
	public void modify(String id, Object parameterObject) throws DataAccessException
	{
		ModifyMap modifyMap = (ModifyMap)this.ldapMapBean.getModifyElements().get(id);
		if(modifyMap == null)
		{
			throw new XmlMapperException("request id:" + id + " is not found in modifyMap table from xml data map file.");
		}

		ParameterMap paramMap = null;

		if(modifyMap.getParameterMapId() != null && !modifyMap.getParameterMapId().equals(""))
		{
			paramMap = (ParameterMap)this.ldapMapBean.getParameterElements().get(modifyMap.getParameterMapId());
		}
		
		if(paramMap != null && paramMap.getClassName() != null && !paramMap.getClassName().equals(""))
		{
			try
			{
				if(parameterObject.getClass() != Class.forName(paramMap.getClassName()))
				{
					throw new XmlMapperException("parameterObject with class: " 
							+ parameterObject.getClass().getName() + " is not consistent with className: " 
							+ paramMap.getClassName() + " that defined in paramaterMap.");
				}
			}
			catch(ClassNotFoundException cnfe)
			{
				throw new XmlMapperException("ClassName:" + paramMap.getClassName() + " is not found in classpath.");
			}
		}

		Map prop = LdapMapUtil.getProperties(parameterObject);
		String dnStr = LdapMapUtil.parsePropertyTokens(modifyMap.getDn(), prop);

		DistinguishedName dn = new DistinguishedName(dnStr);
		
		// The current entry is loaded first, so that the context can track which attributes
		// setAttributesForContext changes; modifyAttributes then sends only those changes.
		DirContextOperations context = ldapTemplate.lookupContext(dn);
		
		LdapMapUtil.setAttributesForContext(context, paramMap, parameterObject, modifyMap);
		
		ldapTemplate.modifyAttributes(context);
		
		invokeNestedAction(prop, paramMap == null ? null : paramMap.getParameters(), null); //null for result
	}
	
	/**
	 * Same loop as bindList, applying modify with one id to each element in order.
	 */
	public void modifyList(String id, List parameterObjectList) throws DataAccessException
	{
		if(parameterObjectList != null && parameterObjectList.size() > 0 )
		{
			Iterator it = parameterObjectList.iterator();
			while(it.hasNext())
			{
				Object parameterObject = it.next();
				
				this.modify(id, parameterObject);
			}
		}
	}

	/**
	 * Runs the same id lookup and class check as the other operations, but no nested actions run
	 * after the delete.
	 */
	public void unbind(String id, Object parameterObject) throws DataAccessException
	{
		UnbindMap unbindMap = (UnbindMap)this.ldapMapBean.getUnbindElements().get(id);
		if(unbindMap == null)
		{
			throw new XmlMapperException("request id:" + id + " is not found in unbindMap table from xml data map file.");
		}

		ParameterMap paramMap = null;

		if(unbindMap.getParameterMapId() != null && !unbindMap.getParameterMapId().equals(""))
		{
			paramMap = (ParameterMap)this.ldapMapBean.getParameterElements().get(unbindMap.getParameterMapId());
		}
		
		if(paramMap != null && paramMap.getClassName() != null && !paramMap.getClassName().equals(""))
		{
			try
			{
				if(parameterObject.getClass() != Class.forName(paramMap.getClassName()))
				{
					throw new XmlMapperException("parameterObject with class: " 
							+ parameterObject.getClass().getName() + " is not consistent with className: " 
							+ paramMap.getClassName() + " that defined in paramaterMap.");
				}
			}
			catch(ClassNotFoundException cnfe)
			{
				throw new XmlMapperException("ClassName:" + paramMap.getClassName() + " is not found in classpath.");
			}
		}

		Map prop = LdapMapUtil.getProperties(parameterObject);
		String dnStr = LdapMapUtil.parsePropertyTokens(unbindMap.getDn(), prop);

		DistinguishedName dn = new DistinguishedName(dnStr);

		// The true flag makes this delete recursive, removing the whole subtree, unlike the
		// non-recursive unbind inside rebind.
		ldapTemplate.unbind(dn,true);
	}

	public Object lookup(String id, Object parameterObject) throws DataAccessException
	{
		LookupMap lookupMap = (LookupMap)this.ldapMapBean.getLookupElements().get(id);
		if(lookupMap == null)
		{
			throw new XmlMapperException("request id:" + id + " is not found in lookupMap table from xml data map file.");
		}

		ParameterMap paramMap = null;

		if(lookupMap.getParameterMapId() != null && !lookupMap.getParameterMapId().equals(""))
		{
			paramMap = (ParameterMap)this.ldapMapBean.getParameterElements().get(lookupMap.getParameterMapId());
		}
		
		if(paramMap != null && paramMap.getClassName() != null && !paramMap.getClassName().equals(""))
		{
			try
			{
				if(parameterObject.getClass() != Class.forName(paramMap.getClassName()))
				{
					throw new XmlMapperException("parameterObject with class: " 
							+ parameterObject.getClass().getName() + " is not consistent with className: " 
							+ paramMap.getClassName() + " that defined in paramaterMap.");
				}
			}
			catch(ClassNotFoundException cnfe)
			{
				throw new XmlMapperException("ClassName:" + paramMap.getClassName() + " is not found in classpath.");
			}
		}
		
		ResultMap resultMap = null;
		
		// The result map is optional; it is handed to LdapContextMapper, which turns the found
		// entry into the returned object.
		if(lookupMap.getResultMapId() != null && !lookupMap.getResultMapId().equals(""))
		{
			resultMap = (ResultMap)this.ldapMapBean.getResultElements().get(lookupMap.getResultMapId());
		}

		Map prop = LdapMapUtil.getProperties(parameterObject);
		String dnStr = LdapMapUtil.parsePropertyTokens(lookupMap.getDn(), prop);

		DistinguishedName dn = new DistinguishedName(dnStr);

		Object result = null;
		
		// Any failure, including the template's own exceptions, is rethrown as XmlMapperException
		// carrying only the message text.
		try
		{
			result = ldapTemplate.lookup(dn, new LdapContextMapper(resultMap));
		}
		catch(Exception e)
		{
			throw new XmlMapperException(e.getMessage());
		}
		
		// Nested actions take the looked-up object, so that a search action can use its DN as base
		// and store its output on it.
		invokeNestedAction(prop, resultMap.getAttrMaps(), result);

		return result;
	}

	/**
	 * To make search command without parentDn defined in xml-mapper map file.
	 */
	public Object search(String id, Object parameterObject) throws DataAccessException
	{
		// A null parent DN makes the base come from the search map's own base template.
		return search(id, parameterObject, null);
	}

	/**
	 * To make search command:
	 * 
	 * User can provide parmaeterObject with "base" property with value it junked with ${} that 
	 * maps to parentDn and this method will parsed out exact name to search by LDAP tool will. 
	 * If User provide parentDnAsBase, then base will NOT be used. if parentDnAsBase is null, then
	 * base will be used.
	 * 
	 * @param id search id.
	 * @param parameterObject search parameter object that defined in xml-mapper.
	 * @param parentDnAsBase optional parameter that values from parent nesting dn.
	 */
	protected Object search(String id, Object parameterObject, String parentDnAsBase) throws DataAccessException
	{
		SearchMap searchMap = (SearchMap)this.ldapMapBean.getSearchElements().get(id);
		if(searchMap == null)
		{
			throw new XmlMapperException("request id:" + id + " is not found in searchMap table from xml data map file.");
		}

		ParameterMap paramMap = null;

		if(searchMap.getParameterMapId() != null && !searchMap.getParameterMapId().equals(""))
		{
			paramMap = (ParameterMap)this.ldapMapBean.getParameterElements().get(searchMap.getParameterMapId());
		}
		
		if(paramMap != null && paramMap.getClassName() != null && !paramMap.getClassName().equals(""))
		{
			try
			{
				if(parameterObject.getClass() != Class.forName(paramMap.getClassName()))
				{
					throw new XmlMapperException("parameterObject with class: " 
							+ parameterObject.getClass().getName() + " is not consistent with className: " 
							+ paramMap.getClassName() + " that defined in paramaterMap.");
				}
			}
			catch(ClassNotFoundException cnfe)
			{
				throw new XmlMapperException("ClassName:" + paramMap.getClassName() + " is not found in classpath.");
			}
		}

		ResultMap resultMap = null;
		
		if(searchMap.getResultMapId() != null && !searchMap.getResultMapId().equals(""))
		{
			resultMap = (ResultMap)this.ldapMapBean.getResultElements().get(searchMap.getResultMapId());
		}
		
		Map prop = LdapMapUtil.getProperties(parameterObject);

		// A parent DN, passed by nested searches, wins over the configured base; the base template
		// is resolved only when none is given.
		String base = parentDnAsBase;
		
		if(parentDnAsBase == null)
		{
			base = LdapMapUtil.parsePropertyTokens(searchMap.getBase(), prop);
		}
		
		// The scope text is resolved and then parsed as an int; non-numeric text throws
		// NumberFormatException. With the JNDI SearchControls constants, "0" searches the object
		// itself, "1" one level and "2" the whole subtree.
		String scopeStr = LdapMapUtil.parsePropertyTokens(searchMap.getScope(), prop);
		String filter = LdapMapUtil.parsePropertyTokens(searchMap.getFilter(), prop);

		int scope = Integer.parseInt(scopeStr);

		List resultList = null;
		
		Object result = null;  

		try
		{
			// Each matching entry is mapped through LdapContextMapper with the search's result
			// map.
			resultList = ldapTemplate.search(base, filter, 
					scope, new LdapContextMapper(resultMap)); 
		}
		catch(Exception e)
		{
			throw new XmlMapperException(e.getMessage());
		}
		
		// No match yields null rather than an empty list, in both singleton and list mode.
		if(resultList != null && resultList.size() > 0 )
		{
			// In singleton mode only the first entry is returned and gets nested actions; any
			// further matches are dropped.
			if(searchMap.getSingleton())
			{
				result = resultList.get(0);
				
				invokeNestedAction(prop, resultMap.getAttrMaps(), result);
				
				return result;
			}
			else
			{
				// In list mode every element gets nested actions, and all of them read parameters
				// from the same property map of the outer parameter object.
				result = resultList;
				
				Iterator it = resultList.iterator();
				while(it.hasNext())
				{
					Object resElement = it.next();
					
					invokeNestedAction(prop, resultMap.getAttrMaps(), resElement);
				}
				
				return result;
			}
		}
		else
		{
			//if there is no data found, then return null. 
			return null;
		}
	}
	
	/**
	 * To parse xml parameter collection or result collection to invoke action command.
	 * @param prop properties convert from input parameter object. It's used to get property value from it.
	 * @param actionMap nested attribute action map from xml-mapper xml map file.
	 * @param result result object defined from xml dto element of xml-mapper file.
	 * @throws DataAccessException
	 */
	protected void invokeNestedAction(Map prop, List actionMap, Object result) throws DataAccessException
	{
		// A null action list, such as a map with no parameters, means there is nothing to run.
		if(actionMap == null)
		{
			return;
		}
		
		Iterator it = actionMap.iterator();
		while(it.hasNext())
		{
			Object ele = it.next();
			// Action lists can also hold non-action entries, so only ActionMap elements are run.
			if(!(ele instanceof ActionMap))
			{
				// skip elements that are not actions.
				continue;
			}
			
			ActionMap action = (ActionMap)ele;
			
			String actionId = action.getId();
			
			// By default an action's parameter is the property named by its propertyName. The list
			// variants cast that value to List.
			Object param = prop.get(action.getPropertyName());
			
			// Action types are compared ignoring case; a type matching none of the branches is
			// skipped silently.
			if(action.getActionType().equalsIgnoreCase(ActionType.BIND))
			{
				this.bind(actionId, param);
			}
			else if(action.getActionType().equalsIgnoreCase(ActionType.BIND_LIST))
			{
				this.bindList(actionId, (List)param);
			}
			else if(action.getActionType().equalsIgnoreCase(ActionType.MODIFY))
			{
				this.modify(actionId, param);
			}
			else if(action.getActionType().equalsIgnoreCase(ActionType.MODIFY_LIST))
			{
				this.modifyList(actionId, (List)param);
			}
			else if(action.getActionType().equalsIgnoreCase(ActionType.SEARCH))
			{
				// For a search, parameterId, when set, picks a different property as the
				// parameter, and that property must be present.
				if(action.getParameterId() != null)
				{
					param = prop.get(action.getParameterId());
					if(param == null)
					{
						throw new XmlMapperException("Parameter object:" + action.getParameterId() + " is not found in request parameter DTO.");
					}
				}
				
				// it definitely will return XmlMapperDTO object.
				XmlMapperDTO r = (XmlMapperDTO)result;
				
				// The nested search runs under the DN of the result entry that triggered it, and
				// its output is stored back on that result.
				Object searchResult = this.search(actionId, param, r.getDn());
				
				// A search that finds nothing returns null, which leaves the result's property
				// untouched.
				if(searchResult != null)
				{
					try
					{
						PropertyUtils.setProperty(result, action.getPropertyName(), searchResult);
					}
					catch(Exception e)
					{
						// A failed property write is logged, printed and rethrown as
						// XmlMapperException with its message.
						logger.error(e);
						e.printStackTrace();
						
						throw new XmlMapperException(e.getMessage()); 
					}
				}
			}
		}
	}
}
