package com.dalrevex.xmlmapper.bean;

/**
 * The Class RebindMap.
 */
public class RebindMap {

    /** The id. */
    private String id;

    /** The parameter map id. */
    private String parameterMapId;

    /** The result map id. */
    private String resultMapId;

    /** The object class. */
    private String objectClass;

    /** The dn. */
    private String dn;

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public String getId() {
        // Used as the key in LdapMap's rebind map; a duplicate id replaces the earlier entry.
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
     * Gets the object class.
     * 
     * @return the objectClass
     */
    public String getObjectClass() {
        // Plain string holder; no parsing or validation happens in this class.
        return objectClass;
    }

    /**
     * Sets the object class.
     * 
     * @param objectClass the objectClass to set
     */
    public void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    /**
     * Gets the dn.
     * 
     * @return the dn
     */
    public String getDn() {
        // Returned exactly as set, null until set; this class does not parse or check it.
        return dn;
    }

    /**
     * Sets the dn.
     * 
     * @param dn the dn to set
     */
    public void setDn(String dn) {
        this.dn = dn;
    }
}
