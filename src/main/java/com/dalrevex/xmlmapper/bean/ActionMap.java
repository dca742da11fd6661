package com.dalrevex.xmlmapper.bean;

/**
 * The Class ActionMap.
 */
public class ActionMap {

    /** The property name. */
    private String propertyName;

    /** The parameter id. */
    private String parameterId;

    /** The action type. */
    private String actionType;

    /** The id. */
    private String id;

    /**
     * Gets the property name.
     * 
     * @return the propertyName
     */
    public String getPropertyName() {
        // Returns whatever was last set, null until a setter runs; no check or default is applied.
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
     * Gets the parameter id.
     * 
     * @return the parameterId
     */
    public String getParameterId() {
        // The id is stored as given; nothing here checks that a parameter map with this id exists.
        return parameterId;
    }

    /**
     * Sets the parameter id.
     * 
     * @param parameterId the parameterId to set
     */
    public void setParameterId(String parameterId) {
        this.parameterId = parameterId;
    }

    /**
     * Gets the action type.
     * 
     * @return the actionType
     */
    public String getActionType() {
        // Not checked against the ActionType constants, so any string, including null, is kept.
        return actionType;
    }

    /**
     * Sets the action type.
     * 
     * @param actionType the actionType to set
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public String getId() {
        // Returned as set; this class does not enforce uniqueness of the id.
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
}
