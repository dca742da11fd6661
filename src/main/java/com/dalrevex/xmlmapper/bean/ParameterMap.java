package com.dalrevex.xmlmapper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ParameterMap.
 */
public class ParameterMap {

    /** The id. */
    private String id;

    /** The class name. */
    private String className;

    /** The parameters. */
    private List parameters;

    /**
     * Instantiates a new parameter map.
     */
    public ParameterMap() {
        // Created eagerly so addParameters can append without a null check.
        parameters = new ArrayList();
    }

    /**
     * Adds the parameters.
     * 
     * @param parameter the parameter
     */
    public void addParameters(Object parameter) {
        // Accepts any object, null included; element types are not checked here.
        parameters.add(parameter);
    }

    /**
     * Gets the parameters.
     * 
     * @return the parameters
     */
    public List getParameters() {
        // The live list is returned, not a copy, so changes made by callers are kept here.
        return parameters;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id the id to set
     */
    public void setId(String id) {
        // Used as the key in LdapMap's parameter map; a duplicate id replaces the earlier entry.
        this.id = id;
    }

    /**
     * Gets the class name.
     * 
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the class name.
     * 
     * @param className the className to set
     */
    public void setClassName(String className) {
        this.className = className;
    }
}
