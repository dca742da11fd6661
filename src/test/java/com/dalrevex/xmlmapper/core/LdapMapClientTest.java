/*
 * Integration tests that drive an LdapMapClient against a live in-memory directory, then read
 * entries straight from the server to check what each mapped job wrote, changed or removed. Every
 * test starts a fresh server and client in setUp and shuts the server down in tearDown, so
 * directory state does not carry from one test to the next. Several tests cast the client to
 * LdapMapClientProvider and edit its parsed map beans in place before calling it, which reaches
 * paths the configuration alone would not exercise. The error tests expect XmlMapperException with
 * a fixed fragment of text in its message.
 */
package com.dalrevex.xmlmapper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrevex.xmlmapper.bean.ActionMap;
import com.dalrevex.xmlmapper.bean.BindMap;
import com.dalrevex.xmlmapper.bean.LdapMap;
import com.dalrevex.xmlmapper.bean.ModifyMap;
import com.dalrevex.xmlmapper.bean.ParameterMap;
import com.dalrevex.xmlmapper.bean.RebindMap;
import com.dalrevex.xmlmapper.bean.ResultMap;
import com.dalrevex.xmlmapper.example.Department;
import com.dalrevex.xmlmapper.example.Example;
import com.dalrevex.xmlmapper.example.Person;
import com.dalrevex.xmlmapper.exception.XmlMapperException;
import com.dalrevex.xmlmapper.util.ResourceUtil;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.ldap.ContextNotEmptyException;
import org.springframework.ldap.NameAlreadyBoundException;

/**
 * Runs each job against the in-memory directory server, through clients built by the factories.
 */
public class LdapMapClientTest {

	/**
	 * Suffix that turns the relative DNs the mapper uses, such as ou=sales, into the full DNs that
	 * the server's getEntry expects.
	 */
	private static final String BASE = ",dc=example,dc=com";

	private InMemoryDirectoryServer server;

	private LdapMapClient client;

	@Before
	public void setUp() throws Exception {
		// The server is started before the client is built, and both read the same properties
		// file, so the client's url and credentials match the listener.
		server = Example.startServer("example.properties");
		client = LdapMapClientFactory.buildLdapMapClient("example.properties");
	}

	@After
	public void tearDown() {
		// Passing true also closes open connections; the data lives only in memory, so the next
		// setUp begins with just the base entry.
		server.shutDown(true);
	}

	private static Department sales(Person... people) {
		return new Department("sales", "Sales team", Arrays.asList(people));
	}

	/**
	 * Reads sn straight from the server, bypassing the client; getEntry returns null for a missing
	 * entry, so this throws NullPointerException when that cn is absent.
	 */
	private String sn(String cn) throws Exception {
		return server.getEntry("cn=" + cn + ",ou=sales" + BASE).getAttributeValue("sn");
	}

	@Test
	public void bindRunsNestedBindList() throws Exception {
		// One bind of the department also binds each person in its people list, as the three
		// entries checked below show.
		client.bind("bindDepartment", sales(new Person("alice", "Smith", "sales"), new Person("bob", "Jones", "sales")));

		assertEquals("Sales team", server.getEntry("ou=sales" + BASE).getAttributeValue("description"));
		assertEquals("Smith", sn("alice"));
		assertEquals("Jones", sn("bob"));
	}

	@Test
	public void bindListAddsEachEntry() throws Exception {
		// A null people list binds the department alone; the people are added afterwards, each as
		// its own entry.
		client.bind("bindDepartment", new Department("sales", "Sales team", null));
		client.bindList("bindPerson", Arrays.asList(new Person("alice", "Smith", "sales"), new Person("bob", "Jones", "sales")));

		assertEquals("Smith", sn("alice"));
		assertEquals("Jones", sn("bob"));
	}

	@Test
	public void rebindReplacesEntry() throws Exception {
		client.bind("bindDepartment", sales(new Person("alice", "Smith", "sales")));
		client.rebind("rebindPerson", new Person("alice", "Brown", "sales"));

		assertEquals("Brown", sn("alice"));

		// Gives alice a child entry, so the next rebind must fail with ContextNotEmptyException
		// and leave alice's sn at Brown.
		server.add("dn: cn=pet,cn=alice,ou=sales" + BASE, "objectClass: person", "cn: pet", "sn: Pet");
		try {
			client.rebind("rebindPerson", new Person("alice", "Green", "sales"));
			fail("an entry with children should not be replaced");
		} catch (ContextNotEmptyException expected) {
		}
		assertEquals("Brown", sn("alice"));
		assertNotNull(server.getEntry("cn=pet,cn=alice,ou=sales" + BASE));
	}

