/*
 * Drives the directory control console's policy pages through DccServers as a browser would, then
 * checks both the returned HTML and the entries held by the DccServers.dps and DccServers.ds
 * servers. The class setup starts those servers once for all tests and loads dcc/policies.ldif
 * into dps, so every test starts from the policies limits1 and filter1, with filter1's hiding rule
 * rule1. Tests change this shared data, and JUnit does not fix their order, so a later test sees
 * what an earlier one saved. Pages are reached by following tab and link lookups on the previous
 * page's HTML. Forms are posted through submit, which adds the pressed button to the field
 * overrides, and edit finds a policy's edit link by regex.
 */
package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServers.link;
import static com.sun.web.admin.directory.dcc.DccServers.tab;
import static com.sun.web.admin.directory.dcc.DccServers.tabOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.directory.proxy.dpcfg.context.RequestFilteringPolicyEntity;
import com.sun.web.admin.directory.dcc.dpcfg.DataFacade;
import com.sun.web.admin.directory.dcc.dpcfg.wrapper.RequestFilteringPolicyEntityWrapper;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The proxy server's policies and hiding rules, the directory server's password policy, as a browser edits them. */
public class DccPoliciesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh DccServers object as
     * its browser, while the servers stay static and shared.
     */
    private final DccServers browser = new DccServers();

    @BeforeClass
    public static void start() throws Exception {
        DccServers.start("dcc-policies-test");
        LDIFReader ldif = new LDIFReader(new File("src/test/resources/dcc/policies.ldif"));
        // Reads entries until readEntry returns null at end of file and adds each one to the proxy
        // server. An exception from reading or adding fails the whole class before any test runs.
        for (Entry e; (e = ldif.readEntry()) != null; ) DccServers.dps.add(e);
        ldif.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        DccServers.stop();
    }

    /**
     * The Policies tab of a proxy server lists its policies; a resource-limits and a request-filtering policy are
     * edited and saved, a hiding rule is added and one edited, and a hidden subtree added and changed, each in its dialog
     * followed by the policy page's reload (as the dialog's close does in a browser).
     */
    @Test
    public void proxyPolicyAndHidingRule() throws Exception {
        // Logs in, opens tab 4 of the landing page and follows its DirectoryInstanceHref link to
        // the instance's general page. tabOf then picks tab 22 from that page.
        String general = browser.get(link(browser.get(tab(browser.login(), 4)), "DirectoryInstanceHref"));
        String policies = browser.get(tabOf(general, 22));
        // The page is passed as the assertion message, so a failure prints the HTML that was
        // received.
        assertTrue(policies, policies.contains("<title>ProxyInstancePolicies</title>") && policies.contains("limits1"));
        String limits = browser.get(edit(policies, "limits1"));
        assertTrue(limits, limits.contains("name=\"ProxyInstanceEditResourcePolicy.MaxSearchSizeTextField\" value=\"500\""));
        // Raises the loaded limit of 500 to 1000 and presses OK. A successful save lands back on
        // the policy list with no AlrtErrTxt alert, and the stored searchMaxSizeLimit must then
        // read 1000.
        String saved = submit(limits, "ProxyInstanceEditResourcePolicy", "OKButton",
            "ProxyInstanceEditResourcePolicy.MaxSearchSizeTextField", "1000");
        assertTrue(saved, saved.contains("<title>ProxyInstancePolicies</title>") && !saved.contains("AlrtErrTxt"));
        assertEquals("1000", DccServers.dps.getEntry("cn=limits1,cn=policies,cn=config").getAttributeValue("searchMaxSizeLimit"));

        String r = "ProxyInstanceEditRequestPolicy.";
        String policy = browser.get(edit(policies, "filter1"));
        assertTrue(policy, policy.contains("value=\"first filter\"") && policy.contains("<option value=\"rule1\">")
            && policy.contains("name=\"" + r + "DeleteCheckBox\" value=\"true\" />"));
        // ModifyCheckBox is given null. After the save, the policy's permitModifyOperation is
        // expected to be false.
        saved = submit(policy, "ProxyInstanceEditRequestPolicy", "OKButton", r + "DescriptionTextField", "edited filter",
            r + "ModifyCheckBox", null);
        assertTrue(saved, saved.contains("<title>ProxyInstancePolicies</title>") && saved.contains("edited filter"));
        Entry filter = DccServers.dps.getEntry("cn=filter1,cn=policies,cn=config");
        assertEquals("edited filter", filter.getAttributeValue("description"));
        assertEquals("false", filter.getAttributeValue("permitModifyOperation"));

        String d = "AddAttributeHidingRule.";
        String dialog = browser.get(link(policy, "AddHidingRuleLauncher"));
        // CriteriaAddButton keeps the dialog open and adds an EQUALS criterion. The dialog
        // returned must list the new DN before OK is pressed, so OK is posted from this updated
        // page rather than the first one.
        dialog = submit(dialog, "AddAttributeHidingRule", "CriteriaAddButton", d + "CriteriaSelect", "EQUALS",
            d + "CriteriaTextField", "ou=people,dc=example,dc=com");
        assertTrue(dialog, dialog.contains("ou=people,dc=example,dc=com</option>"));
        // The page returned by OK is ignored. The policy page is reloaded instead, as a closing
        // dialog does, and EXCLUDE with userPassword must be stored as forbiddenEntryAction
        // hideAttributes.
        submit(dialog, "AddAttributeHidingRule", "OKButton", d + "NameTextField", "rule2", d + "ActionRadioButton", "EXCLUDE",
            d + "ActionListContentsHidden", "userPassword");
        String reloaded = browser.get(link(policy, "SimpleReloadHref"));
        assertTrue(reloaded, reloaded.contains("<option value=\"rule2\">"));
        Entry rule = DccServers.dps.getEntry("cn=rule2,cn=filter1,cn=policies,cn=config");
        assertTrue(String.valueOf(rule), rule != null && rule.hasAttributeValue("forbiddenEntryDN", "ou=people,dc=example,dc=com")
            && rule.hasAttributeValue("forbiddenEntryAction", "hideAttributes") && rule.hasAttributeValue("forbiddenEntryAttributes", "userPassword"));

        d = "EditAttributeHidingRule.";
        // Posts the reloaded policy page with rule1 selected in HidingRulesList. The answer is the
        // edit dialog, filled in from rule1 and showing its DN criterion ou=secret.
        dialog = submit(reloaded, "ProxyInstanceEditRequestPolicy", "EditHidingRuleButton", r + "HidingRulesList", "rule1");
        assertTrue(dialog, dialog.contains("<title>EditAttributeHidingRule</title>") && dialog.contains("value=\"rule1\"")
            && dialog.contains("ou=secret,dc=example,dc=com</option>"));
        // ActionListContentsHidden joins attribute names with "|". INCLUDE must be stored as
        // showAttributes, and the rule's DN criterion must survive the edit.
        submit(dialog, "EditAttributeHidingRule", "OKButton", d + "ActionRadioButton", "INCLUDE", d + "ActionListContentsHidden", "cn|mail");
        browser.get(link(policy, "SimpleReloadHref"));
        rule = DccServers.dps.getEntry("cn=rule1,cn=filter1,cn=policies,cn=config");
        assertTrue(String.valueOf(rule), rule.hasAttributeValue("forbiddenEntryAction", "showAttributes")
            && rule.hasAttributeValue("forbiddenEntryAttributes", "mail") && rule.hasAttributeValue("forbiddenEntryDN", "ou=secret,dc=example,dc=com"));

        dialog = browser.get(link(policy, "AddSubtreeHidingLauncher"));
        submit(dialog, "AddSubtreeHiding", "OKButton", "AddSubtreeHiding.BaseDNTextField", "ou=hidden,dc=example,dc=com");
        reloaded = browser.get(link(policy, "SimpleReloadHref"));
        assertTrue(reloaded, reloaded.contains("<option value=\"ou=hidden,dc=example,dc=com\">"));
        // A hidden subtree is stored as a forbiddenSubtree value on the filter1 policy entry
        // itself, not as a child entry.
        assertTrue(DccServers.dps.getEntry("cn=filter1,cn=policies,cn=config").hasAttributeValue("forbiddenSubtree", "ou=hidden,dc=example,dc=com"));
        dialog = submit(reloaded, "ProxyInstanceEditRequestPolicy", "EditSubtreeHidingButton", r + "ProhibitedSubtreesList", "ou=hidden,dc=example,dc=com");
        assertTrue(dialog, dialog.contains("name=\"EditSubtreeHiding.BaseDNTextField\" value=\"ou=hidden,dc=example,dc=com\""));
        // Changing the base DN replaces the value rather than adding one: afterwards ou=private is
        // the only forbiddenSubtree value.
        submit(dialog, "EditSubtreeHiding", "OKButton", "EditSubtreeHiding.BaseDNTextField", "ou=private,dc=example,dc=com");
        browser.get(link(policy, "SimpleReloadHref"));
        filter = DccServers.dps.getEntry("cn=filter1,cn=policies,cn=config");
        assertTrue(String.valueOf(filter), filter.hasAttributeValue("forbiddenSubtree", "ou=private,dc=example,dc=com")
            && filter.getAttributeValues("forbiddenSubtree").length == 1);
    }

    /** A request-filtering policy given a new entity and then renamed: the new entity takes the name. */
    @Test
    public void policyRenamedAfterNewEntity() throws Exception {
        // Opens a direct JNDI LDAP connection to the proxy server as DccServers.ADMIN, bypassing
        // the web pages, so the configuration objects can be used directly.
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + DccServers.dps.getListenPort());
        env.put(Context.SECURITY_PRINCIPAL, DccServers.ADMIN);
        env.put(Context.SECURITY_CREDENTIALS, DccServers.PASSWORD);
        DirContext ctx = new InitialDirContext(env);
        // The cast requires the facade to hand back the wrapper type for a request-filtering
        // policy.
        RequestFilteringPolicyEntityWrapper policy =
            (RequestFilteringPolicyEntityWrapper) DataFacade.getInstance(ctx, null).getRequestFilteringPolicy("filter1");
        RequestFilteringPolicyEntity fresh = RequestFilteringPolicyEntity.createInstance(ctx, "new");
        // Replaces the policy's entities with one freshly created entity named "new". The later
        // rename must reach that entity, which is why the entity and not the wrapper is checked.
        policy.setEntities(Collections.singleton(fresh));
        policy.setName("filter3");
        assertEquals("filter3", fresh.getName());
        ctx.close();
    }

    /** The Policies page's link to the policy NAME. */
    static String edit(String page, String name) {
        // Matches a relative href of the form ../dcc7Module/...EditLinkHref=NAME&... . Requiring
        // the "&" after NAME keeps "limits1" from matching a link for "limits10". For example,
        // href="../dcc7Module/P?X.EditLinkHref=filter1&amp;y=z" yields
        // "/dcc/dcc7Module/P?X.EditLinkHref=filter1&y=z". NAME is placed in the pattern as a regex
        // fragment.
        Matcher m = Pattern.compile("href=\"\\.\\./(dcc7Module/[^\"]*EditLinkHref=" + name + "&[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return "/dcc/" + m.group(1).replace("&amp;", "&");
    }

    /**
     * The directory server's password policies list opens the default policy's page; the account-lockout
     * threshold is changed and saved, and the page and the server show the new value.
     */
    @Test
    public void passwordPolicy() throws Exception {
        // Same path as the proxy test, but tab 2 of the landing page leads to the directory server
        // instance, and tab 43 leads to its password policies list.
        String general = browser.get(link(browser.get(tab(browser.login(), 2)), "DirectoryInstanceHref"));
        String policy = browser.get(link(browser.get(tabOf(general, 43)), "PasswordPolicyHref"));
        // Value7, labelled "Failures before lockout", starts at 0 in the default policy.
        assertTrue(policy, policy.contains("<title>PasswordPolicy</title>") && policy.contains("cn=Password Policy,cn=config")
            && policy.contains("Failures before lockout") && policy.contains("name=\"PasswordPolicy.Value7\" value=\"0\""));
        String saved = submit(policy, "PasswordPolicy", "SaveButton", "PasswordPolicy.Value7", "5");
        assertTrue(saved, saved.contains("name=\"PasswordPolicy.Value7\" value=\"5\"") && !saved.contains("AlrtErrTxt"));
        // The check goes to the directory server ds, where the lockout threshold is stored as
        // pwdMaxFailure.
        assertEquals("5", DccServers.ds.getEntry("cn=Password Policy,cn=config").getAttributeValue("pwdMaxFailure"));
    }

    /** Presses BUTTON of the page PAGE (named NAME) with its fields as shown, the name, value pairs SET replacing theirs. */
    String submit(String page, String name, String button, String... set) throws Exception {
        // copyOf pads SET with two nulls, which are filled with the button's field name and "x".
        // For example, submit(page, "PasswordPolicy", "SaveButton", "PasswordPolicy.Value7", "5")
        // passes {"PasswordPolicy.Value7", "5", "PasswordPolicy.SaveButton", "x"}. SET must
        // therefore hold whole name, value pairs.
        String[] all = Arrays.copyOf(set, set.length + 2);
        all[set.length] = name + "." + button;
        all[set.length + 1] = "x";
        return browser.press(page, all);
    }
}
