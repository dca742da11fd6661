package com.dalrevex.xmlmapper.bean;

/**
 * The Class UnbindMap.
 */
public class UnbindMap {

    /** The id. */
    private String id;

    /** The parameter map id. */
    private String parameterMapId;

    /** The dn. */
    private String dn;

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public String getId() {
        // Used as the key in LdapMap's unbind map; a duplicate id replaces the earlier entry.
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