	@Test
	public void statementsWithoutParameterMapRun() throws Exception {
		// Clears the parameter map id of three statements in the client's own parsed map, so these
		// calls must run with no parameter map at all.
		LdapMap map = ((LdapMapClientProvider) client).getLdapMapBean();
		((BindMap) map.getBindElements().get("bindPerson")).setParameterMapId(null);
		((RebindMap) map.getRebindElements().get("rebindPerson")).setParameterMapId(null);
		((ModifyMap) map.getModifyElements().get("modifyPerson")).setParameterMapId(null);
		// The parent ou is bound first because each person entry is created under it.
		client.bind("bindDepartment", new Department("sales", "Sales team", null));

		client.bind("bindPerson", new Person("alice", "Smith", "sales"));
		client.rebind("rebindPerson", new Person("alice", "Brown", "sales"));
		client.modify("modifyPerson", new Person("alice", "Green", "sales"));

		assertEquals("person", server.getEntry("cn=alice,ou=sales" + BASE).getAttributeValue("objectclass"));
	}

	@Test
	public void modifyChangesAttributes() throws Exception {
		client.bind("bindDepartment", sales(new Person("alice", "Smith", "sales")));
		client.modify("modifyPerson", new Person("alice", "Brown", "sales"));

		assertEquals("Brown", sn("alice"));
	}

	@Test
	public void modifyListChangesEachEntry() throws Exception {
		client.bind("bindDepartment", sales(new Person("alice", "Smith", "sales"), new Person("bob", "Jones", "sales")));
		client.modifyList("modifyPerson", Arrays.asList(new Person("alice", "Brown", "sales"), new Person("bob", "Green", "sales")));

		assertEquals("Brown", sn("alice"));
		assertEquals("Green", sn("bob"));
	}

	@Test
	public void unbindRemovesEntry() throws Exception {
		client.bind("bindDepartment", sales(new Person("alice", "Smith", "sales")));
		client.unbind("unbindPerson", new Person("alice", null, "sales"));

		assertNull(server.getEntry("cn=alice,ou=sales" + BASE));
		assertNotNull(server.getEntry("ou=sales" + BASE));
	}

	@Test
	public void lookupFillsNestedSearch() throws Exception {
		client.bind("bindDepartment", sales(new Person("alice", "Smith", "sales"), new Person("bob", "Jones", "sales")));

		// Only ou is set; the lookup fills dn as a relative DN, the description, and people
		// through the nested search, which finds two entries here.
		Department found = (Department) client.lookup("lookupDepartment", new Department("sales", null, null));

		assertEquals("ou=sales", found.getDn());
		assertEquals("Sales team", found.getDescription());
		assertEquals(2, found.getPeople().size());
		assertEquals("cn=alice,ou=sales", ((Person) found.getPeople().get(0)).getDn());
	}

	@Test(timeout = 10000)
	public void searchReturnsListOrSingleton() throws Exception {
		client.bind("bindDepartment", sales(new Person("alice", "Smith", "sales"), new Person("bob", "Smith", "sales"),
				new Person("carol", "Jones", "sales")));

		// searchPeopleBySn yields a List, here the two Smiths out of three people, while
		// findPerson yields one Person, or null when nothing matches.
		List smiths = (List) client.search("searchPeopleBySn", new Person(null, "Smith", "sales"));
		assertEquals(2, smiths.size());

		Person carol = (Person) client.search("findPerson", new Person("carol", null, "sales"));
		assertEquals("Jones", carol.getSn());

		assertNull(client.search("findPerson", new Person("nobody", null, "sales")));
		// A cn that itself reads like a placeholder must match no entry, so the search returns
		// null.
		assertNull(client.search("findPerson", new Person("${cn}", null, "sales")));
	}

	@Test
	public void executeDispatchesById() throws Exception {
		// execute picks the job by its id alone, so this one entry point binds, modifies, searches
		// and unbinds.
		client.execute("bindDepartment", sales(new Person("alice", "Smith", "sales")));
		client.execute("modifyPerson", new Person("alice", "Brown", "sales"));

		Person alice = (Person) client.execute("findPerson", new Person("alice", null, "sales"));
		assertEquals("Brown", alice.getSn());

		client.execute("unbindPerson", new Person("alice", null, "sales"));
		assertNull(server.getEntry("cn=alice,ou=sales" + BASE));
	}

