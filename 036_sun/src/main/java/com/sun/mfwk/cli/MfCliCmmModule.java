package com.sun.mfwk.cli;

import com.sun.cacao.commandstream.Command;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * "com.sun.mfwk:module [DOMAIN]": the CMM MBeans registered in the agent
 * (the node's own under com.sun.cmm.mfwk, the products' under their module's
 * domain), only those of DOMAIN when it is given.
 */
public class MfCliCmmModule implements Command {

    private MBeanServer mbs;

    public MfCliCmmModule(MBeanServer mbs) {
        this.mbs = mbs;
    }

    public int execute(List arguments, InputStream in, OutputStream out,
                       OutputStream err, Map env) throws Exception {
        if (arguments.size() > 1) {
            throw new IllegalArgumentException("Usage : module [<domain>]");
        }
        // E.g. "com.sun.cmm.mfwk" gives "com.sun.cmm.mfwk:*"; no argument gives "*:*", every MBean
        // of the agent.
        String pattern = (arguments.size() == 1 ? (String) arguments.get(0) : "*") + ":*";
        PrintWriter w = MfCliJobModule.writer(out, env);
        // The TreeSet sorts the names, so the output order is the same from run to run.
        for (Iterator i = new TreeSet(mbs.queryNames(new ObjectName(pattern), null)).iterator(); i.hasNext();) {
            ObjectName on = (ObjectName) i.next();
            String type = on.getKeyProperty("type");
            // Names without a type key are skipped.
            if (type != null && type.startsWith("CMM_")) {
                w.println(on);
            }
        }
        w.flush();
        return 0;
    }
}
