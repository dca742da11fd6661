package com.dalrevex.xmlmapper.bean;

/**
 * The Class SearchMap.
 */
public class SearchMap {

    /** The id. */
    private String id;

    /** The parameter map id. */
    private String parameterMapId;

    /** The result map id. */
    private String resultMapId;

    /** The singleton. */
    private boolean singleton;

    /** The base. */
    private String base;

    /** The scope. */
    private String scope;

    /** The filter. */
    private String filter;

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public String getId() {
        // Used as the key in LdapMap's search map; a duplicate id replaces the earlier entry.
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the parameter map id.
     * 
     * @return the parameterMapId
     */
    public String getParameterMapId() {
        // Stored as given; the referenced parameter map is not checked here.
        return parameterMapId;
    }

    /**
     * Sets the parameter map id.
     * 
     * @param parameterMapId the parameterMapId to set
     */
    public void setParameterMapId(String parameterMapId) {
        this.parameterMapId = parameterMapId;
    }

    /**
     * Gets the result map id.
     * 
     * @return the resultMapId
     */
    public String getResultMapId() {
        // Stored as given; the referenced result map is not checked here.
        return resultMapId;
    }

    /**
     * Sets the result map id.
     * 
     * @param resultMapId the resultMapId to set
     */
    public void setResultMapId(String resultMapId) {
        this.resultMapId = resultMapId;
    }

    /**
     * Gets the singleton.
     * 
     * @return the singleton
     */
    public boolean getSingleton() {
        // Primitive boolean, so it defaults to false until set and can never be null.
        return singleton;
    }

    /**
     * Sets the singleton.
     * 
     * @param singleton the singleton to set
     */
    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    /**
     * Gets the base.
     * 
     * @return the base
     */
    public String getBase() {
        // Null until set; this class does not check or default it.
        return base;
    }

    /**
     * Sets the base.
     * 
     * @param base the base to set
     */
    public void setBase(String base) {
        this.base = base;
    }

    /**
     * Gets the scope.
     * 
     * @return the scope
     */
    public String getScope() {
        // Kept as a raw string; it is not checked against any fixed set of scopes here.
        return scope;
    }

    /**
     * Sets the scope.
     * 
     * @param scope the scope to set
     */
    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Gets the filter.
     * 
     * @return the filter
     */
    public String getFilter() {
        // Stored verbatim; no escaping or syntax check is done here.
        return filter;
    }

    /**
     * Sets the filter.
     * 
     * @param filter the filter to set
     */
    public void setFilter(String filter) {
        // Accepts any string, null included.
        this.filter = filter;
    }
}
