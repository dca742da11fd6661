package com.dalrevex.xmlmapper.core;

import com.dalrevex.xmlmapper.bean.AttributeMap;
import com.dalrevex.xmlmapper.bean.ResultMap;
import com.dalrevex.xmlmapper.exception.XmlMapperException;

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

    /** The result class. */
    private Class clazz;

    /**
     * Instantiates a new ldap attributes mapper.
     * 
     * @param resultMap the result map
     * @throws Exception the exception
     */
    public LdapAttributesMapper(ResultMap resultMap) throws Exception {

        this.resultMap = resultMap;
        String className = resultMap.getClassName();
        // Class loading failures escape from the constructor, so a bad className fails early.
        this.clazz = Class.forName(className);
    }

    /**
     * @see org.springframework.ldap.core.AttributesMapper#mapFromAttributes(javax.naming.directory.Attributes)
     */
    public Object mapFromAttributes(Attributes attrs) throws NamingException {

        Object result;
        try {
            // A new object per entry, so results from several entries do not share state.
            result = clazz.newInstance();
        } catch (Exception e) {
            throw new XmlMapperException(e.getMessage());
        }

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
                    // is only logged, so that property is left unset.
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
