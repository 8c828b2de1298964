package com.sun.web.admin.changemgr;

import static org.junit.Assert.assertTrue;

import com.sun.ichange.client.group.ICGroupManager;
import java.lang.reflect.Method;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A table row's link opens its own row (the posted row stays in the table the page fills while it is built): on
 * the change manager that ChangeMgrTest starts, reached through its browser.
 */
public class RowLinkTest {
    private static final ChangeMgrTest browser = new ChangeMgrTest();

    @BeforeClass
    public static void start() throws Exception {
        ChangeMgrTest.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        ChangeMgrTest.stop();
    }

    /** ChangeMgrTest's method of that name (login, fetch, link). */
    private static String call(String name, Object... args) throws Exception {
        // Matches on name and argument count only, so two overloads of equal arity would make the
        // first one found win, in an unspecified order.
        for (Method m : ChangeMgrTest.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                // Lets the test reach ChangeMgrTest's non-public helpers.
                m.setAccessible(true);
                return (String) m.invoke(browser, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void theSecondDomainsLinkOpensThatDomain() throws Exception {
        // Two groups, so the link under test is the second row, not the first.
        new ICGroupManager(null).create("/alpha");
        new ICGroupManager(null).create("/beta");
        call("login");
        // Read inside out: fetch the Domain page, take the link labelled beta, fetch its target.
        // The null goes in as a second argument, so each fetch is matched with two parameters.
        String group = call("fetch", call("link", call("fetch", "/changemgr/hosts/Domain", null), "beta"), null);
        assertTrue(group, group.contains("<h1>beta</h1>"));
    }
}
