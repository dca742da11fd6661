package com.dalrevex.xmlmapper.bean;

/**
 * The Class AttributeMap.
 */
public class AttributeMap {

    /** The property name. */
    private String propertyName;

    /** The attribute name. */
    private String attributeName;

    /**
     * Gets the property name.
     * 
     * @return the propertyName
     */
    public String getPropertyName() {
        // Null until set; the mappers pass this name straight to PropertyUtils as a bean property
        // path.
        return propertyName;
    }

    /**
     * Sets the property name.
     * 
     * @param propertyName the propertyName to set
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Gets the attribute name.
     * 
     * @return the attributeName
     */
    public String getAttributeName() {
        // Null until set; the mappers use it as the LDAP attribute name to read.
        return attributeName;
    }

    /**
     * Sets the attribute name.
     * 
     * @param attributeName the attributeName to set
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
}
