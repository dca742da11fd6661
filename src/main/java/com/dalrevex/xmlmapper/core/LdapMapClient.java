package com.dalrevex.xmlmapper.core;

import java.io.IOException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.ldap.core.LdapTemplate;

/**
 * The Interface LdapMapClient.
 */
public interface LdapMapClient {

    /**
     * Inject ldapTemplate.
     * 
     * @param ldapTemplate the ldap template
     */
    public void setLdapTemplate(LdapTemplate ldapTemplate);

    /**
     * Gets the ldap template.
     * 
     * @return the ldap template
     */
    public LdapTemplate getLdapTemplate();

    /**
     * Sets the ldap map resource.
     * 
     * @param ldapMapResource the new ldap map resource
     */
    public void setLdapMapResource(String ldapMapResource);

    /**
     * Gets the ldap map resource.
     * 
     * @return the ldap map resource
     */
    public String getLdapMapResource();

    /**
     * Initialize resource.
     * 
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void initializeResource() throws IOException;

    /**
     * Inserts the given object into the LDAP.
     * 
     * @param name the name
     * @param parameter the parameter
     * @throws DataAccessException the data access exception
     */
    public void bind(String name, Object parameter) throws DataAccessException;

    /**
     * Rebinds the given object in the LDAP.
     * 
     * @param name the name
     * @param parameter the parameter
     * @throws DataAccessException the data access exception
     */
    public void rebind(String name, Object parameter)
            throws DataAccessException;

    /**
     * Inserts the given objects into the LDAP.
     * 
     * @param name the name
     * @param parameters the parameters
     * @throws DataAccessException the data access exception
     */
    public void bindList(String name, List parameters)
            throws DataAccessException;

    /**
     * Modify the given object in the LDAP.
     * 
     * @param name the name
     * @param parameter the parameter
     * @throws DataAccessException the data access exception
     */
    public void modify(String name, Object parameter)
            throws DataAccessException;

    /**
     * Modify the given objects in the LDAP.
     * 
     * @param name the name
     * @param parameters the parameters
     * @throws DataAccessException the data access exception
     */
    public void modifyList(String name, List parameters)
            throws DataAccessException;

    /**
     * Removes the given object from LDAP.
     * 
     * @param name the name
     * @param parameter the parameter
     * @throws DataAccessException the data access exception
     */
    public void unbind(String name, Object parameter)
            throws DataAccessException;

    /**
     * Looks up the object and returns the results.
     * 
     * @param name the name
     * @param parameter the parameter
     * @return the object
     * @throws DataAccessException the data access exception
     */
    public Object lookup(String name, Object parameter)
            throws DataAccessException;

    /**
     * Searches the LDAP and returns the results.
     * 
     * @param name the name
     * @param parameter the parameter
     * @return the object
     * @throws DataAccessException the data access exception
     */
    public Object search(String name, Object parameter)
            throws DataAccessException;

    /**
     * Executes LdapMapClient actions.
     * 
     * @param actionId the action id
     * @param dto the dto
     * @return the object
     * @throws DataAccessException the data access exception
     */
    public Object execute(String actionId, Object dto)
            throws DataAccessException;

}
