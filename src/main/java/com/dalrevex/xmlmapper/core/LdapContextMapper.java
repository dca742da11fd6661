/*
 * Maps a directory entry onto a new object of the class named by a ResultMap. The constructor
 * loads that class once. Each mapFromContext call then creates a fresh instance that must
 * implement XmlMapperDTO, sets its dn, and copies each mapped attribute into its named property. A
 * property that fails to set is logged and skipped, so a partly filled object can be returned.
 */
package com.dalrevex.xmlmapper.core;

import com.dalrevex.xmlmapper.bean.AttributeMap;
import com.dalrevex.xmlmapper.bean.ResultMap;
import com.dalrevex.xmlmapper.dto.XmlMapperDTO;
import com.dalrevex.xmlmapper.exception.XmlMapperException;

import java.util.Iterator;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;

/**
 * The Class LdapContextMapper.
 * 
 * @see org.springframework.ldap.core.ContextMapper
 */
public class LdapContextMapper implements ContextMapper {

    /** The logger. */
    public static Logger logger = Logger.getLogger(LdapContextMapper.class);

    /** The result map. */
    private ResultMap resultMap;

    /** The class. */
    Class clazz;

    /**
     * Instantiates a new ldap context mapper.
     * 
     * @param resultMap the result map
     * @throws Exception the exception
     */
    public LdapContextMapper(ResultMap resultMap) throws Exception {

        this.resultMap = resultMap;
        String className = resultMap.getClassName();
        // A bad class name fails here, when the mapper is built, rather than on each mapped entry.
        clazz = Class.forName(className);
    }

    /**
     * @see org.springframework.ldap.core.ContextMapper#mapFromContext(java.lang.Object)
     */
    public Object mapFromContext(Object ctx) {

        Object result = null;
        try {
            result = clazz.newInstance();
            if (!(result instanceof XmlMapperDTO)) {
                throw new XmlMapperException(
                        "Result DTO must implement XmlMapperDTO instance.");
            }
        } catch (Exception e) {
            // Only the original message is kept, not the cause.
            throw new XmlMapperException(e.getMessage());
        }

        // A null context gives an empty instance with no dn set.
        if (ctx == null) {
            return result;
        }
        
        DirContextAdapter context = (DirContextAdapter) ctx;
        
        // This check comes before the dn step, so with no attribute maps the dn is left unset too.
        if (resultMap.getAttrMaps() == null) {
            return result;
        }
        
        try {
            // The result class needs a writable dn property, or this step is only logged.
            PropertyUtils.setProperty(result, "dn", context.getDn().toString());
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }

        Iterator it = resultMap.getAttrMaps().iterator();
        while (it.hasNext()) {
            Object ele = it.next();
            if (ele instanceof AttributeMap) {
                AttributeMap attrMap = (AttributeMap) ele;
                try {
                    PropertyUtils.setProperty(result, attrMap.getPropertyName(),
                            context.getObjectAttribute(attrMap
                                    .getAttributeName()));
                } catch (Exception e) {
                    logger.error(e);
                    e.printStackTrace();
                }
            }

        }
        return result;
    }
}
