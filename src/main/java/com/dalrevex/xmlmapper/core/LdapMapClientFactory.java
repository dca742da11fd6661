package com.dalrevex.xmlmapper.core;

import com.dalrevex.xmlmapper.LdapMapConstants;
import com.dalrevex.xmlmapper.util.LdapMapUtil;
import com.dalrevex.xmlmapper.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * Factory for LdapMapClient objects.
 */
public class LdapMapClientFactory {

    /**
     * Instantiates a new ldap map client factory.
     */
    protected LdapMapClientFactory() {
    }

    /**
     * Builds the ldap map client.
     * 
     * @param propertiesFile name of properties file
     * @return the ldap map client
     * @throws IOException if cannot read resources
     */
    public static LdapMapClient buildLdapMapClient(String propertiesFile)
            throws IOException {

        Properties prop = ResourceUtil.getResourceAsProperties(propertiesFile);
        // Any value other than case-insensitive "true", including a missing key, leaves
        // transactions off.
        String useTransactionStr = (String) prop
                .get(LdapMapConstants.USE_TRANSACTION);

        boolean useTransaction = false;
        String configFile = "com/dalrevex/xmlmapper/core/ldap.cfg.xml";
        // use the transactional config file if transactions are enabled
        if (useTransactionStr != null
                && useTransactionStr.equalsIgnoreCase("true")) {
            configFile = "com/dalrevex/xmlmapper/core/ldap_tran.cfg.xml";
            useTransaction = true;
        }

        Resource resource = new ClassPathResource(configFile);
        // The same properties fill the tokens in the chosen classpath config before the beans are
        // built.
        return buildLdapMapClient(resource, prop, useTransaction);
    }

    /**
     * Builds the ldap map client.
     * 
     * @param propertiesFile the properties file
     * @param useTransaction the use transaction
     * @return the ldap map client
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static LdapMapClient buildLdapMapClient(String propertiesFile,
            boolean useTransaction) throws IOException {

        Properties prop = ResourceUtil.getResourceAsProperties(propertiesFile);

        String configFile = "com/dalrevex/xmlmapper/core/ldap.cfg.xml";
        // The flag given by the caller decides here, and any useTransaction entry in the
        // properties file is not read.
        if (useTransaction) {
            configFile = "com/dalrevex/xmlmapper/core/ldap_tran.cfg.xml";
        }

        Resource resource = new ClassPathResource(configFile);

        return buildLdapMapClient(resource, prop, useTransaction);
    }

    /**
     * Builds the ldap map client.
     * 
     * @param configFile the config file
     * @param propertiesFile the properties file
     * @return the ldap map client
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static LdapMapClient buildLdapMapClient(String configFile,
            String propertiesFile) throws IOException {

        Properties prop = ResourceUtil.getResourceAsProperties(propertiesFile);

        // The caller's config is loaded from the classpath, but the transaction flag still comes
        // from the properties.
        Resource resource = new ClassPathResource(configFile);

        String useTransactionStr = (String) prop
                .get(LdapMapConstants.USE_TRANSACTION);
        boolean useTransaction = false;
        if (useTransactionStr != null
                && useTransactionStr.equalsIgnoreCase("true")) {
            useTransaction = true;
        }

        return buildLdapMapClient(resource, prop, useTransaction);
    }

    /**
     * Builds the ldap map client.
     * 
     * @param resource the resource
     * @param properties the properties
     * @param useTransaction the use transaction
     * @return the ldap map client
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static LdapMapClient buildLdapMapClient(Resource resource,
            Properties properties, boolean useTransaction) throws IOException {

        // The bean id must match the chosen config: the transactional config is expected to define
        // "ldapMapTransactedClient".
        String beanId = "ldapMapClient";
        if (useTransaction) {
            beanId = "ldapMapTransactedClient";
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(resource
                .getInputStream(), "UTF-8"));
        String s = "";
        String xml = "";
        // readLine drops line breaks, so lines are joined with nothing between them and adjacent
        // tokens or words can run together.
        while ((s = in.readLine()) != null) {
            xml += s;
        }
        in.close();

        // Token replacement works on the raw text before Spring parses it, so every substituted
        // value must keep the XML well formed.
        String newXml = LdapMapUtil.parsePropertyTokens(xml, properties);
        // Read and written as UTF-8, so non-ASCII text keeps its characters.
        Resource newResource = new ByteArrayResource(newXml.getBytes("UTF-8"));
        return buildLdapMapClient(newResource, beanId);
    }

    /**
     * Builds the ldap map client.
     * 
     * @param resource the resource
     * @param beanId the bean id
     * @return the ldap map client
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static LdapMapClient buildLdapMapClient(Resource resource,
            String beanId) throws IOException {

        BeanFactory factory = new XmlBeanFactory(resource);

        // The bean must implement LdapMapClient, or the cast throws ClassCastException.
        LdapMapClient ldapMapClient = (LdapMapClient) factory.getBean(beanId);

        // initializeResource runs before the client is returned, so an unreadable map resource
        // fails the build with IOException.
        ldapMapClient.initializeResource();

        return ldapMapClient;
    }
}
