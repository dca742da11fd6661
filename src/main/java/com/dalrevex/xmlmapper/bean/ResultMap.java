package com.dalrevex.xmlmapper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ResultMap.
 */
public class ResultMap {

    /** The id. */
    private String id;

    /** The class name. */
    private String className;

    /** The attr maps. */
    private List attrMaps;

    /**
     * Instantiates a new result map.
     */
    public ResultMap() {
        // Created eagerly, so the mappers' null check on getAttrMaps only matters if the list is
        // replaced.
        attrMaps = new ArrayList();
    }

    /**
     * Adds the attr map.
     * 
     * @param attributeMap the attribute map
     */
    public void addAttrMaps(AttributeMap attributeMap) {
        // Kept in insertion order; the mappers apply the entries in this same order.
        attrMaps.add(attributeMap);
    }

    /**
     * Gets the attr maps.
     * 
     * @return the attr maps
     */
    public List getAttrMaps() {
        // The live list is returned, not a copy, so changes made by callers are kept here.
        return attrMaps;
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
        this.id = id;
    }

    /**
     * Gets the class name.
     * 
     * @return the className
     */
    public String getClassName() {
        // Must be a fully qualified name loadable by Class.forName, since both mappers load it
        // that way.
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
