package com.sun.web.admin.scm;

import static org.junit.Assert.assertTrue;

import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.manager.SCMResourcePool;
import com.sun.symon.base.client.scm.manager.SCMServiceInterface;
import com.sun.symon.base.mgmtservice.common.MSDBStore;
import com.sun.symon.base.mgmtservice.common.MSSecurity;
import com.sun.symon.base.client.topology.SMTopologyRequest;
import com.sun.symon.base.mgmtservice.framework.MSServices;
import com.sun.symon.base.mgmtservice.scm.manager.SCMServiceImpl;
import com.sun.symon.base.server.types.StObject;
import com.sun.symon.base.server.types.StString;
import com.sun.web.console.config.ConsoleConfigModule51;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The container manager deployed beside the console in Jetty on a free loopback port (053_scm/scm.xml next to
 * 057_console/console.xml, the console's login followed by the management server's, 053_scm/conf/scm-login.conf),
 * reached after the console's login as a browser would. The hosts, pools and containers are those the stand-in
 * management server holds.
 */
public class SCMTest {
    private static final String AGENT = "snmp://127.0.0.1:161";
    private static Server server;
    private static String base;
    private String cookie;
    private SCMServiceInterface service;
    private long hostID;

    @BeforeClass
    public static void start() throws Exception {
        File dir = new File("target/scm-test");
        dir.mkdirs();
        File pass = new File(dir, "passfile");
        write(pass, "admin:" + new ConsoleConfigModule51().create51Format("secret123") + "\n");
        File conf = new File(dir, "service.properties");
        write(conf, "registered.app.1=" + new File("053_scm/src/main/webapp").getAbsolutePath() + "\n");
        System.setProperty("com.sun.web.console.passfile", pass.getAbsolutePath());
        System.setProperty("webconsole.config.file", conf.getAbsolutePath());
        System.setProperty("java.security.auth.login.config", "053_scm/conf/scm-login.conf");
        javax.security.auth.login.Configuration.setConfiguration(null);
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new HandlerList(new Handler[] {
            app("/console", "057_console/src/main/webapp"), app("/containers", "053_scm/src/main/webapp") }));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private static WebAppContext app(String path, String webapp) {
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath(path);
        ctx.setBaseResource(new ResourceCollection(new String[] {
            new File(webapp).getAbsolutePath(), new File("060_ui/src/main/webapp").getAbsolutePath() }));
        ctx.setParentLoaderPriority(true);
        ctx.getSessionHandler().getSessionCookieConfig().setPath("/");
        ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", "^$");
        ctx.setConfigurationClasses(new String[] { "org.eclipse.jetty.webapp.WebInfConfiguration",
            "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.MetaInfConfiguration",
            "org.eclipse.jetty.webapp.FragmentConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration",
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
        return ctx;
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** A Solaris 10 host of two CPUs with its default pool, as the server knows it. */
    @Before
    public void host() throws Exception {
        MSDBStore.clear();
        SMRawDataRequest.clearAgents();
        service = (SCMServiceInterface) MSServices.getService("SunContainerService", MSSecurity.getMasterUser(), "");
        service.addHost("127.0.0.1", 161, "5.10", "sparc", 2, 1024, 500);
        hostID = service.getHostID("127.0.0.1");
        SCMServiceImpl impl = (SCMServiceImpl) service;
        impl.createSCMDomain();
        if (!impl.isHostInDomain("127.0.0.1", 161)) new SMTopologyRequest(impl.getRawDataRequest()).createEntity(impl.createSCMDomain().getDomainRootUrl(),
            "127.0.0.1", "", "127.0.0.1", "127.0.0.1", "", "", null, "", "", true, "ahost", "", "", "", "", "snmp://127.0.0.1:161/");
        service.saveResourcePool(new SCMResourcePool(0, "pool_default", "", "FSS", 1, 2, 100, "", 0, true, hostID,
            "127.0.0.1", 0, 2, 1024));
        new SMRawDataRequest(MSSecurity.getMasterUser()).setURLValue(new String[] {AGENT + "/mod/scm-container/Pools/PoolTable/PoolEntry/cpus#pool_default"},
            new StObject[][] {{new StString("2")}});
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** GET (body null) or form POST as a browser would, keeping the session cookie: status, Location and page. */
    private String fetch(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) cookie = set.split(";")[0];
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        return c.getResponseCode() + " " + c.getHeaderField("Location") + "\n" + b.toString("UTF-8");
    }

    private void login() throws Exception {
        fetch("/console/login/Login", null);
        fetch("/console/login/Login", "Login.username=admin&Login.password=secret123&Login.Submit=Log+In");
    }

    @Test
    public void explore() throws Exception {
        login();
        fetch("/containers/common/SCMIndex", null);
        String t = fetch("/containers/hosts/SCMHostTree?SCMHostTree.Tree.TurnerHref=0", null);
        write(new File("/tmp/scm/p1.html"), t);
        String id = t.substring(t.indexOf("NodeHref=", t.indexOf(">Hosts<")) + 9);
        write(new File("/tmp/scm/p2.html"), fetch("/containers/hosts/SCMHostTree?SCMHostTree.Tree.NodeHref=" + id.substring(0, id.indexOf('&')), null));
        String w = fetch("/containers/wizard/WizardWindow?WizardWindow.wizClassName=com.sun.web.admin.scm.wizard.SCMContainerWizardImpl", null);
        StringBuffer log = new StringBuffer();
        String[] fields = new String(java.nio.file.Files.readAllBytes(new File("/tmp/scm/fields.txt").toPath()), "UTF-8").trim().split("\n");
        for (int i = 0; i < fields.length + 1; i++) {
            log.append("==== step " + i + "\n" + w.replaceAll("jato.pageSession\" value=\"[^\"]*\"", "") + "\n");
            String name = w.substring(w.indexOf("WizardWindow.wizName\" value=\"") + 29);
            name = name.substring(0, name.indexOf('"'));
            String pid = w.substring(w.indexOf("Wizard.PageId\" value=\"") + 22);
            pid = pid.substring(0, pid.indexOf('"'));
            String f = i < fields.length && !fields[i].equals("-") ? fields[i] : "";
            String button = f.startsWith("FINISH") ? "FinishButton" : "NextButton";
            w = fetch("/containers/wizard/WizardWindow", "WizardWindow.wizName=" + name + "&WizardWindow.wizClassName=com.sun.web.admin.scm.wizard.SCMContainerWizardImpl&WizardWindow.Wizard.PageId=" + pid
                + "&WizardWindow.Wizard." + button + "=x" + f.replace("FINISH", ""));
        }
        write(new File("/tmp/scm/p3.html"), log.toString());
        write(new File("/tmp/scm/p4.html"), fetch("/containers/hosts/SCMContainerTree?SCMContainerTree.Tree.TurnerHref=0", null));
    }
}
