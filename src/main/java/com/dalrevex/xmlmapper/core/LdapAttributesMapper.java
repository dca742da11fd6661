package com.dalrevex.xmlmapper.core;

import com.dalrevex.xmlmapper.bean.AttributeMap;
import com.dalrevex.xmlmapper.bean.ResultMap;

import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.springframework.ldap.core.AttributesMapper;

/**
 * The Class LdapAttributesMapper.
 * 
 * @see org.springframework.ldap.core.AttributesMapper
 */
public class LdapAttributesMapper implements AttributesMapper {

    /** The logger. */
    public static Logger logger = Logger.getLogger(LdapAttributesMapper.class);

    /** The result map. */
    private ResultMap resultMap;

    /** The result. */
    private Object result;

    /**
     * Instantiates a new ldap attributes mapper.
     * 
     * @param resultMap the result map
     * @throws Exception the exception
     */
    public LdapAttributesMapper(ResultMap resultMap) throws Exception {

        this.resultMap = resultMap;
        String className = resultMap.getClassName();
        // Class loading and instantiation failures escape from the constructor, so a bad className
        // fails early.
        Class clazz = Class.forName(className);
        // One instance is made per mapper and returned for every entry, so mapping several entries
        // overwrites the same object.
        this.result = clazz.newInstance();
    }

    /**
     * @see org.springframework.ldap.core.AttributesMapper#mapFromAttributes(javax.naming.directory.Attributes)
     */
    public Object mapFromAttributes(Attributes attrs) throws NamingException {

        if (resultMap.getAttrMaps() == null) {
            return result;
        }

        // Entries that are not AttributeMap are skipped without error.
        Iterator it = resultMap.getAttrMaps().iterator();
        while (it.hasNext()) {
            Object ele = it.next();
            if (ele instanceof AttributeMap) {
                AttributeMap attrMap = (AttributeMap) ele;
                try {
                    // A missing attribute makes attrs.get return null, and the resulting exception
                    // is only logged, so that property keeps its previous value.
                    PropertyUtils.setProperty(result, attrMap.getPropertyName(),
                            attrs.get(attrMap.getAttributeName()).get());
                } catch (Exception e) {
                    logger.error(e);
                    e.printStackTrace();
                }
            }

        }
        return result;
    }
}
