/*
 * Each test here starts the proxy as a separate Java process and checks its behaviour through a
 * real LDAP client, except the last test, which calls a transform function directly. A process
 * test makes a temporary folder, starts an in-memory LDAP backend on a loopback port, and creates
 * a proxy instance. It then edits that instance's conf.ldif, by replacing exact lines and by
 * appending LDIF entries built from the string helpers at the end of the class, and starts
 * DistributionServerMain. It waits for the listener and runs its checks. The configuration has to
 * be written before the process starts, because the process is only pointed at the file through
 * -c. Each finally block stops the process, then the backend, then deletes the folder, so nothing
 * is left holding the files that are deleted last.
 */
package com.sun.directory.proxy.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.proxy.ProxyToolsTest;
import com.sun.directory.proxy.extensions.SubstringTransformFunction;
import com.sun.directory.proxy.ldap.SearchFilter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.AsyncRequestID;
import com.unboundid.ldap.sdk.AsyncSearchResultListener;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPConnectionOptions;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchResultReference;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * Starts the proxy (DistributionServerMain) on an instance made by CreateInstance, in front of
 * an in-memory LDAP server and an H2 database, and talks to it with an LDAP client.
 */
public class DistributionServerMainTest
{
    /**
     * Covers the widest path through one proxy: binds, reads and writes forwarded to an LDAP
     * backend, ACI filtering, a JDBC view over an H2 table, numeric distribution, a join of LDAP
     * and SQL views, the SSL listener, and the dpcfg tool over both listeners.
     */
    @Test
    public void passesOperationsThroughItsDataViews() throws Exception
    {
        // The folder holds the H2 database, the instance and the server output, and the outer
        // finally deletes all of it whether the test passes or fails.
        File dir = Files.createTempDirectory("dps").toFile();
        // The backend and the process start as null so the finally block can tell how far setup
        // got and stop only what was actually started.
        InMemoryDirectoryServer backend = null;
        Process proxy = null;
        try {
            // The same port is given to the in-memory listener and, further down, to serverPort of
            // the backend1 data source, which is how the proxy finds this backend.
            int backendPort = ProxyToolsTest.freePort();
            InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            // The backend accepts this extra bind DN, so the bind as the manager DN sent through
            // the proxy further down succeeds at the backend.
            cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
            cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), backendPort, null));
            backend = new InMemoryDirectoryServer(cfg);
            // The suffix entry goes in first because the in-memory server refuses an entry whose
            // parent does not exist yet; each later add depends on the adds before it.
            backend.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            backend.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
            backend.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: alice", "cn: Alice Liddell", "sn: Liddell", "userPassword: alicepw");
            // ou=low and ou=high are the two subtrees read by the numeric views appended at the
            // end of the configuration, one per employeeNumber range.
            backend.add("dn: ou=low,dc=example,dc=com", "objectClass: organizationalUnit", "ou: low");
            backend.add("dn: ou=high,dc=example,dc=com", "objectClass: organizationalUnit", "ou: high");
            // With employeeNumber 150 this entry falls in the high view's 100 to 199 range, and it
            // is the only entry in either numeric subtree. That makes it the single hit expected
            // from the o=nums search.
            backend.add("dn: uid=n150,ou=high,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: n150", "cn: N", "sn: N", "employeeNumber: 150");
            // This entry carries roomNumber 7 and is the target of both deny ACIs written into
            // access_controls.ldif below.
            backend.add("dn: uid=dave,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: dave", "cn: Dave", "sn: Jones", "roomNumber: 7");
            // Listening starts only after the data is loaded, so the proxy never sees a partly
            // filled backend.
            backend.startListening();

            // The JDBC view's table, in an H2 database the proxy opens through the driver's jar.
            Driver h2 = (Driver) Class.forName("org.h2.Driver").newInstance();
            // The URL ends in a slash so that appending the database name, here dps, puts the
            // database file inside dir/db. The configuration below gives the proxy the same prefix
            // as dbUrl and the same name as dbName, so both sides open one database.
            String dbUrl = "jdbc:h2:file:" + new File(dir, "db").getAbsolutePath() + "/";
            Properties user = new Properties();
            user.setProperty("user", "sa");
            user.setProperty("password", "sapw");
            // Connecting creates the file database with these credentials, and the proxy's data
            // source is configured with the same dbUser and dbPassword.
            Connection db = h2.connect(dbUrl + "dps", user);
            Statement st = db.createStatement();
            // The column names differ from the LDAP names on purpose: the column() mappings below
            // expose room as roomNumber, the timestamp column as description and the time column
            // as title.
            st.execute("create table employee (uid varchar(32) primary key, cn varchar(64), sn varchar(64),"
                       + " room varchar(16), since timestamp, shift time)");
            // This row has an afternoon timestamp and time. The checks on description and title
            // later read them back to confirm hours past noon keep their 24-hour form.
            st.execute("insert into employee values ('carol', 'Carol King', 'King', 'A-1', '2026-03-14 15:26:53',"
                       + " '15:26:53')");
            // This row shares its uid with an LDAP person under ou=people, which lets the o=joined
            // view merge the two. Its timestamp and time are left null.
            st.execute("insert into employee values ('alice', 'Alice Liddell', 'Liddell', 'B-101', null, null)");
            // Closing releases the embedded file database, so the proxy process can open it with
            // its own connection.
            db.close();
            // This is the location of the jar that loaded the H2 driver class. It becomes jarURL
            // in the JDBC data source so the separate proxy process can load the same driver.
            String h2Jar = h2.getClass().getProtectionDomain().getCodeSource().getLocation().toString();

            // Two ports are needed: one for the instance's plain listener and one for its SSL
            // listener, which the secure connection and dpcfg -P use later.
            int port = ProxyToolsTest.freePort();
            int securePort = ProxyToolsTest.freePort();
            // The returned folder is where config/conf.ldif, config/access_controls.ldif and
            // etc/pass.txt are found by the code below.
            File instance = ProxyToolsTest.createInstance(dir, "inst", port, securePort);
            // conf.ldif is edited as plain text. The replace below only changes something where
            // the exact line "cn:default connection handler" followed by a newline appears.
            File conf = new File(instance, "config/conf.ldif");
            // Writes to the JDBC view need an ACI: the default handler's aciSource grants all.
            Files.write(conf.toPath(), new String(Files.readAllBytes(conf.toPath()), "UTF-8")
                .replace("cn:default connection handler\n", "cn:default connection handler\naciSource: all\n")
                .getBytes("UTF-8"));
            // Three ACIs are added. The first allows every right on every attribute to anyone. The
            // second denies reading every attribute but uid on one entry. The third denies compare
            // on roomNumber everywhere. Each fragment starts with a newline so it begins a new
            // LDIF entry after the file's last line.
            ProxyToolsTest.append(new File(instance, "config/access_controls.ldif"),
                "\ndn: cn=all,cn=virtual access controls\nobjectClass: top\nobjectClass: aciSource\ncn: all\n"
                + "dpsaci: (targetattr=\"*\")(version 3.0; acl \"all\"; allow(all) userdn=\"ldap:///anyone\";)\n"
                + "dpsaci: (target=\"ldap:///uid=dave,ou=people,dc=example,dc=com\")(targetattr!=\"uid\")"
                + "(version 3.0; acl \"dave\"; deny(read) userdn=\"ldap:///anyone\";)\n"
                + "dpsaci: (targetattr=\"roomNumber\")(version 3.0; acl \"room\"; deny(compare) userdn=\"ldap:///anyone\";)\n");
            // This append adds the backend1 LDAP data source as a member of defaultDataSourcePool
            // with every weight 1, and the H2 data source inside jdbcpool. It also adds the
            // employee table mapping, the o=sql view, the three o=joined views and the two numeric
            // views. At o=joined, the LDAP and SQL parts both carry routable: false, while the
            // join view at the same base names them as primary and secondary. The join rule fills
            // uid from the LDAP view's uid value.
            ProxyToolsTest.append(conf,
                "\ndn: cn=backend1,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: backend1\nserverAddress: 127.0.0.1\nserverPort: "
                + backendPort + "\nenabled: true\n"
                + "\ndn: cn=backend1,cn=defaultDataSourcePool,cn=DataSource Pools,cn=config\n"
                + "objectClass: top\nobjectClass: configEntry\ncn: backend1\n"
                + "ldapServer: cn=backend1,cn=data sources,cn=config\naddWeight: 1\nbindWeight: 1\n"
                + "compareWeight: 1\ndeleteWeight: 1\nmodifyWeight: 1\nmodifyDNWeight: 1\nsearchWeight: 1\n"
                + "\ndn: cn=db,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: jdbcDataSource\ncn: db\njarURL: " + h2Jar + "\ndriverClass: org.h2.Driver\n"
                + "dbUrl: " + dbUrl + "\ndbName: dps\ndbUser: sa\ndbPassword: sapw\nenabled: true\n"
                + "\ndn: cn=jdbcpool,cn=DataSource Pools,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: jdbcDataSourcePool\ncn: jdbcpool\n"
                + "\ndn: cn=db,cn=jdbcpool,cn=DataSource Pools,cn=config\nobjectClass: top\n"
                + "objectClass: configEntry\ncn: db\njdbcServer: cn=db,cn=data sources,cn=config\n"
                + "\ndn: cn=employee,cn=jdbc tables,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: jdbcTable\ncn: employee\nsqlTable: employee\n"
                + column("uid", "uid") + column("cn", "cn") + column("sn", "sn") + column("roomNumber", "room")
                + column("description", "since") + column("title", "shift")
                + "\ndn: cn=sql view,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: jdbcDataView\ncn: sql view\nviewBase: o=sql\n"
                + "dataSourcePool: jdbcpool\nenabled: true\n"
                + "\ndn: cn=person,cn=sql view,cn=Data Views,cn=config\nobjectClass: top\n"
                + "objectClass: configEntry\nobjectClass: jdbcObjectClassMapping\ncn: person\n"
                + "primaryTable: employee\ndnPattern: uid\n"
                // o=joined: the LDAP people joined by uid with their SQL rows
                + "\ndn: cn=ldap people,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: ldapDataView\ncn: ldap people\nviewBase: o=joined\n"
                + "dataSourceBase: ou=people,dc=example,dc=com\ndataSourcePool: defaultDataSourcePool\n"
                + "routable: false\nenabled: true\n"
                + "\ndn: cn=sql people,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: jdbcDataView\ncn: sql people\nviewBase: o=joined\n"
                + "dataSourcePool: jdbcpool\nroutable: false\nfilterJoinRule: uid=${ldap people.uid}\nenabled: true\n"
                + "\ndn: cn=person,cn=sql people,cn=Data Views,cn=config\nobjectClass: top\n"
                + "objectClass: configEntry\nobjectClass: jdbcObjectClassMapping\ncn: person\n"
                + "primaryTable: employee\ndnPattern: uid\n"
                + "\ndn: cn=joined,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: joinDataView\ncn: joined\nviewBase: o=joined\n"
                + "primaryDataView: ldap people\nsecondaryDataView: sql people\nenabled: true\n"
                + numericView("low", 0, 99) + numericView("high", 100, 199));

            // The proxy gets the instance folder with -s, the edited configuration with -c and the
            // instance's password file with -K. Standard error is merged into server.out inside
            // the temporary folder.
            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
            // The test waits up to 60000 ms for the plain port to accept connections and fails
            // before any client work if it never does.
            assertTrue("the proxy listens", ProxyToolsTest.waitForPort(port, 60000));

            // The connection starts anonymous; each bind below changes the identity used for the
            // operations that follow.
            LDAPConnection c = new LDAPConnection("127.0.0.1", port);
            try {
                // The proxy forwards this bind to the backend, which checks the userPassword
                // stored for the entry.
                c.bind("uid=alice,ou=people,dc=example,dc=com", "alicepw");
                try {
                    // A wrong password must fail with INVALID_CREDENTIALS specifically. fail() is
                    // reached only if this bind succeeds.
                    c.bind("uid=alice,ou=people,dc=example,dc=com", "wrong");
                    fail("a wrong password is refused");
                } catch (LDAPException e) {
                    assertEquals(ResultCode.INVALID_CREDENTIALS, e.getResultCode());
                }
                // The add, modify, compare and delete calls that follow run as the manager DN the
                // backend was given.
                c.bind("cn=Directory Manager", "secret");

                // Only cn is requested, and exactly one entry must match below dc=example,dc=com.
                // The o=sql, o=joined and o=nums views live under other bases.
                SearchResult found = c.search("dc=example,dc=com", SearchScope.SUB, "(uid=alice)", "cn");
                assertEquals(1, found.getEntryCount());
                assertEquals("Alice Liddell", found.getSearchEntries().get(0).getAttributeValue("cn"));

                // The add goes through the proxy, and the next check reads the backend directly,
                // bypassing the proxy, to prove the write reached it.
                c.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
                      "uid: bob", "cn: Bob", "sn: Builder");
                c.modify("uid=bob,ou=people,dc=example,dc=com",
                         new Modification(ModificationType.REPLACE, "sn", "Marley"));
                Entry bob = backend.getEntry("uid=bob,ou=people,dc=example,dc=com");
                assertEquals("Marley", bob.getAttributeValue("sn"));
                // Comparing the new sn matches and comparing the old one does not, which shows the
                // modify replaced the value rather than adding a second one.
                assertTrue(c.compare("uid=bob,ou=people,dc=example,dc=com", "sn", "Marley").compareMatched());
                assertFalse(c.compare("uid=bob,ou=people,dc=example,dc=com", "sn", "Builder").compareMatched());
                // After the delete through the proxy, the entry must also be gone from the backend
                // itself.
                c.delete("uid=bob,ou=people,dc=example,dc=com");
                assertNull(backend.getEntry("uid=bob,ou=people,dc=example,dc=com"));

                // ACIs deny reading all of dave's attributes but uid, and comparing room numbers.
                Entry dave = c.getEntry("uid=dave,ou=people,dc=example,dc=com", "uid", "cn", "sn");
                // cn and sn were requested but only uid comes back. The ACI on this entry denies
                // reading everything except uid.
                assertArrayEquals(new String[] { "dave" }, dave.getAttributeValues("uid"));
                // A count of one attribute proves the denied attributes were removed rather than
                // returned empty.
                assertEquals(1, dave.getAttributes().size());
                try {
                    // The attribute name is sent in capitals while the deny-compare ACI names
                    // roomNumber. The refusal therefore shows the ACI's attribute match ignores
                    // case.
                    c.compare("uid=dave,ou=people,dc=example,dc=com", "ROOMNUMBER", "7");
                    fail("comparing a denied attribute is refused");
                } catch (LDAPException e) {
                    assertEquals(ResultCode.INSUFFICIENT_ACCESS_RIGHTS, e.getResultCode());
                }

                try {
                    // A delete of an entry that does not exist must come back as NO_SUCH_OBJECT,
                    // not as success and not as another code.
                    c.delete("uid=nobody,ou=people,dc=example,dc=com");
                    fail("deleting a missing entry fails");
                } catch (LDAPException e) {
                    assertEquals(ResultCode.NO_SUCH_OBJECT, e.getResultCode());
                }

                // The database pool connects in the background once the listeners are up.
                SearchResult sql = null;
                // Only UNAVAILABLE is retried, with 300 ms between tries. Any other result code is
                // thrown at once. With i running 0 to 99 there are up to 100 sleeps, about 30
                // seconds, and the failure at i == 100 is rethrown.
                for (int i = 0; sql == null; i++) {
                    try {
                        sql = c.search("o=sql", SearchScope.SUB, "(uid=carol)");
                    } catch (LDAPException e) {
                        if (e.getResultCode() != ResultCode.UNAVAILABLE || i == 100) {
                            throw e;
                        }
                        Thread.sleep(300);
                    }
                }
                // The entry's DN comes from dnPattern uid under viewBase o=sql, so the row keyed
                // carol becomes uid=carol,o=sql. The cn check confirms the cn column mapping.
                assertEquals(1, sql.getEntryCount());
                Entry carol = sql.getSearchEntries().get(0);
                assertEquals("uid=carol,o=sql", carol.getDN());
                assertNotNull(carol.getAttribute("cn"));
                assertEquals("Carol King", carol.getAttributeValue("cn"));

                // Afternoon times read and write as given, in 24-hour form.
                assertEquals("2026-03-14 15:26:53", carol.getAttributeValue("description"));
                // title is mapped to the time column and description to the timestamp column, and
                // both come back as strings in the same form they were inserted.
                assertEquals("15:26:53", carol.getAttributeValue("title"));
                // Both values are replaced in one modify. 16:45:10 would read back as 04:45:10 in
                // 12-hour form, and 00:30:00 as 12:30:00, so each value tests one side of that
                // conversion.
                c.modify("uid=carol,o=sql", new Modification(ModificationType.REPLACE, "description",
                    "2026-03-14 16:45:10"), new Modification(ModificationType.REPLACE, "title", "00:30:00"));
                // The entry is read again, asking only for the two changed attributes, so the
                // values checked are the ones stored after the modify.
                carol = c.getEntry("uid=carol,o=sql", "description", "title");
                assertEquals("2026-03-14 16:45:10", carol.getAttributeValue("description"));
                assertEquals("00:30:00", carol.getAttributeValue("title"));

                // o=nums holds employee numbers 0-99 in one view and 100-199 in the other.
                assertEquals(1, c.search("o=nums", SearchScope.SUB, "(employeeNumber>=10)").getEntryCount());
                // Above, employeeNumber>=10 finds only the entry numbered 150, which sits in the
                // high view. An equality test with the non-numeric value n must return an empty
                // result rather than an error.
                assertEquals(0, c.search("o=nums", SearchScope.SUB, "(employeeNumber=n)").getEntryCount());

                // The search at o=joined goes to the join view, with sn and roomNumber the only
                // attributes requested.
                SearchResult joined = c.search("o=joined", SearchScope.SUB, "(uid=alice)", "sn", "roomNumber");
                assertEquals(1, joined.getEntryCount());
                Entry alice = joined.getSearchEntries().get(0);
                // The entry is renamed into the view's base, uid=alice,o=joined, whichever source
                // it came from.
                assertEquals("uid=alice,o=joined", alice.getDN());
                // Both the LDAP entry and the SQL row hold the same sn, and the join must return
                // that value once, not twice.
                assertArrayEquals("both views' sn, once", new String[] { "Liddell" }, alice.getAttributeValues("sn"));
                // The LDAP entry has no roomNumber, so this value can only come from the SQL row's
                // room column through the join.
                assertEquals("B-101", alice.getAttributeValue("roomNumber"));
            } finally {
                // Closing in finally releases the proxy connection even when an assertion above
                // throws.
                c.close();
            }

            // The second listener of a new instance speaks LDAP over SSL with its own certificate.
            LDAPConnection secure = new LDAPConnection(
                new SSLUtil(new TrustAllTrustManager()).createSSLSocketFactory(), "127.0.0.1", securePort);
            // TrustAllTrustManager accepts whatever certificate the instance's SSL listener
            // presents, so the search succeeds without a trust store.
            try {
                // The same search as over the plain port, sent through the SSL listener, must find
                // the one matching entry.
                assertEquals(1, secure.search("dc=example,dc=com", SearchScope.SUB, "(uid=alice)").getEntryCount());
            } finally {
                secure.close();
            }

            // dpcfg accepts that certificate with -c, over LDAPS and over StartTLS.
            File pwd = new File(dir, "pwd");
            // dpcfg reads the bind password from this file, whose path is passed with -w; the
            // trailing newline ends the single line.
            ProxyToolsTest.append(pwd, ProxyToolsTest.ROOT_PASSWORD + "\n");
            // The loop runs twice: -P with the SSL port and -p with the plain port. The empty
            // string concatenation turns each int into the option's value.
            for (String[] portOption : new String[][] { { "-P", "" + securePort }, { "-p", "" + port } }) {
                // The tool asks the running proxy, bound as its administrator, for the properties
                // of the backend1 data source.
                ProxyToolsTest.Result r = ProxyToolsTest.run("com.sun.directory.proxy.dpcfg.cli.DpcfgMain", null,
                    "get-ldap-data-source-prop", "-h", "127.0.0.1", portOption[0], portOption[1], "-c",
                    "-D", "cn=Proxy Manager", "-w", pwd.getPath(), "backend1");
                // Exit code 0 is required, and the result's toString() becomes the failure message
                // so the tool's output shows when it fails.
                assertEquals(r.toString(), 0, r.exitCode);
                // serverPort of backend1 was set to backendPort, so its number must appear in the
                // printed properties.
                assertTrue(r.out, r.out.contains(String.valueOf(backendPort)));
            }
        } finally {
            // destroy() is followed by waitFor() so the process has really ended before the folder
            // it writes into is deleted.
            if (proxy != null) {
                proxy.destroy();
                proxy.waitFor();
            }
            if (backend != null) {
                // Passing true makes the backend close its client connections as it shuts down.
                backend.shutDown(true);
            }
            // Deletion comes last, after the proxy and backend no longer use the folder.
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * Checks two connection handler settings together. A search at o=two still answers when one of
     * its two views has no reachable server, and a request filtering policy refuses filters on
     * employeeNumber.
     */
    @Test
    public void searchesUnderAFilteringPolicyWithOneDataViewDown() throws Exception
    {
        File dir = Files.createTempDirectory("dpsdown").toFile();
        InMemoryDirectoryServer backend = null;
        Process proxy = null;
        try {
            int backendPort = ProxyToolsTest.freePort();
            InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), backendPort, null));
            backend = new InMemoryDirectoryServer(cfg);
            backend.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            backend.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
            backend.add("dn: uid=jo,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: jo", "cn: Jo Smith", "sn: Smith", "employeeNumber: 150");
            backend.startListening();

            int port = ProxyToolsTest.freePort();
            // The second port only satisfies instance creation; this test talks to the plain
            // listener alone.
            File instance = ProxyToolsTest.createInstance(dir, "inst", port, ProxyToolsTest.freePort());
            File conf = new File(instance, "config/conf.ldif");
            // Searches go on without a data view that is down, and filters may not test employeeNumber.
            Files.write(conf.toPath(), new String(Files.readAllBytes(conf.toPath()), "UTF-8")
                .replace("cn:default connection handler\n", "cn:default connection handler\n"
                         + "allowSearchOnlyIfAllDataViewsAvailable: false\n"
                         + "requestFilteringPolicy: cn=no employee numbers,cn=policies,cn=config\n")
                .getBytes("UTF-8"));
            // The policy forbids employeeNumber as a compare attribute. The down data source
            // points at a port with no listener behind it, in its own pool, and both it and the
            // people view are given base o=two.
            ProxyToolsTest.append(conf,
                "\ndn: cn=no employee numbers,cn=policies,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: requestFilteringPolicy\ncn: no employee numbers\n"
                + "forbiddenCompareAttribute: employeeNumber\n"
                + "\ndn: cn=backend1,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: backend1\nserverAddress: 127.0.0.1\nserverPort: "
                + backendPort + "\nenabled: true\n"
                + "\ndn: cn=backend1,cn=defaultDataSourcePool,cn=DataSource Pools,cn=config\n"
                + "objectClass: top\nobjectClass: configEntry\ncn: backend1\n"
                + "ldapServer: cn=backend1,cn=data sources,cn=config\naddWeight: 1\nbindWeight: 1\n"
                + "compareWeight: 1\ndeleteWeight: 1\nmodifyWeight: 1\nmodifyDNWeight: 1\nsearchWeight: 1\n"
                // o=two: a view whose only server is not running, then a view of ou=people
                + "\ndn: cn=down,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: down\nserverAddress: 127.0.0.1\nserverPort: "
                + ProxyToolsTest.freePort() + "\nenabled: true\n"
                + "\ndn: cn=downpool,cn=DataSource Pools,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: ldapDataSourcePool\ncn: downpool\n"
                + "\ndn: cn=down,cn=downpool,cn=DataSource Pools,cn=config\n"
                + "objectClass: top\nobjectClass: configEntry\ncn: down\n"
                + "ldapServer: cn=down,cn=data sources,cn=config\naddWeight: 1\nbindWeight: 1\n"
                + "compareWeight: 1\ndeleteWeight: 1\nmodifyWeight: 1\nmodifyDNWeight: 1\nsearchWeight: 1\n"
                + "\ndn: cn=down view,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: ldapDataView\ncn: down view\nviewBase: o=two\n"
                + "dataSourceBase: ou=gone,dc=example,dc=com\ndataSourcePool: downpool\nenabled: true\n"
                + "\ndn: cn=people view,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: ldapDataView\ncn: people view\nviewBase: o=two\n"
                + "dataSourceBase: ou=people,dc=example,dc=com\ndataSourcePool: defaultDataSourcePool\nenabled: true\n");

            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
            assertTrue("the proxy listens", ProxyToolsTest.waitForPort(port, 60000));

            // A 30000 ms response timeout makes a search stuck waiting on the unreachable view
            // fail the test instead of hanging it.
            LDAPConnectionOptions options = new LDAPConnectionOptions();
            options.setResponseTimeoutMillis(30000);
            LDAPConnection c = new LDAPConnection(options, "127.0.0.1", port);
            try {
                // With allowSearchOnlyIfAllDataViewsAvailable set to false, the search returns
                // what the reachable view holds. That is one entry, renamed under o=two.
                SearchResult people = c.search("o=two", SearchScope.SUB, "(sn=Smith)", "cn");
                assertEquals(1, people.getEntryCount());
                assertEquals("uid=jo,o=two", people.getSearchEntries().get(0).getDN());

                // Equality, greater-or-equal and less-or-equal forms are each tried, so the policy
                // must catch employeeNumber in every one of them.
                for (String filter : new String[] { "(employeeNumber=150)", "(employeeNumber>=100)",
                                                    "(employeeNumber<=200)" }) {
                    try {
                        c.search("dc=example,dc=com", SearchScope.SUB, filter);
                        fail(filter + " is refused");
                    } catch (LDAPSearchException e) {
                        // Only LDAPSearchException is caught, so any other exception ends the
                        // test. The filter string is the message, naming the form that was not
                        // refused.
                        assertEquals(filter, ResultCode.INSUFFICIENT_ACCESS_RIGHTS, e.getResultCode());
                    }
                }
            } finally {
                c.close();
            }
        } finally {
            if (proxy != null) {
                proxy.destroy();
                proxy.waitFor();
            }
            if (backend != null) {
                backend.shutDown(true);
            }
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * Tests views that share one base. o=dup has two routable LDAP views, and o=coord has a
     * coordinator over two non-routable views. A compare or add must give a single consistent
     * answer though only the ou=a view holds the entry. o=fn checks an attribute rule that adds a
     * value.
     */
    @Test
    public void answersOnceForViewsSharingABase() throws Exception
    {
        File dir = Files.createTempDirectory("dps").toFile();
        InMemoryDirectoryServer backend = null;
        Process proxy = null;
        try {
            int backendPort = ProxyToolsTest.freePort();
            InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
            cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), backendPort, null));
            backend = new InMemoryDirectoryServer(cfg);
            backend.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            backend.add("dn: ou=a,dc=example,dc=com", "objectClass: organizationalUnit", "ou: a");
            backend.add("dn: ou=b,dc=example,dc=com", "objectClass: organizationalUnit", "ou: b");
            backend.add("dn: uid=x,ou=a,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: x", "cn: X", "sn: Old");
            backend.startListening();

            int port = ProxyToolsTest.freePort();
            File instance = ProxyToolsTest.createInstance(dir, "inst", port, ProxyToolsTest.freePort());
            // The no name rule is attached only to the dup a view. The coordinator lists its views
            // with priorities 1 and 2. The fn view reads ou=a through the tag rule.
            File conf = new File(instance, "config/conf.ldif");
            // o=dup is served by two views, the entry being in the first one only; o=coord by a
            // coordinator data view over two such views. The rule without attribute name is disabled;
            // o=fn adds a description through a rule that names the built-in substring function.
            ProxyToolsTest.append(conf,
                "\ndn: cn=backend1,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: backend1\nserverAddress: 127.0.0.1\n"
                + "serverPort: " + backendPort + "\nenabled: true\n"
                + "\ndn: cn=backend1,cn=defaultDataSourcePool,cn=DataSource Pools,cn=config\n"
                + "objectClass: top\nobjectClass: configEntry\ncn: backend1\n"
                + "ldapServer: cn=backend1,cn=data sources,cn=config\naddWeight: 1\nbindWeight: 1\n"
                + "compareWeight: 1\ndeleteWeight: 1\nmodifyWeight: 1\nmodifyDNWeight: 1\nsearchWeight: 1\n"
                + "\ndn: cn=no name,cn=attribute rules,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: attributeRule\ncn: no name\ntransformation: DELETE\n"
                + ldapView("dup a", "o=dup", "a", true) + "attributeRule: no name\n"
                + ldapView("dup b", "o=dup", "b", true)
                + ldapView("coord a", "o=coord", "a", false) + ldapView("coord b", "o=coord", "b", false)
                + "\ndn: cn=coord,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: coordinatorDataView\ncn: coord\nviewBase: o=coord\n"
                + "coordinatedDataView: 1:coord a\ncoordinatedDataView: 2:coord b\nenabled: true\n"
                + "\ndn: cn=tag,cn=attribute rules,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: attributeRule\ncn: tag\nattributeName: description\ntransformation: ADD\n"
                + "viewAttributeValue: tagged\nfunction: substring\n"
                + ldapView("fn", "o=fn", "a", true) + "attributeRule: tag\n");

            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
            assertTrue("the proxy listens", ProxyToolsTest.waitForPort(port, 60000));

            LDAPConnection c = new LDAPConnection("127.0.0.1", port);
            try {
                // Binding as the manager DN lets the adds below reach the backend's own duplicate
                // check.
                c.bind("cn=Directory Manager", "secret");
                // The same checks run against both bases, so plain shared views and a coordinator
                // must behave alike.
                for (String base : new String[] { "o=dup", "o=coord" }) {
                    String x = "uid=x," + base;
                    // The entry exists only under ou=a. A matching compare and a failing compare
                    // show the proxy took the view that holds it, and the cn=Y compare must not
                    // match at all.
                    assertTrue(base, c.compare(x, "cn", "X").compareMatched());
                    assertFalse(base, c.compare(x, "cn", "Y").compareMatched());
                    try {
                        // An add of a DN that one view holds must fail with ENTRY_ALREADY_EXISTS
                        // rather than succeed through the other view.
                        c.add("dn: " + x, "objectClass: inetOrgPerson", "uid: x", "cn: X", "sn: New");
                        fail(base + ": adding an entry that one view holds fails");
                    } catch (LDAPException e) {
                        assertEquals(base, ResultCode.ENTRY_ALREADY_EXISTS, e.getResultCode());
                    }
                    // The backend still has the old sn under ou=a and no new entry under ou=b, so
                    // the refused add wrote nothing anywhere.
                    assertEquals(base, "Old", backend.getEntry("uid=x,ou=a,dc=example,dc=com")
                        .getAttributeValue("sn"));
                    assertNull(base, backend.getEntry("uid=x,ou=b,dc=example,dc=com"));
                }
                // The backend entry has no description, so tagged can only come from the ADD rule
                // on the fn view.
                assertEquals("tagged", c.getEntry("uid=x,o=fn").getAttributeValue("description"));
            } finally {
                c.close();
            }
        } finally {
            if (proxy != null) {
                proxy.destroy();
                proxy.waitFor();
            }
            if (backend != null) {
                backend.shutDown(true);
            }
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * The same backend is reached through two servers with loose connection typing in saturation
     * pools. One has no read connections and one has no write connections, so each operation must
     * borrow the other type.
     */
    @Test
    public void servesThroughLooselyTypedServersInSaturationPools() throws Exception
    {
        File dir = Files.createTempDirectory("dpsloose").toFile();
        InMemoryDirectoryServer backend = null;
        Process proxy = null;
        try {
            int backendPort = ProxyToolsTest.freePort();
            InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), backendPort, null));
            backend = new InMemoryDirectoryServer(cfg);
            backend.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            backend.add("dn: ou=a,dc=example,dc=com", "objectClass: organizationalUnit", "ou: a");
            backend.add("dn: uid=x,ou=a,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: x", "cn: X", "sn: Old");
            backend.startListening();

            int port = ProxyToolsTest.freePort();
            // looseView with Read sets numReadConnections and maxNumReadConnections to 0 for
            // server r. With Write, server w gets no write connections. Both views map ou=a.
            File instance = ProxyToolsTest.createInstance(dir, "inst", port, ProxyToolsTest.freePort());
            File conf = new File(instance, "config/conf.ldif");
            // o=r is served through a server with write connections only, o=w through one with
            // read connections only; both may use the other type and sit in saturation pools.
            ProxyToolsTest.append(conf, looseView("r", "Read", backendPort) + looseView("w", "Write", backendPort));

            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
            assertTrue("the proxy listens", ProxyToolsTest.waitForPort(port, 60000));

            LDAPConnectionOptions options = new LDAPConnectionOptions();
            options.setResponseTimeoutMillis(30000);
            LDAPConnection c = new LDAPConnection(options, "127.0.0.1", port);
            try {
                // Search and compare at o=r succeed although server r has no read connections.
                assertEquals(1, c.search("o=r", SearchScope.SUB, "(uid=x)").getEntryCount());
                assertTrue(c.compare("uid=x,o=r", "sn", "Old").compareMatched());
                // The modify at o=w succeeds although server w has no write connections, and the
                // backend shows the new sn.
                c.modify("uid=x,o=w", new Modification(ModificationType.REPLACE, "sn", "New"));
                assertEquals("New", backend.getEntry("uid=x,ou=a,dc=example,dc=com").getAttributeValue("sn"));
            } finally {
                c.close();
            }
        } finally {
            if (proxy != null) {
                proxy.destroy();
                proxy.waitFor();
            }
            if (backend != null) {
                backend.shutDown(true);
            }
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * A saturation pool whose most heavily weighted server has no connections of any kind must
     * still serve a search, using its other server.
     */
    @Test
    public void fallsBackToAServerWithManyReadConnectionsInASaturationPool() throws Exception
    {
        File dir = Files.createTempDirectory("dpssat").toFile();
        InMemoryDirectoryServer backend = null;
        Process proxy = null;
        try {
            int backendPort = ProxyToolsTest.freePort();
            InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), backendPort, null));
            backend = new InMemoryDirectoryServer(cfg);
            backend.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            backend.add("dn: ou=a,dc=example,dc=com", "objectClass: organizationalUnit", "ou: a");
            backend.add("dn: uid=x,ou=a,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: x", "cn: X", "sn: Old");
            backend.startListening();

            int port = ProxyToolsTest.freePort();
            File instance = ProxyToolsTest.createInstance(dir, "inst", port, ProxyToolsTest.freePort());
            // down carries searchWeight 100000 against 1 for up, and all its connection counts are
            // 0. up has only bind and search weights in the pool. The view at o=sat reads ou=a.
            File conf = new File(instance, "config/conf.ldif");
            // The pool's best-scored server, "down", has no server behind it and gives no
            // connection; the searches then fall back to "up", which allows 2000 read connections.
            ProxyToolsTest.append(conf,
                "\ndn: cn=down,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: down\nserverAddress: 127.0.0.1\n"
                + "serverPort: " + ProxyToolsTest.freePort() + "\nenabled: true\nuseLooseConnectionTyping: true\n"
                + "numBindConnections: 0\nnumReadConnections: 0\nmaxNumReadConnections: 0\nnumWriteConnections: 0\n"
                + "\ndn: cn=up,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: up\nserverAddress: 127.0.0.1\n"
                + "serverPort: " + backendPort + "\nenabled: true\nmaxNumReadConnections: 2000\n"
                + "\ndn: cn=satpool,cn=DataSource Pools,cn=config\nobjectClass: top\n"
                + "objectClass: configEntry\nobjectClass: ldapDataSourcePool\ncn: satpool\n"
                + "loadBalancingAlgorithmClassName: com.sun.directory.proxy.extensions.SaturationLoadBalancingAlgorithm\n"
                + "\ndn: cn=down,cn=satpool,cn=DataSource Pools,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "cn: down\nldapServer: cn=down,cn=data sources,cn=config\nsearchWeight: 100000\n"
                + "\ndn: cn=up,cn=satpool,cn=DataSource Pools,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "cn: up\nldapServer: cn=up,cn=data sources,cn=config\nbindWeight: 1\nsearchWeight: 1\n"
                + "\ndn: cn=sat view,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: ldapDataView\ncn: sat view\nviewBase: o=sat\n"
                + "dataSourceBase: ou=a,dc=example,dc=com\ndataSourcePool: satpool\nenabled: true\n");

            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
            assertTrue("the proxy listens", ProxyToolsTest.waitForPort(port, 60000));

            LDAPConnectionOptions options = new LDAPConnectionOptions();
            options.setResponseTimeoutMillis(30000);
            LDAPConnection c = new LDAPConnection(options, "127.0.0.1", port);
            try {
                // One entry found means the search reached the backend through up.
                assertEquals(1, c.search("o=sat", SearchScope.SUB, "(uid=x)").getEntryCount());
            } finally {
                c.close();
            }
        } finally {
            if (proxy != null) {
                proxy.destroy();
                proxy.waitFor();
            }
            if (backend != null) {
                backend.shutDown(true);
            }
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * Two searches through the proxy are held at the backend so both read connections stay
     * occupied. A third search must then go through a write connection.
     */
    @Test
    public void searchesThroughWriteConnectionsWhileTheReadConnectionsAreBusy() throws Exception
    {
        File dir = Files.createTempDirectory("dpsbusy").toFile();
        InMemoryDirectoryServer backend = null;
        Process proxy = null;
        // busy reaches zero once both held searches have arrived at the backend, and release is
        // counted down once to let them finish.
        final CountDownLatch busy = new CountDownLatch(2);
        final CountDownLatch release = new CountDownLatch(1);
        try {
            int backendPort = ProxyToolsTest.freePort();
            InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), backendPort, null));
            // Searches for uid=slow hold their backend connection until the test ends.
            cfg.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
                // The interceptor runs for each search the backend receives. A filter whose text
                // contains slow counts busy down and then blocks until release or 60 seconds.
                // Other searches pass straight through.
                @Override
                public void processSearchRequest(InMemoryInterceptedSearchRequest request) {
                    if (request.getRequest().getFilter().toString().contains("slow")) {
                        busy.countDown();
                        try {
                            // The 60 second limit bounds how long a backend thread can stay
                            // blocked if release is never counted down.
                            release.await(60, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored so the backend thread still sees the
                            // interruption after the wait ends.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            });
            backend = new InMemoryDirectoryServer(cfg);
            backend.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            backend.add("dn: ou=a,dc=example,dc=com", "objectClass: organizationalUnit", "ou: a");
            backend.add("dn: uid=x,ou=a,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: x", "cn: X", "sn: Old");
            backend.startListening();

            int port = ProxyToolsTest.freePort();
            File instance = ProxyToolsTest.createInstance(dir, "inst", port, ProxyToolsTest.freePort());
            // looseView with Read contains "numReadConnections: 0" followed by
            // "maxNumReadConnections: 0". The replace turns that pair into "maxNumReadConnections:
            // 2", so the server gets two read connections and keeps loose typing.
            File conf = new File(instance, "config/conf.ldif");
            // The server has two read connections and may also search through its write ones.
            ProxyToolsTest.append(conf, looseView("s", "Read", backendPort)
                .replace("numReadConnections: 0\nmaxNumReadConnections: 0", "maxNumReadConnections: 2"));

            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
            assertTrue("the proxy listens", ProxyToolsTest.waitForPort(port, 60000));

            LDAPConnectionOptions options = new LDAPConnectionOptions();
            options.setResponseTimeoutMillis(30000);
            LDAPConnection c = new LDAPConnection(options, "127.0.0.1", port);
            // Each held search uses its own client connection, so the two can be in flight at the
            // same time.
            LDAPConnection slow1 = new LDAPConnection(options, "127.0.0.1", port);
            LDAPConnection slow2 = new LDAPConnection(options, "127.0.0.1", port);
            try {
                // asyncSearch returns without waiting, and the listener discards anything that
                // comes back. These searches exist only to occupy connections.
                for (LDAPConnection slow : new LDAPConnection[] { slow1, slow2 }) {
                    slow.asyncSearch(new SearchRequest(new AsyncSearchResultListener() {
                        public void searchEntryReturned(SearchResultEntry e) { }
                        public void searchReferenceReturned(SearchResultReference r) { }
                        public void searchResultReceived(AsyncRequestID id, SearchResult r) { }
                    }, "o=s", SearchScope.SUB, "(uid=slow)"));
                }
                // The test waits until both held searches have reached the backend, meaning both
                // read connections are taken, before trying the third search.
                assertTrue("both read connections are busy", busy.await(30, TimeUnit.SECONDS));
                // This search has no slow in its filter and must return within the 30000 ms
                // response timeout while the reads are still held.
                assertEquals(1, c.search("o=s", SearchScope.SUB, "(uid=x)").getEntryCount());
            } finally {
                // Releasing before closing lets the blocked backend threads finish, and the outer
                // finally repeats the release for failures before this point. countDown on a latch
                // already at zero has no effect.
                release.countDown();
                c.close();
                slow1.close();
                slow2.close();
            }
        } finally {
            release.countDown();
            if (proxy != null) {
                proxy.destroy();
                proxy.waitFor();
            }
            if (backend != null) {
                backend.shutDown(true);
            }
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * Two coordinated views are given the same priority, 1, and the entry lives only in the second
     * one's subtree. A compare must still find it.
     */
    @Test
    public void routesToCoordinatedViewsOfTheSamePriority() throws Exception
    {
        File dir = Files.createTempDirectory("dpscoord").toFile();
        InMemoryDirectoryServer backend = null;
        Process proxy = null;
        try {
            int backendPort = ProxyToolsTest.freePort();
            InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), backendPort, null));
            backend = new InMemoryDirectoryServer(cfg);
            backend.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            backend.add("dn: ou=a,dc=example,dc=com", "objectClass: organizationalUnit", "ou: a");
            backend.add("dn: ou=b,dc=example,dc=com", "objectClass: organizationalUnit", "ou: b");
            backend.add("dn: uid=y,ou=b,dc=example,dc=com", "objectClass: inetOrgPerson",
                        "uid: y", "cn: Y", "sn: Y");
            backend.startListening();

            int port = ProxyToolsTest.freePort();
            File instance = ProxyToolsTest.createInstance(dir, "inst", port, ProxyToolsTest.freePort());
            File conf = new File(instance, "config/conf.ldif");
            // The pool member has only bind, compare and search weights, which is enough for the
            // compare this test sends.
            ProxyToolsTest.append(conf,
                "\ndn: cn=backend1,cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: backend1\nserverAddress: 127.0.0.1\n"
                + "serverPort: " + backendPort + "\nenabled: true\n"
                + "\ndn: cn=backend1,cn=defaultDataSourcePool,cn=DataSource Pools,cn=config\n"
                + "objectClass: top\nobjectClass: configEntry\ncn: backend1\n"
                + "ldapServer: cn=backend1,cn=data sources,cn=config\nbindWeight: 1\ncompareWeight: 1\n"
                + "searchWeight: 1\n"
                + ldapView("coord a", "o=coord", "a", false) + ldapView("coord b", "o=coord", "b", false)
                + "\ndn: cn=coord,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
                + "objectClass: dataView\nobjectClass: coordinatorDataView\ncn: coord\nviewBase: o=coord\n"
                + "coordinatedDataView: 1:coord a\ncoordinatedDataView: 1:coord b\nenabled: true\n");

            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
            assertTrue("the proxy listens", ProxyToolsTest.waitForPort(port, 60000));

            LDAPConnection c = new LDAPConnection("127.0.0.1", port);
            try {
                // A matching compare shows the request reached the coord b view, which is the only
                // one holding uid=y.
                assertTrue(c.compare("uid=y,o=coord", "cn", "Y").compareMatched());
            } finally {
                c.close();
            }
        } finally {
            if (proxy != null) {
                proxy.destroy();
                proxy.waitFor();
            }
            if (backend != null) {
                backend.shutDown(true);
            }
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * Checks that an unusable log path stops start-up with a message. No backend is needed because
     * the proxy should exit before serving anything.
     */
    @Test
    public void reportsALogFileThatCannotBeOpened() throws Exception
    {
        File dir = Files.createTempDirectory("dpslog").toFile();
        Process proxy = null;
        try {
            File instance = ProxyToolsTest.createInstance(dir, "inst", ProxyToolsTest.freePort(),
                                                          ProxyToolsTest.freePort());
            // Turning logs/access into a folder name with a file under it cannot work, since
            // logs/access is itself a file.
            File conf = new File(instance, "config/conf.ldif");
            // logs/access is the access log file itself, so no folder can be made there.
            Files.write(conf.toPath(), new String(Files.readAllBytes(conf.toPath()), "UTF-8")
                .replace("file_logFileName: logs/access\n", "file_logFileName: logs/access/current\n")
                .getBytes("UTF-8"));
            File out = new File(dir, "server.out");
            proxy = ProxyToolsTest.command("com.sun.directory.proxy.server.DistributionServerMain",
                "-s", instance.getPath(), "-c", conf.getPath(),
                "-K", new File(instance, "etc/pass.txt").getPath()).redirectErrorStream(true)
                .redirectOutput(out).start();
            // waitFor with a timeout returns false if the process is still running after 60
            // seconds, which fails the test.
            assertTrue("the proxy stops", proxy.waitFor(60, TimeUnit.SECONDS));
            String output = new String(Files.readAllBytes(out.toPath()), "UTF-8");
            // Exit code 1 is required, and the captured output is the failure message.
            assertEquals(output, 1, proxy.exitValue());
            // The output must carry both the start-up failure text and the path that could not be
            // used.
            assertTrue(output, output.contains("Could not initialize the distribution server")
                       && output.contains("logs/access/current"));
        } finally {
            if (proxy != null) {
                // destroy() only matters when the process did not stop by itself; on an ended
                // process it does nothing.
                proxy.destroy();
                proxy.waitFor();
            }
            ProxyToolsTest.delete(dir);
        }
    }

    /**
     * Runs in the test's own JVM with no server: the substring function's reverse filter turns an
     * equality filter into an any-substring filter.
     */
    @Test
    public void reversesASubstringFunctionIntoAnAnySubstringFilter()
    {
        SubstringTransformFunction substring = new SubstringTransformFunction();
        // init must accept the argument string, and the StringBuffer is passed along with it.
        assertTrue(substring.init("5,8", new StringBuffer()));
        // The reverse of (cn=abc) keeps the attribute and wraps the value in wildcards on both
        // sides, giving (cn=*abc*).
        assertEquals("(cn=*abc*)", substring.getReverseFilter(SearchFilter.createFilterFromString("(cn=abc)"))
            .toString());
    }

    /**
     * Builds four LDIF entries for one name: a loosely typed data source, a saturation pool named
     * name plus pool, a pool member with every weight 1, and a view at o=name over ou=a.
     * noConnections is spliced into attribute names, so Read produces "numReadConnections: 0" and
     * "maxNumReadConnections: 0". For example, looseView("r", ...) gives the pool rpool and the
     * view r view at o=r.
     */
    private static String looseView(String name, String noConnections, int backendPort)
    {
        return "\ndn: cn=" + name + ",cn=data sources,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
               + "objectClass: dataSource\nobjectClass: ldapDataSource\ncn: " + name + "\nserverAddress: 127.0.0.1\n"
               + "serverPort: " + backendPort + "\nenabled: true\nuseLooseConnectionTyping: true\n"
               + "num" + noConnections + "Connections: 0\nmaxNum" + noConnections + "Connections: 0\n"
               + "\ndn: cn=" + name + "pool,cn=DataSource Pools,cn=config\nobjectClass: top\n"
               + "objectClass: configEntry\nobjectClass: ldapDataSourcePool\ncn: " + name + "pool\n"
               + "loadBalancingAlgorithmClassName: com.sun.directory.proxy.extensions.SaturationLoadBalancingAlgorithm\n"
               + "\ndn: cn=" + name + ",cn=" + name + "pool,cn=DataSource Pools,cn=config\n"
               + "objectClass: top\nobjectClass: configEntry\ncn: " + name + "\n"
               + "ldapServer: cn=" + name + ",cn=data sources,cn=config\naddWeight: 1\nbindWeight: 1\n"
               + "compareWeight: 1\ndeleteWeight: 1\nmodifyWeight: 1\nmodifyDNWeight: 1\nsearchWeight: 1\n"
               + "\ndn: cn=" + name + " view,cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
               + "objectClass: dataView\nobjectClass: ldapDataView\ncn: " + name + " view\nviewBase: o=" + name
               + "\ndataSourceBase: ou=a,dc=example,dc=com\ndataSourcePool: " + name + "pool\nenabled: true\n";
    }

    /**
     * Builds one LDAP view entry over ou=<ou> in defaultDataSourcePool, with the boolean written
     * out as true or false. The text ends in a newline with no blank line after it, so a caller
     * can append more attribute lines, such as attributeRule, to the same entry.
     */
    private static String ldapView(String name, String base, String ou, boolean routable)
    {
        return "\ndn: cn=" + name + ",cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
               + "objectClass: dataView\nobjectClass: ldapDataView\ncn: " + name + "\nviewBase: " + base
               + "\ndataSourceBase: ou=" + ou + ",dc=example,dc=com\ndataSourcePool: defaultDataSourcePool\n"
               + "routable: " + routable + "\nenabled: true\n";
    }

    /**
     * Builds an LDAP view at o=nums over ou=<name> that distributes by employeeNumber between the
     * given bounds. For example, numericView("high", 100, 199) covers the entry numbered 150.
     */
    private static String numericView(String name, int lower, int upper)
    {
        return "\ndn: cn=" + name + ",cn=Data Views,cn=config\nobjectClass: top\nobjectClass: configEntry\n"
               + "objectClass: dataView\nobjectClass: ldapDataView\ncn: " + name + "\nviewBase: o=nums\n"
               + "dataSourceBase: ou=" + name + ",dc=example,dc=com\ndataSourcePool: defaultDataSourcePool\n"
               + "distributionAlgorithm: com.sun.directory.proxy.extensions.NumericDistributionAlgorithm\n"
               + "numericDistributionAttribute: employeeNumber\nnumericDistributionLowerBound: " + lower
               + "\nnumericDistributionUpperBound: " + upper + "\nenabled: true\n";
    }

    /**
     * Builds one attribute mapping under the employee table, using the LDAP name as both cn and
     * jdbcAttributeName. For example, column("roomNumber", "room") maps roomNumber to the room
     * column. The leading newline gives the blank line that separates this entry from the one
     * before it.
     */
    private static String column(String name, String sqlColumn)
    {
        return "\ndn: cn=" + name + ",cn=employee,cn=jdbc tables,cn=config\nobjectClass: top\n"
               + "objectClass: configEntry\nobjectClass: jdbcAttribute\ncn: " + name
               + "\njdbcAttributeName: " + name + "\nsqlColumn: " + sqlColumn + "\n";
    }
}
