// Stand-in for the management toolkit's (com.sun.admin) user manager service: reads and rewrites the
// passwd, group, shadow, user_attr, prof_attr, exec_attr and shells files of one folder.
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UserMgrSvcWrapper {

    private final File dir;

    public UserMgrSvcWrapper(File dir) {
        this.dir = dir;
    }

    // ---- file access: one String[] of colon-separated fields per line; comments and blanks are skipped

    private List read(String name, int fields) throws AdminException {
        List rows = new ArrayList();
        File f = new File(dir, name);
        if (!f.exists()) {
            return rows;
        }
        try {
            BufferedReader r = new BufferedReader(new FileReader(f));
            try {
                for (String line; (line = r.readLine()) != null;) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] row = new String[fields];
                        String[] parts = line.split(":", fields);
                        for (int i = 0; i < fields; i++) {
                            row[i] = i < parts.length ? parts[i] : "";
                        }
                        rows.add(row);
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new AdminException("EXM_FILE_READ", f.getPath());
        }
        return rows;
    }

    private void write(String name, List rows) throws AdminException {
        File f = new File(dir, name);
        try {
            PrintWriter w = new PrintWriter(new FileWriter(f));
            for (Iterator it = rows.iterator(); it.hasNext();) {
                String[] row = (String[]) it.next();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < row.length; i++) {
                    sb.append(i > 0 ? ":" : "").append(row[i] == null ? "" : row[i]);
                }
                w.println(sb);
            }
            w.close();
        } catch (IOException e) {
            throw new AdminException("EXM_FILE_WRITE", f.getPath());
        }
    }

    private static String[] find(List rows, String key) {
        for (Iterator it = rows.iterator(); it.hasNext();) {
            String[] row = (String[]) it.next();
            if (row[0].equals(key)) {
                return row;
            }
        }
        return null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- shells

    public boolean doesShellsFileExist() throws AdminException {
        return new File(dir, "shells").exists();
    }

    public Vector listEtcShells() throws AdminException {
        Vector v = new Vector();
        for (Iterator it = read("shells", 1).iterator(); it.hasNext();) {
            v.addElement(((String[]) it.next())[0].trim());
        }
        return v;
    }

    // ---- users and roles (passwd name:x:uid:gid:comment:home:shell, group name:x:gid:members,
    //      shadow name:pw:lastchg:min:max:warn:inactive:expire:flag, user_attr name::::attrs; as the tools
    //      label them, the minimum days are the "must change" days and the maximum the "cannot change" days)

    /** Users whose user_attr type is the one given ("normal" when none is set). */
    public Vector listUsers(String type) throws AdminException {
        Vector v = new Vector();
        for (Iterator it = read("passwd", 7).iterator(); it.hasNext();) {
            UserObj u = getFullAttributes(new UserObj(((String[]) it.next())[0]));
            String t = u.getSolAuthAttrs() == null ? null : u.getSolAuthAttrs().getFirst("type");
            if (type.equals(t == null ? "normal" : t)) {
                v.addElement(u);
            }
        }
        return v;
    }

    public UserObj getFullAttributes(UserObj proto) throws AdminException {
        String name = proto.getUserName();
        String[] pw = find(read("passwd", 7), name);
        if (pw == null) {
            throw new UserException("EXM_CLI_USER_NOT_EXIST", name);
        }
        UserObj u = new UserObj(name);
        u.setUserID(pw[2]);
        u.setUserDescription(pw[4]);
        u.homedir().setPathname(pw[5]);
        u.services().setInitialShell(pw[6]);
        Vector secondary = new Vector();
        for (Iterator it = read("group", 4).iterator(); it.hasNext();) {
            String[] g = (String[]) it.next();
            if (g[2].equals(pw[3])) {
                u.group().setPrimaryGroup(g[0]);
            }
            if (AttrObj.split(g[3]).contains(name)) {
                secondary.addElement(g[0]);
            }
        }
        if (u.group().getPrimaryGroup() == null) {
            u.group().setPrimaryGroup(pw[3]);
        }
        u.group().setSecondaryGroups((String[]) secondary.toArray(new String[secondary.size()]));
        String[] sh = find(read("shadow", 9), name);
        if (sh != null) {
            u.password().setMustChangeDays(sh[3]);
            u.password().setCannotChangeDays(sh[4]);
            u.password().setAlertChangeDays(sh[5]);
            u.password().setInactiveDays(sh[6]);
            u.setSolAccountAttr(new UserObj.AccountAttr());
            u.getSolAccountAttr().setAccountExpires(sh[7]);
        }
        String[] ua = find(read("user_attr", 5), name);
        if (ua != null) {
            u.auth().parseAttrString(ua[4]);
            if ("role".equals(u.auth().getFirst("type"))) {
                Vector members = new Vector();
                for (Iterator it = read("user_attr", 5).iterator(); it.hasNext();) {
                    String[] other = (String[]) it.next();
                    UserAttrObj oa = new UserAttrObj();
                    oa.parseAttrString(other[4]);
                    if (oa.getRoleNamesVector() != null && oa.getRoleNamesVector().contains(name)) {
                        members.addElement(other[0]);
                    }
                }
                u.auth().setAttribute("members", members);
            }
        }
        return u;
    }

    public void addUser(UserObj u, String type) throws AdminException {
        List passwd = read("passwd", 7);
        if (find(passwd, u.getUserName()) != null) {
            throw new UserException("EXM_CLI_USER_EXISTS", u.getUserName());
        }
        passwd.add(new String[] {u.getUserName(), "x", "", "", "", "", ""});
        if (!"normal".equals(type)) {
            u.auth().setFirst("type", type);
        }
        save(u, passwd);
    }

    /** Overlays the fields set in u on the stored user and writes it back. */
    public void modifyUser(UserObj u) throws AdminException {
        List passwd = read("passwd", 7);
        if (find(passwd, u.getUserName()) == null) {
            throw new UserException("EXM_CLI_USER_NOT_EXIST", u.getUserName());
        }
        UserObj old = getFullAttributes(u);
        if (u.getUserID() == null) u.setUserID(old.getUserID());
        if (u.getUserDescription() == null) u.setUserDescription(old.getUserDescription());
        if (u.group().getPrimaryGroup() == null) u.group().setPrimaryGroup(old.group().getPrimaryGroup());
        if (u.group().getSecondaryGroups() == null) u.group().setSecondaryGroups(old.group().getSecondaryGroups());
        if (u.homedir().getPathname() == null) u.homedir().setPathname(old.homedir().getPathname());
        if (u.services().getInitialShell() == null) u.services().setInitialShell(old.services().getInitialShell());
        UserObj.PasswordAttr p = u.password(), op = old.password();
        if (p.getMustChangeDays() == null) p.setMustChangeDays(op.getMustChangeDays());
        if (p.getCannotChangeDays() == null) p.setCannotChangeDays(op.getCannotChangeDays());
        if (p.getAlertChangeDays() == null) p.setAlertChangeDays(op.getAlertChangeDays());
        if (p.getInactiveDays() == null) p.setInactiveDays(op.getInactiveDays());
        if (old.getSolAuthAttrs() != null) {
            old.auth().setAttribute("members", null);
            old.auth().parseAttrString(u.auth().toAttrString());
            u.setSolAuthAttrs(old.getSolAuthAttrs());
        }
        save(u, passwd);
    }

    public void deleteUser(String name) throws AdminException {
        List passwd = read("passwd", 7);
        if (find(passwd, name) == null) {
            throw new UserException("EXM_CLI_USER_NOT_EXIST", name);
        }
        passwd.remove(find(passwd, name));
        write("passwd", passwd);
        UserObj none = new UserObj(name);
        none.group().setSecondaryGroups(new String[0]);
        saveGroups(none);
        removeRow("shadow", 9, name);
        removeRow("user_attr", 5, name);
    }

    private void removeRow(String file, int fields, String name) throws AdminException {
        List rows = read(file, fields);
        if (find(rows, name) != null) {
            rows.remove(find(rows, name));
            write(file, rows);
        }
    }

    private void save(UserObj u, List passwd) throws AdminException {
        String name = u.getUserName();
        String[] pw = find(passwd, name);
        pw[2] = nz(u.getUserID());
        pw[3] = gid(u.group().getPrimaryGroup());
        pw[4] = nz(u.getUserDescription());
        pw[5] = nz(u.homedir().getPathname());
        pw[6] = nz(u.services().getInitialShell());
        write("passwd", passwd);
        saveGroups(u);
        if (new File(dir, "shadow").exists()) {
            List shadow = read("shadow", 9);
            String[] sh = find(shadow, name);
            if (sh == null) {
                shadow.add(sh = new String[] {name, "*LK*", "", "", "", "", "", "", ""});
            }
            UserObj.PasswordAttr p = u.password();
            sh[3] = nz(p.getMustChangeDays());
            sh[4] = nz(p.getCannotChangeDays());
            sh[5] = nz(p.getAlertChangeDays());
            sh[6] = nz(p.getInactiveDays());
            write("shadow", shadow);
        }
        List userAttr = read("user_attr", 5);
        String[] ua = find(userAttr, name);
        if (ua != null) {
            userAttr.remove(ua);
        }
        String attrs = u.getSolAuthAttrs() == null ? "" : u.getSolAuthAttrs().toAttrString();
        if (attrs.length() > 0) {
            userAttr.add(new String[] {name, "", "", "", attrs});
        }
        write("user_attr", userAttr);
    }

    /** A primary group given by name is stored as its gid. */
    private String gid(String group) throws AdminException {
        String[] g = find(read("group", 4), nz(group));
        return g != null ? g[2] : nz(group);
    }

    private void saveGroups(UserObj u) throws AdminException {
        String[] wanted = u.group().getSecondaryGroups();
        if (wanted == null) {
            return;
        }
        List groups = read("group", 4);
        for (Iterator it = groups.iterator(); it.hasNext();) {
            String[] g = (String[]) it.next();
            Vector members = AttrObj.split(g[3]);
            members.remove(u.getUserName());
            for (int i = 0; i < wanted.length; i++) {
                if (g[0].equals(wanted[i])) {
                    members.addElement(u.getUserName());
                }
            }
            StringBuffer list = new StringBuffer();
            for (Iterator m = members.iterator(); m.hasNext();) {
                list.append(list.length() > 0 ? "," : "").append(m.next());
            }
            g[3] = list.toString();
        }
        write("group", groups);
    }

    // ---- rights (prof_attr name:::desc:attrs, exec_attr name:policy:type:::id:attrs)

    /** Every right with its name and description. */
    public Vector getRightProfs() throws AdminException {
        Vector v = new Vector();
        for (Iterator it = read("prof_attr", 5).iterator(); it.hasNext();) {
            String[] p = (String[]) it.next();
            RightObj r = new RightObj(p[0]);
            r.setRightDescription(p[3]);
            v.addElement(r);
        }
        return v;
    }

    public Vector getAllRights() throws AdminException {
        Vector v = new Vector();
        for (Iterator it = getRightProfs().iterator(); it.hasNext();) {
            v.addElement(readRight(((RightObj) it.next()).getRightName()));
        }
        return v;
    }

    public RightObj readRight(String name) throws AdminException {
        String[] p = find(read("prof_attr", 5), name);
        if (p == null) {
            throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", name);
        }
        RightObj r = new RightObj(name);
        r.setRightDescription(p[3]);
        ProfAttrObj pa = new ProfAttrObj(name);
        pa.setLongDesc(p[3]);
        pa.parseAttrString(p[4]);
        r.setProfAttr(pa);
        ArrayList execs = new ArrayList();
        for (Iterator it = read("exec_attr", 7).iterator(); it.hasNext();) {
            String[] e = (String[]) it.next();
            if (e[0].equals(name)) {
                execs.add(toExec(e));
            }
        }
        r.setExecAttrs(execs);
        return r;
    }

    /** Writes the right's profile when it has one (it must be new), then appends its commands. */
    public void addRight(RightObj r) throws AdminException {
        if (r.getProfAttr() != null) {
            List profs = read("prof_attr", 5);
            if (find(profs, r.getRightName()) != null) {
                throw new UserException("EXM_CLI_RIGHT_ALREADY_EXIST", r.getRightName());
            }
            profs.add(toProf(r));
            write("prof_attr", profs);
        }
        if (r.getExecAttrs() != null) {
            List execs = read("exec_attr", 7);
            for (Iterator it = r.getExecAttrs().iterator(); it.hasNext();) {
                ExecAttrObj e = (ExecAttrObj) it.next();
                if (findExec(execs, r.getRightName(), e.getType(), e.getId(), e.getPolicy()) != null) {
                    throw new UserException("EXM_CLI_EXEC_ALREADY_EXIST", e.getId());
                }
                execs.add(new String[] {r.getRightName(), nz(e.getPolicy()), nz(e.getType()), "", "",
                    nz(e.getId()), e.toAttrString()});
            }
            write("exec_attr", execs);
        }
    }

    public void modifyRight(RightObj r) throws AdminException {
        List profs = read("prof_attr", 5);
        String[] old = find(profs, r.getRightName());
        if (old == null) {
            throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", r.getRightName());
        }
        profs.set(profs.indexOf(old), toProf(r));
        write("prof_attr", profs);
    }

    public void deleteRight(RightObj r) throws AdminException {
        List profs = read("prof_attr", 5);
        String[] old = find(profs, r.getRightName());
        if (old == null) {
            throw new UserException("EXM_CLI_RIGHT_NOT_EXIST", r.getRightName());
        }
        profs.remove(old);
        write("prof_attr", profs);
        List execs = read("exec_attr", 7);
        for (Iterator it = execs.iterator(); it.hasNext();) {
            if (((String[]) it.next())[0].equals(r.getRightName())) {
                it.remove();
            }
        }
        write("exec_attr", execs);
    }

    public ExecAttrObj readExecAttr(String name, String type, String id, String policy) throws AdminException {
        String[] e = findExec(read("exec_attr", 7), name, type, id, policy);
        return e == null ? null : toExec(e);
    }

    public void modifyExecAttr(ExecAttrObj eo) throws AdminException {
        List execs = read("exec_attr", 7);
        String[] e = findExec(execs, eo.getProfName(), eo.getType(), eo.getId(), eo.getPolicy());
        if (e == null) {
            throw new UserException("EXM_CLI_EXEC_NOT_EXIST", eo.getId());
        }
        e[6] = eo.toAttrString();
        write("exec_attr", execs);
    }

    public void deleteExecAttrEntry(String name, String type, String id, String policy) throws AdminException {
        List execs = read("exec_attr", 7);
        String[] e = findExec(execs, name, type, id, policy);
        if (e == null) {
            throw new UserException("EXM_CLI_EXEC_NOT_EXIST", id);
        }
        execs.remove(e);
        write("exec_attr", execs);
    }

    private static String[] findExec(List execs, String name, String type, String id, String policy) {
        for (Iterator it = execs.iterator(); it.hasNext();) {
            String[] e = (String[]) it.next();
            if (e[0].equals(name) && e[1].equals(nz(policy)) && e[2].equals(nz(type)) && e[5].equals(nz(id))) {
                return e;
            }
        }
        return null;
    }

    private static ExecAttrObj toExec(String[] e) {
        ExecAttrObj eo = new ExecAttrObj(e[0]);
        eo.setPolicy(e[1]);
        eo.setType(e[2]);
        eo.setId(e[5]);
        eo.parseAttrString(e[6]);
        return eo;
    }

    private static String[] toProf(RightObj r) {
        ProfAttrObj p = r.getProfAttr();
        String desc = p.getLongDesc() != null ? p.getLongDesc() : r.getRightDescription();
        return new String[] {r.getRightName(), "", "", nz(desc), p.toAttrString()};
    }
}