	@Test
	public void factoryOverloadsTakeConfigFileOrResource() throws Exception {
		LdapMapClient fromConfig = LdapMapClientFactory.buildLdapMapClient(
				"com/dalrevex/xmlmapper/core/ldap.cfg.xml", "example.properties");
		// The second client, built from a Resource and a loaded Properties, reads back the
		// department the first one bound, since both reach the same server.
		fromConfig.bind("bindDepartment", new Department("sales", "Sales team", null));

		LdapMapClient fromResource = LdapMapClientFactory.buildLdapMapClient(
				new ClassPathResource("com/dalrevex/xmlmapper/core/ldap.cfg.xml"),
				ResourceUtil.getResourceAsProperties("example.properties"), false);
		assertEquals("Sales team", ((Department) fromResource.lookup("lookupDepartment", new Department("sales", null, null))).getDescription());
	}

	@Test
	public void attributesMapperMakesObjectPerEntry() throws Exception {
		// Two entries whose sn is their cn in upper case, so each mapped Person can be checked
		// against itself.
		server.add("dn: cn=a" + BASE, "objectClass: person", "cn: a", "sn: A");
		server.add("dn: cn=b" + BASE, "objectClass: person", "cn: b", "sn: B");
		ResultMap personResult = (ResultMap) ((LdapMapClientProvider) client).getLdapMapBean().getResultElements().get("personResult");

		// Searches from the context base with the mapper alone; distinct objects, each with a cn
		// matching its own sn, show that a new object is filled for every entry rather than one
		// reused.
		List found = client.getLdapTemplate().search("", "(objectclass=person)", new LdapAttributesMapper(personResult));

		assertEquals(2, found.size());
		assertNotSame(found.get(0), found.get(1));
		for (Object o : found) {
			Person p = (Person) o;
			assertEquals(p.getCn().toUpperCase(), p.getSn());
		}
	}

	@Test
	public void transactedBindRollsBackAsWhole() throws Exception {
		// Client built from tran.properties; the second alice clashes with the first, so
		// NameAlreadyBoundException is expected, and the checks below require that the department
		// bound before it is gone too.
		LdapMapClient tran = LdapMapClientFactory.buildLdapMapClient("tran.properties");
		try {
			tran.bind("bindDepartment", sales(new Person("alice", "Smith", "sales"), new Person("alice", "Jones", "sales")));
			fail("second alice should clash");
		} catch (NameAlreadyBoundException expected) {
		}

		assertNull(server.getEntry("ou=sales" + BASE));
		assertNull(server.getEntry("cn=alice,ou=sales" + BASE));
	}

	@Test
	public void transactedFactoryBindLands() throws Exception {
		// A bind with no clash, made through the transacted factory, must leave the entry on the
		// server.
		LdapMapClient tran = LdapMapTransactedClientFactory.buildLdapMapClient("tran.properties");
		tran.bind("bindDepartment", sales(new Person("alice", "Smith", "sales")));

		assertEquals("Smith", sn("alice"));
	}

	@Test
	public void errorsReachCallerAsXmlMapperException() throws Exception {
		// Taken before the edits below, which change the map this same client runs against.
		LdapMap map = ((LdapMapClientProvider) client).getLdapMapBean();
		client.bind("bindDepartment", new Department("sales", "Sales team", null));

		// First an unknown id, then a DTO whose type differs from the className that bindPerson
		// declares.
		assertMapperError("is not found in bindMap", () -> client.bind("noSuchId", new Person()));
		assertMapperError("is not consistent with className", () -> client.bind("bindPerson", new Department()));

		((ActionMap) ((ResultMap) map.getResultElements().get("departmentResult")).getAttrMaps().get(2)).setParameterId("missing");
		assertMapperError("missing is not found", () -> client.lookup("lookupDepartment", new Department("sales", null, null)));

		((ParameterMap) map.getParameterElements().get("personParam")).setClassName("com.example.Missing");
		assertMapperError("is not found in classpath", () -> client.modify("modifyPerson", new Person("alice", "B", "sales")));
	}

	/**
	 * Fails when the call returns normally; any exception other than XmlMapperException passes
	 * through and errors the test. The actual message is used as the assertion text, so a mismatch
	 * shows it.
	 */
	private static void assertMapperError(String message, Runnable call) {
		try {
			call.run();
			fail("expected XmlMapperException: " + message);
		} catch (XmlMapperException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
