/* Stand-in for the N1 Service Provisioning System client: the command manager, with the provisioning
   server held in memory. It starts from sps-server.properties (user.NAME=password, host.NAME=ip:port,
   host.NAME.var.V=value, comp./path=extendsType, plan./path=native command line,
   ic.ID=/component/path@host, ic.ID.var.V=value, ic.ID.dependsOn=ID) and keeps what it is sent:
   variable settings, host variables and plan runs. A plan run runs its command line here, under its own task id;
   a plan run's listing goes to the output stream that the asking thread set. */
package com.sun.n1.sps.client;

import com.sun.n1.sps.model.component.ComponentVariableSettings;
import com.sun.n1.sps.model.component.GeneratedVariableSettings;
import com.sun.n1.sps.model.component.SummaryComponent;
import com.sun.n1.sps.model.executor.ExecNativeOutput;
import com.sun.n1.sps.model.executor.TaskID;
import com.sun.n1.sps.model.folder.FolderID;
import com.sun.n1.sps.model.folder.SummaryFolder;
import com.sun.n1.sps.model.host.AppInstance;
import com.sun.n1.sps.model.host.Host;
import com.sun.n1.sps.model.host.HostID;
import com.sun.n1.sps.model.install.Dependency;
import com.sun.n1.sps.model.install.InstalledComponent;
import com.sun.n1.sps.model.install.InstalledComponentBean;
import com.sun.n1.sps.model.install.InstalledComponentID;
import com.sun.n1.sps.model.plan.ExecutionPlan;
import com.sun.n1.sps.model.user.AuthenticationException;
import com.sun.n1.sps.model.user.SessionID;
import com.sun.n1.sps.model.util.ClientException;
import com.sun.n1.sps.model.util.PingResult;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class CommandManager {
    private final Properties users = new Properties();
    private final Map hosts = new TreeMap();
    private final Map components = new TreeMap();
    private final Map plans = new TreeMap();
    private final Map installed = new TreeMap();
    private final Map installedVars = new HashMap();
    private final List dependencies = new ArrayList();
    private final List varsets = new ArrayList();
    private final Map runs = java.util.Collections.synchronizedMap(new HashMap());
    private int runCount;
    private SessionID sessionID;
    /** Each calling thread's output stream (a job's plan run writes its listing into its own). */
    private final ThreadLocal out = new ThreadLocal();

    CommandManager(File file) throws ConfigurationException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (Exception ex) {
            throw new ConfigurationException(file + ": " + ex.getMessage());
        }
        for (Iterator it = new TreeMap(p).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String k = (String) e.getKey(), v = ((String) e.getValue()).trim();
            String[] f = k.split("\\.", 2);
            if (f[0].equals("user")) {
                users.put(f[1], v);
            } else if (f[0].equals("host") && f[1].indexOf(".var.") < 0) {
                int c = v.lastIndexOf(':');
                hosts.put(f[1], new Host(f[1], new AppInstance(v.substring(0, c), Integer.parseInt(v.substring(c + 1)))));
            } else if (f[0].equals("comp")) {
                components.put(f[1], new SummaryComponent(f[1], v, ""));
            } else if (f[0].equals("plan")) {
                plans.put(f[1], new ExecutionPlan(f[1], v));
            }
        }
        for (Iterator it = new TreeMap(p).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String k = (String) e.getKey(), v = ((String) e.getValue()).trim();
            if (k.startsWith("host.") && k.indexOf(".var.") > 0) {
                String[] f = k.substring(5).split("\\.var\\.", 2);
                ((Host) hosts.get(f[0])).getVars().put(f[1], v);
            } else if (k.startsWith("ic.") && k.indexOf('.', 3) < 0) {
                installed.put(k.substring(3), v);
                installedVars.put(k.substring(3), new GeneratedVariableSettings(k.substring(3)));
            }
        }
        for (Iterator it = new TreeMap(p).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String k = (String) e.getKey(), v = ((String) e.getValue()).trim();
            if (k.startsWith("ic.") && k.indexOf(".var.") > 0) {
                String[] f = k.substring(3).split("\\.var\\.", 2);
                ((GeneratedVariableSettings) installedVars.get(f[0])).getVars().put(f[1], v);
            } else if (k.startsWith("ic.") && k.endsWith(".dependsOn")) {
                dependencies.add(new Dependency(new InstalledComponentID(k.substring(3, k.length() - 10)),
                                                new InstalledComponentID(v)));
            }
        }
    }

    public String getVersionString() {
        return CommandManagerBuilder.getVersion();
    }

    public SessionID getSessionID() {
        return sessionID;
    }

    public void setSessionID(SessionID sessionID) {
        this.sessionID = sessionID;
    }

    public void clearSession() {
        sessionID = null;
    }

    /**
     * The real client's close releases its connection to the provisioning server, but in this stub
     * the body is empty, so calling it changes nothing and later commands still work.
     */
    public void close() {
    }

    public void setLocalOutputStream(OutputStream out) {
        this.out.set(out);
    }

    public Object convert(String name, Class type) throws ClientException {
        if (type == FolderID.class)
            return new FolderID(name);
        if (type == HostID.class)
            return host(name).getID();
        if (type == Host.class)
            return host(name);
        throw new ConversionException("cannot convert " + name + " to " + type.getName());
    }

    private static Object arg(Map args, String key) {
        return args.containsKey(key) ? args.get(key) : args.get("-" + key);
    }

    private static String name(Object id) {
        String s = String.valueOf(id);
        return s.startsWith("H:") ? s.substring(2).replaceFirst("^NM:", "") : s.replaceFirst("^NM:", "");
    }

    private Host host(Object id) throws CommandException {
        Host h = (Host) hosts.get(name(id));
        if (h == null)
            throw new CommandException("no such host: " + id);
        return h;
    }

    private InstalledComponentBean bean(String id) {
        String[] v = ((String) installed.get(id)).split("@", 2);
        SummaryComponent c = (SummaryComponent) components.get(v[0]);
        Host h = (Host) hosts.get(v[1]);
        return new InstalledComponentBean(new InstalledComponent(new InstalledComponentID(id)),
                c != null ? c : new SummaryComponent(v[0], "", ""), h.getID(),
                (GeneratedVariableSettings) installedVars.get(id), h.getID());
    }

    private InstalledComponentBean[] beans(int field, String value) {
        List l = new ArrayList();
        for (Iterator it = installed.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (value == null || ((String) e.getValue()).split("@", 2)[field].equals(value))
                l.add(bean((String) e.getKey()));
        }
        return (InstalledComponentBean[]) l.toArray(new InstalledComponentBean[0]);
    }

    private static List ids(Object o) {
        List l = new ArrayList();
        Object[] a = o instanceof Object[] ? (Object[]) o : String.valueOf(o).split("[ ,]+");
        for (int i = 0; i < a.length; i++)
            l.add(String.valueOf(a[i]));
        return l;
    }

    public Object execute(String command, Map args) throws ClientException {
        if (command.equals("udb.login")) {
            String pw = users.getProperty(String.valueOf(arg(args, "u")));
            if (pw == null || !pw.equals(arg(args, "p")))
                throw new AuthenticationException("login refused for " + arg(args, "u"));
            sessionID = new SessionID(arg(args, "u") + "-" + System.currentTimeMillis());
            return sessionID;
        }
        if (sessionID == null)
            throw new AuthenticationException("not logged in");
        if (command.equals("net.ping")) {
            String d = String.valueOf(arg(args, "d"));
            int c = d.lastIndexOf(':');
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(d.substring(0, c), Integer.parseInt(d.substring(c + 1))), 2000);
                return new PingResult(true);
            } catch (Exception ex) {
                return new PingResult(false);
            }
        } else if (command.equals("hdb.h.la")) {
            return hosts.values().toArray(new Host[0]);
        } else if (command.equals("hdb.h.lo")) {
            return host(arg(args, "ID"));
        } else if (command.equals("hdb.h.mod")) {
            Host h = host(arg(args, "ID"));
            String[] a = String.valueOf(arg(args, "attr")).split("=", 2);
            h.getVars().put(a[0], a.length > 1 ? a[1] : "");
            return h;
        } else if (command.equals("fdb.f.la") || command.equals("cdb.c.la") || command.equals("pdb.p.la")) {
            String folder = name(arg(args, "folderID"));
            Map in = command.equals("pdb.p.la") ? plans : components;
            List l = new ArrayList();
            for (Iterator it = in.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                String path = (String) e.getKey();
                if (!path.startsWith(folder + "/"))
                    continue;
                String rest = path.substring(folder.length() + 1);
                if (!command.equals("fdb.f.la") && rest.indexOf('/') < 0)
                    l.add(e.getValue());
                String sub = folder + "/" + rest.split("/")[0];
                if (command.equals("fdb.f.la") && rest.indexOf('/') > 0 && !l.contains(sub))
                    l.add(sub);
            }
            if (command.equals("fdb.f.la")) {
                SummaryFolder[] r = new SummaryFolder[l.size()];
                for (int i = 0; i < r.length; i++)
                    r[i] = new SummaryFolder((String) l.get(i));
                return r;
            }
            return command.equals("pdb.p.la") ? l.toArray(new ExecutionPlan[0]) : l.toArray(new SummaryComponent[0]);
        } else if (command.equals("cdb.vs.add")) {
            Map vars = new TreeMap();
            String[] a = String.valueOf(arg(args, "vars")).split(";");
            for (int i = 0; i < a.length; i++)
                if (a[i].indexOf('=') > 0)
                    vars.put(a[i].substring(0, a[i].indexOf('=')), a[i].substring(a[i].indexOf('=') + 1));
            ComponentVariableSettings vs = new ComponentVariableSettings(String.valueOf(arg(args, "name")), vars);
            varsets.add(new Object[] {name(arg(args, "comp")), vs});
            return vs;
        } else if (command.equals("cdb.vs.la")) {
            List l = new ArrayList();
            for (Iterator it = varsets.iterator(); it.hasNext();) {
                Object[] v = (Object[]) it.next();
                if (v[0].equals(name(arg(args, "comp"))))
                    l.add(v[1]);
            }
            return l.toArray(new ComponentVariableSettings[0]);
        } else if (command.equals("cdb.ic.lbc")) {
            return beans(0, name(arg(args, "comp")));
        } else if (command.equals("cdb.ic.lbh")) {
            return beans(1, name(arg(args, "host")));
        } else if (command.equals("cdb.ic.la")) {
            List l = new ArrayList();
            for (Iterator it = ids(arg(args, "IDs")).iterator(); it.hasNext();) {
                String id = (String) it.next();
                if (installed.containsKey(id))
                    l.add(bean(id));
            }
            return l.toArray(new InstalledComponentBean[0]);
        } else if (command.equals("cdb.ic.lod")) {
            List want = ids(arg(args, "IDs") != null ? arg(args, "IDs") : arg(args, "ID"));
            List l = new ArrayList();
            for (Iterator it = dependencies.iterator(); it.hasNext();) {
                Dependency d = (Dependency) it.next();
                if (want.contains(d.getDependeeInstalledComponentID().toString()))
                    l.add(d);
            }
            return l.toArray(new Dependency[0]);
        } else if (command.equals("cdb.ic.vs.lo")) {
            GeneratedVariableSettings vs = (GeneratedVariableSettings) installedVars.get(name(arg(args, "ID")));
            if (vs == null)
                throw new CommandException("no such installed component: " + arg(args, "ID"));
            return vs;
        } else if (command.equals("pe.p.run")) {
            ExecutionPlan plan = (ExecutionPlan) plans.get(name(arg(args, "PID")));
            if (plan == null)
                throw new CommandException("no such plan: " + arg(args, "PID"));
            String target = arg(args, "tar") == null ? "" : name(arg(args, "tar"));
            TaskID id;
            synchronized (runs) {
                id = new TaskID("T" + (++runCount));
            }
            // The real server runs a plan's steps on the target hosts through its agents. This
            // stub instead runs the plan's description as one local sh -c command and waits for it
            // to end before returning the task id. The target and the parameters reach that
            // command only as the TARGET_HOST and PLAN_PARAMS environment variables.
            ProcessBuilder pb = new ProcessBuilder(Arrays.asList(new String[] {"sh", "-c", plan.getDescription()}));
            pb.environment().put("TARGET_HOST", target);
            pb.environment().put("PLAN_PARAMS", arg(args, "f") == null ? "" : String.valueOf(arg(args, "f")));
            try {
                Process pr = pb.start();
                pr.getOutputStream().close();
                ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
                copy(pr.getInputStream(), o);
                copy(pr.getErrorStream(), e);
                runs.put(id.toString(), new Object[] {plan.getFullName(), target, new Integer(pr.waitFor()),
                                                      new ExecNativeOutput(o.toString(), e.toString())});
            } catch (Exception ex) {
                throw new CommandException("plan run failed: " + ex.getMessage());
            }
            return id;
        } else if (command.equals("pe.p.lo")) {
            Object[] run = (Object[]) runs.get(String.valueOf(arg(args, "ID")));
            if (run == null)
                throw new CommandException("no such plan run: " + arg(args, "ID"));
            PrintStream ps = new PrintStream(out.get() == null ? System.out : (OutputStream) out.get(), true);
            ps.println("Plan run " + arg(args, "ID") + " of " + run[0] + " on " + run[1]);
            ps.println((((Integer) run[2]).intValue() == 0 ? "Completed: " : "Failed: ") + "step actual execNative("
                       + arg(args, "ID") + ".1) exit code " + run[2]);
            ps.flush();
            return null;
        } else if (command.equals("pe.p.en")) {
            String step = String.valueOf(arg(args, "ID"));
            Object[] run = (Object[]) runs.get(step.substring(0, step.lastIndexOf('.') < 0 ? step.length() : step.lastIndexOf('.')));
            if (run == null)
                throw new CommandException("no such step: " + step);
            return new ExecNativeOutput[] {(ExecNativeOutput) run[3]};
        }
        throw new CommandException("unknown command: " + command);
    }

    private static void copy(InputStream in, OutputStream o) throws java.io.IOException {
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
            o.write(b, 0, n);
    }
}
