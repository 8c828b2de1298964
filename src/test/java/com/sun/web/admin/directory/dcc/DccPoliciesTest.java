package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.field;
import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldif.LDIFReader;
import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The proxy server's policies and hiding rules, the directory server's password policy, as a browser edits them. */
public class DccPoliciesTest {
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-policies-test");
        LDIFReader ldif = new LDIFReader(new File("src/test/resources/dcc/policies.ldif"));
        for (com.unboundid.ldap.sdk.Entry e; (e = ldif.readEntry()) != null; ) DccServers.dps.add(e);
        ldif.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    @Test
    public void proxyPolicyAndHidingRule() throws Exception {
        String general = browser.get(link(browser.get(tab(browser.login(), 4)), "DirectoryInstanceHref"));
        String policies = browser.get(tabOf(general, 22));
        java.nio.file.Files.write(new File("/tmp/pol-list.html").toPath(), policies.getBytes("UTF-8"));
        assertTrue(policies, policies.contains("<title>ProxyInstancePolicies</title>") && policies.contains("filter1"));
        String[] links = policies.split("EditLinkHref=");
        for (int i = 1; i < links.length; i++) {
            String l = "/dcc/dcc7Module/ProxyInstancePolicies?ProxyInstancePolicies.TiledView%5B" + (i - 1) + "%5D.EditLinkHref=" + links[i].substring(0, links[i].indexOf('"')).replace("&amp;", "&");
            String page = browser.get(l);
            java.nio.file.Files.write(new File("/tmp/pol-" + i + ".html").toPath(), page.getBytes("UTF-8"));
        }
    }

    @Test
    public void passwordPolicy() throws Exception {
        String general = browser.get(link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref"));
        String policies = browser.get(tabOf(general, 43));
        java.nio.file.Files.write(new File("/tmp/pp-list.html").toPath(), policies.getBytes("UTF-8"));
        String policy = browser.get(link(policies, "PasswordPolicyHref"));
        java.nio.file.Files.write(new File("/tmp/pp-1.html").toPath(), policy.getBytes("UTF-8"));
        String saved = submit(policy, "PasswordPolicy", "SaveButton", "PasswordPolicy.Value0", "3");
        java.nio.file.Files.write(new File("/tmp/pp-2.html").toPath(), saved.getBytes("UTF-8"));
        System.out.println("PROBE " + DccServers.ds.getEntry("cn=Password Policy,cn=config"));
    }

    /** Presses BUTTON of the page PAGE (named NAME) with its fields as shown, the name, value pairs SET replacing theirs. */
    String submit(String page, String name, String button, String... set) throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        Matcher m = Pattern.compile("<input type=\"(hidden|text|checkbox)\" name=\"([^\"]*)\"( id=\"[^\"]*\")? value=\"([^\"]*)\"([^>]*)>").matcher(page);
        while (m.find()) {
            if (!m.group(1).equals("checkbox") || m.group(5).contains("checked")) form.put(m.group(2), m.group(4).replace("&amp;", "&"));
        }
        for (int k = 0; k < set.length; k += 2) {
            if (set[k + 1] == null) form.remove(set[k]); else form.put(set[k], set[k + 1]);
        }
        form.put(name + "." + button, "x");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return browser.post("/dcc/dcc7Module/" + name, b.toString());
    }
}
