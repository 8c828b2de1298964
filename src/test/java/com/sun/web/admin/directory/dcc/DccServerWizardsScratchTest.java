package com.sun.web.admin.directory.dcc;

import static com.sun.web.admin.directory.dcc.DccServerWizardsTest.*;
import static com.sun.web.admin.directory.dcc.DccServers.serverId;
import static com.sun.web.admin.directory.dcc.DccServers.tab;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DccServerWizardsScratchTest {
    @BeforeClass
    public static void start() throws Exception { DccServerWizardsTest.start(); }
    @AfterClass
    public static void stop() throws Exception { DccServerWizardsTest.stop(); }

    static void dump(String n, List<String> pages) throws Exception {
        for (int k = 0; k < pages.size(); k++) write(new File(dir, n + k + ".html"), pages.get(k));
    }

    @org.junit.Ignore @Test
    public void x_newProxy() throws Exception {
        DccServers browser = new DccServers();
        browser.login();
        String p = W + "NewServerWizardPage1.";
        String q = W + "NewProxyServerWizardAdditionalSettings.";
        String[][] steps = {
            { p + "Page1RadioButtonHost", "newserverwizardpage1.radiobutton.registered", p + "Page1ComboboxHost", "127.0.0.1",
                p + "Page1TextfieldPort", "5389", p + "Page1TextfieldSecurePort", "5636", p + "Page1TextfieldPath", new File(dir, "dps3").getPath(),
                p + "Page1TextfieldManagerPwd", "manager-secret", p + "Page1TextfieldConfirmManagerPwd", "manager-secret",
                p + "Page1TextfieldUserId", System.getProperty("user.name"), p + "Page1TextfieldUserPwd", "unix-secret",
                p + "RadioCacaoPort", "registerserverhostpathcacaoport.otherport", p + "TextfieldCacaoPort", String.valueOf(agentPort) },
            { W + "RegisterServerCertificate.CertificateCheckBox", "true" },
            { q + "Page2RadioButtonSettings", ".radiobutton.copysettings", q + "Page2ComboboxServer", "127.0.0.1:/local/dps1",
              q + "DataViewsCheckbox", "true", q + "LogSettingsCheckbox", "true" } };
        dump("snp", browser.wizard("com.sun.web.admin.directory.dcc.NewProxyServerWizard", new String[0], steps));
    }

    @org.junit.Ignore @Test
    public void x_registerProxy() throws Exception {
        File inst = new File(dir, "dps2");
        write(new File(inst, "config/conf.ldif"), "dn: cn=LDAP listener,cn=client listeners,cn=config\nobjectClass: ldapListener\nlistenPort: "
            + DccServers.dps.getListenPort() + "\nuseSSL: false\n\ndn: cn=LDAPS listener,cn=client listeners,cn=config\nobjectClass: ldapListener\nlistenPort: 1637\nuseSSL: true\n");
        write(new File(inst, "logs/pid"), "1\n");
        DccServers browser = new DccServers();
        String id = URLDecoder.decode(serverId(browser.get(tab(browser.login(), 4))), "UTF-8");
        String P = W + "RegisterServerHostPathCacaoPort.";
        String[][] steps = {
            { P + "RadioButtonHost", "registerserverhostpathcacaoport.registered", P + "ComboboxHost", "127.0.0.1",
                P + "TextfieldPath", inst.getPath(), P + "RadioCacaoPort", "registerserverhostpathcacaoport.otherport",
                P + "TextfieldCacaoPort", String.valueOf(agentPort), P + "TextfieldDescription", "second proxy" },
            { W + "RegisterServerSystemAuth.SystemUID", System.getProperty("user.name"), W + "RegisterServerSystemAuth.SystemPwd", "unix-secret" },
            { W + "RegisterServerDSAuth.ManagerDN", "cn=Proxy Manager", W + "RegisterServerDSAuth.ManagerPwd", DccServers.PASSWORD } };
        dump("srp", browser.wizard("com.sun.web.admin.directory.dcc.RegisterProxyServerWizard", new String[] { "SelectedServerID", id }, steps));
    }

    @org.junit.Ignore @Test
    public void x_copyProxy() throws Exception {
        DccServers browser = new DccServers();
        String id = URLDecoder.decode(serverId(browser.get(tab(browser.login(), 4))), "UTF-8");
        String p = W + "WizardPage.";
        String[][] steps = { { p + "Page1ComboboxSource", id, p + "Page1Radio", "servers",
            p + "Page1AddRemove.Selected1TextField", id.endsWith("dps2") ? "x|127.0.0.1:/local/dps1" : "x|127.0.0.1:/local/dps2" }, { p + "AlertSettingsCheckbox", "false" } };
        dump("scp", browser.wizard("com.sun.web.admin.directory.dcc.CopyProxyServerConfigurationWizard", new String[] { "SelectedServerID", id }, steps));
    }

    static String refresh(String page) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"\\.\\./(wizard/Progress\\?Progress.RefreshHref[^\"]*)\"").matcher(page);
        m.find();
        return "/dcc/" + m.group(1).replace("&amp;", "&");
    }

    static String finish(DccServers browser, String w, String[] params) throws Exception {
        java.util.Map<String, String> form = new java.util.LinkedHashMap<String, String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<input type=\"(hidden|text|radio|checkbox)\" name=\"([^\"]*)\"( id=\"[^\"]*\")? value=\"([^\"]*)\"([^>]*)>").matcher(w);
        while (m.find()) if (m.group(1).equals("hidden") || m.group(1).equals("text") || m.group(5).contains("checked")) form.put(m.group(2), m.group(4));
        for (int k = 0; k < params.length; k += 2) form.put(params[k], params[k + 1]);
        form.put("WizardWindow.Wizard.FinishButton", "x");
        StringBuilder b = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : form.entrySet()) b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue().replace("&amp;", "&"), "UTF-8"));
        return browser.post("/dcc/wizard/WizardWindow", b.toString());
    }

    @Test
    public void d_finishRegisterDS() throws Exception {
        File inst = new File(dir, "ds2");
        write(new File(inst, "config/dse.ldif"), "dn: cn=config\nnsslapd-port: " + DccServers.ds.getListenPort() + "\nnsslapd-secureport: 1637\n");
        write(new File(inst, "logs/pid"), "1\n");
        DccServers browser = new DccServers();
        String id = URLDecoder.decode(serverId(browser.get(tab(browser.login(), 2))), "UTF-8");
        String P = W + "RegisterServerHostPathCacaoPort.";
        String[][] steps = {
            { P + "RadioButtonHost", "registerserverhostpathcacaoport.registered", P + "ComboboxHost", "127.0.0.1",
                P + "TextfieldPath", inst.getPath(), P + "RadioCacaoPort", "registerserverhostpathcacaoport.otherport",
                P + "TextfieldCacaoPort", String.valueOf(agentPort), P + "TextfieldDescription", "second instance" },
            { W + "RegisterServerSystemAuth.SystemUID", System.getProperty("user.name"), W + "RegisterServerSystemAuth.SystemPwd", "unix-secret" },
            { W + "RegisterServerDSAuth.ManagerDN", "cn=Directory Manager", W + "RegisterServerDSAuth.ManagerPwd", DccServers.PASSWORD } };
        String[] params = { "SelectedServerID", id };
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.RegisterDirectoryServerWizard", params, steps);
        dump("sfr", pages);
        String done = finish(browser, pages.get(pages.size() - 1), params);
        write(new File(dir, "sfr-finish.html"), done);
        Thread.sleep(8000);
        write(new File(dir, "sfr-progress.html"), browser.get(refresh(done)));
        DccServers b2 = new DccServers();
        write(new File(dir, "sfr-list.html"), b2.get(tab(b2.login(), 2)));
    }

    @Test
    public void e_finishNewDS() throws Exception {
        File inst = new File(dir, "ds3");
        DccServers browser = new DccServers();
        browser.login();
        String p = W + "NewServerWizardPage1.";
        int port = DccServers.freePort(), sport = DccServers.freePort();
        String[][] steps = {
            { p + "Page1RadioButtonHost", "newserverwizardpage1.radiobutton.registered", p + "Page1ComboboxHost", "127.0.0.1",
                p + "Page1TextfieldPort", "" + port, p + "Page1TextfieldSecurePort", "" + sport, p + "Page1TextfieldPath", inst.getPath(),
                p + "Page1TextfieldManagerPwd", "manager-secret", p + "Page1TextfieldConfirmManagerPwd", "manager-secret",
                p + "Page1TextfieldUserId", System.getProperty("user.name"), p + "Page1TextfieldUserPwd", "unix-secret",
                p + "RadioCacaoPort", "registerserverhostpathcacaoport.otherport", p + "TextfieldCacaoPort", String.valueOf(agentPort) },
            {} };
        List<String> pages = browser.wizard("com.sun.web.admin.directory.dcc.NewDirectoryServerWizard", new String[0], steps);
        dump("sfn", pages);
        String done = finish(browser, pages.get(pages.size() - 1), new String[0]);
        write(new File(dir, "sfn-finish.html"), done);
        Thread.sleep(20000);
        write(new File(dir, "sfn-progress.html"), browser.get(refresh(done)));
        DccServers b2 = new DccServers();
        write(new File(dir, "sfn-list.html"), b2.get(tab(b2.login(), 2)));
        new ProcessBuilder("stubs/bin/dsadm", "stop", inst.getPath()).inheritIO().start().waitFor();
    }
}
