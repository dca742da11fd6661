package com.dalrevex.xmlmapper.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class LdapMap.
 */
public class LdapMap {

    /** The elements. */
    private List elements;

    /** The parameter elements. */
    private Map parameterElements;

    /** The result elements. */
    private Map resultElements;

    /** The search elements. */
    private Map searchElements;

    /** the lookups elements. */
    private Map lookupElements;

    /** The bind elements. */
    private Map bindElements;

    /** The rebind elements. */
    private Map rebindElements;

    /** The unbind elements. */
    private Map unbindElements;

    /** The modify elements. */
    private Map modifyElements;

    /**
     * Instantiates a new ldap map.
     */
    public LdapMap() {
        // Every collection is created eagerly, so the getters never return null unless a field is
        // later set to null.
        elements = new ArrayList();

        parameterElements = new HashMap();
        resultElements = new HashMap();
        searchElements = new HashMap();
        lookupElements = new HashMap();
        bindElements = new HashMap();
        rebindElements = new HashMap();
        unbindElements = new HashMap();
        modifyElements = new HashMap();
    }

    /**
     * Adds the elements.
     * 
     * @param element the element
     */
    public void addElements(Object element) {
        // Elements are only collected here; the keyed maps stay empty until buildMaps runs.
        elements.add(element);
    }

    /**
     * Gets the elements.
     * 
     * @return the elements
     */
    public List getElements() {
        // This is the live list, not a copy, so callers that add to it change what buildMaps will
        // index.
        return elements;
    }

    /**
     * Gets the parameter elements.
     * 
     * @return the parameter elements
     */
    public Map getParameterElements() {
        // Empty until buildMaps has run, since addElements only appends to the plain list.
        return parameterElements;
    }

    /**
     * Gets the result elements.
     * 
     * @return the result elements
     */
    public Map getResultElements() {
        return resultElements;
    }

    /**
     * Gets the search elements.
     * 
     * @return the search elements
     */
    public Map getSearchElements() {
        return searchElements;
    }

    /**
     * Gets the lookup elements.
     * 
     * @return the lookup elements
     */
    public Map getLookupElements() {
        return lookupElements;
    }

    /**
     * Gets the bind elements.
     * 
     * @return the bind elements
     */
    public Map getBindElements() {
        return bindElements;
    }

    /**
     * Gets the rebind elements.
     * 
     * @return the rebind elements
     */
    public Map getRebindElements() {
        return rebindElements;
    }

    /**
     * Gets the unbind elements.
     * 
     * @return the unbind elements
     */
    public Map getUnbindElements() {
        return unbindElements;
    }

    /**
     * Gets the modify elements.
     * 
     * @return the modify elements
     */
    public Map getModifyElements() {
        return modifyElements;
    }

    /**
     * Builds the maps.
     */
    public void buildMaps() {

        // The null guards let buildMaps run even if a field was cleared; in normal use the
        // constructor has already filled them.
        if (this.parameterElements == null) {
            this.parameterElements = new HashMap();
        }
        if (this.resultElements == null) {
            this.resultElements = new HashMap();
        }
        if (this.searchElements == null) {
            this.searchElements = new HashMap();
        }
        if (this.bindElements == null) {
            this.bindElements = new HashMap();
        }
        if (this.rebindElements == null) {
            this.rebindElements = new HashMap();
        }
        if (this.unbindElements == null) {
            this.unbindElements = new HashMap();
        }
        if (this.modifyElements == null) {
            this.modifyElements = new HashMap();
        }
        if (this.lookupElements == null) {
            this.lookupElements = new HashMap();
        }

        // Maps are only added to, never cleared, so calling buildMaps twice after more elements
        // were added keeps earlier entries and overwrites equal ids.
        if (this.elements != null && elements.size() > 0) {

            Iterator it = this.elements.iterator();
            while (it.hasNext()) {

                Object ele = it.next();
                if (ele instanceof BindMap) {
                    // Keyed by id: a later element with the same id replaces an earlier one, and a
                    // null id is a valid HashMap key.
                    this.bindElements.put(((BindMap) ele).getId(), ele);
                } else if (ele instanceof RebindMap) {
                    this.rebindElements.put(((RebindMap) ele).getId(), ele);
                } else if (ele instanceof UnbindMap) {
                    this.unbindElements.put(((UnbindMap) ele).getId(), ele);
                } else if (ele instanceof ParameterMap) {
                    this.parameterElements.put(((ParameterMap) ele).getId(),
                            ele);
                } else if (ele instanceof ResultMap) {
                    this.resultElements.put(((ResultMap) ele).getId(), ele);
                } else if (ele instanceof LookupMap) {
                    this.lookupElements.put(((LookupMap) ele).getId(), ele);
                } else if (ele instanceof SearchMap) {
                    this.searchElements.put(((SearchMap) ele).getId(), ele);
                } else if (ele instanceof ModifyMap) {
                    // Elements of any other type, such as a bare AttributeMap, are skipped without
                    // error.
                    this.modifyElements.put(((ModifyMap) ele).getId(), ele);
                }
            }
        }
    }
}
