/*
 * Starts an in-memory directory from a properties file and runs each kind of mapped job through
 * one client, printing what lookups and searches return after each change. startServer is shared
 * with the client tests and reads ldap.base, ldap.userDn, ldap.password and ldap.url; main shuts
 * the server down in finally, so a failing job does not leave the listener open.
 */
package com.dalrevex.xmlmapper.example;

import com.dalrevex.xmlmapper.core.LdapMapClient;
import com.dalrevex.xmlmapper.core.LdapMapClientFactory;
import com.dalrevex.xmlmapper.util.ResourceUtil;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Properties;

/**
 * Example: builds a client from example.properties and runs each job against UnboundID's
 * in-memory directory server, which stands in for a real LDAP server on localhost.
 */
public class Example {

	/**
	 * Starts the in-memory directory server at the url, base and bind credentials of a properties
	 * file, with schema checking off and the base entry added.
	 */
	public static InMemoryDirectoryServer startServer(String propertiesFile) throws Exception {

		Properties prop = ResourceUtil.getResourceAsProperties(propertiesFile);
		String base = prop.getProperty("ldap.base");
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		// Lets the client bind with the user DN and password taken from the same file.
		config.addAdditionalBindCredentials(prop.getProperty("ldap.userDn"), prop.getProperty("ldap.password"));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName("localhost"), new URI(prop.getProperty("ldap.url")).getPort(), null));
		config.setSchema(null);
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		// Adds the base entry itself; the dc value is the second token of the base split on = and
		// comma, so dc=example,dc=com gives example.
		server.add("dn: " + base, "objectClass: domain", "dc: " + base.split("[=,]")[1]);
		return server;
	}

	public static void main(String[] args) throws Exception {

		InMemoryDirectoryServer server = startServer("example.properties");
		try {
			LdapMapClient client = LdapMapClientFactory.buildLdapMapClient("example.properties");

			Department sales = new Department("sales", "Sales team", Arrays.asList(
					new Person("alice", "Smith", "sales"), new Person("bob", "Jones", "sales")));
			client.execute("bindDepartment", sales);
			System.out.println("bind:    " + client.execute("lookupDepartment", new Department("sales", null, null)));

			Person query = new Person(null, "Smith", "sales");
			System.out.println("search:  " + client.execute("searchPeopleBySn", query));
			System.out.println("single:  " + client.execute("findPerson", new Person("bob", null, "sales")));

			client.execute("modifyPerson", new Person("alice", "Brown", "sales"));
			System.out.println("modify:  " + client.execute("findPerson", new Person("alice", null, "sales")));

			// rebind replaces bob's entry outright, so the next findPerson shows sn Green.
			client.execute("rebindPerson", new Person("bob", "Green", "sales"));
			System.out.println("rebind:  " + client.execute("findPerson", new Person("bob", null, "sales")));

			client.execute("unbindPerson", new Person("bob", null, "sales"));
			// After the unbind, the department lookup lists only alice.
			System.out.println("unbind:  " + client.execute("lookupDepartment", new Department("sales", null, null)));
		} finally {
			server.shutDown(true);
		}
	}
}
