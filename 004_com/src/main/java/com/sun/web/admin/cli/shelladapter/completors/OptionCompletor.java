/*
 * Completes option names for the command typed at the start of the current shell line. processLine
 * parses the line into _command and _options. complete then combines these with the command's
 * option table from EnvHolder.commands() to build candidates, so the line is parsed again before
 * each completion reads these fields.
 */
package com.sun.web.admin.cli.shelladapter.completors;

import com.sun.enterprise.cli.framework.ValidCommand;
import com.sun.enterprise.cli.framework.ValidOption;
import com.sun.web.admin.cli.commands.ReturnHandler;
import com.sun.web.admin.cli.shelladapter.EnvHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jline.Completor;

import tcl.lang.JaclShell;

public class OptionCompletor implements Completor {

    private String _command = null;
    private ArrayList<String> _options = null;
    public static final String SSL_OPTION = "--no-ssl";
    public static final String HYPHEN = "-";
    public static final String OPTION_START = "--";
    public static final String NO = "--no-";
    private static final int OP_IDX = 2;
    private static final int OP_NO_IDX = 5;

    /**
     * Example: for "cmd --a=1 --b" with the cursor after "b", go is 1 and only "--a=1" is scanned,
     * giving _options [--a]; with a trailing space go is 0 and "--b" is collected too.
     */
    private void processLine(String line, int pos) {
        String[] params = line.trim().split("[ \t]+");
        _command = params[0];
        int go = 1;
        if (line.charAt(pos - 1) == ' ' || line.charAt(pos - 1) == '\t') {
            go = 0;
        }
        _options = new ArrayList<String>();
        // the word being completed is skipped unless the cursor follows whitespace
        for (int i = 1; i < params.length - go; i++) {
            String p = params[i];
            if (p.startsWith("-")) {
                _options.add(p.replaceAll("=.*$", ""));
            }
        }
    }

    private char getSep(ValidCommand cmd, String n) {
        // The "--" or "--no-" prefix is cut off to look the option up. For example, "--port" looks
        // up "port" and gives '=' unless that option is boolean, in which case it gives a space.
        int ind = n.startsWith("--no-") ? OP_NO_IDX : OP_IDX;
        return cmd.getOption(n.substring(ind)).getType().equals("boolean") ? ' ' : '=';
    }

    public int complete(String buffer, int cursor, List clist) {
        try {
            processLine(JaclShell.reader().getCursorBuffer().buffer.toString(),
                    JaclShell.reader().getCursorBuffer().cursor);
            ValidCommand cmd = EnvHolder.commands().get(_command);

            Vector co = cmd.getOptions();
            Vector<ValidOption> ro = cmd.getRequiredOptions();
            LinkedList<String> _ro = new LinkedList<String>();
            LinkedList<String> _coo = new LinkedList<String>();
            for (ValidOption o : (Vector<ValidOption>) co) {
                String s = null;
                if (cmd.hasDeprecatedOption(o)) {
                    continue;
                }
                // A boolean option whose default is true is offered only in its negated "--no-"
                // form.
                if (o.getType().equals("boolean") && o.getDefaultValue().equals("true")) {

                    // mkdir --no-default
                    s = NO + o.getName();
                } else {

                    // mkdir --version
                    s = OPTION_START + o.getName();
                }
                // A null buffer matches every option; otherwise only options starting with the
                // typed prefix are kept.
                if (buffer == null || s.startsWith(buffer)) {
                    // An option counts as required here only while EnvHolder holds no value for
                    // it.
                    if (ro != null && ro.contains(o) && EnvHolder.opt(o.getName()) == null) {
                        _ro.add(s);
                    } else {
                        _coo.add(s);
                    }
                }
            }
            // Common options, --no-ssl (optional list only) and options already present on the
            // line are dropped.
            _ro.removeAll(EnvHolder.commonopt());
            _coo.removeAll(EnvHolder.commonopt());
            _coo.remove(SSL_OPTION);
            _ro.removeAll(_options);
            _coo.removeAll(_options);
            // A single candidate is completed with its separator so the value can follow; when
            // there are several, required ones are listed first with a trailing '*'.
            if (_ro.size() + _coo.size() == 1) {
                String option = (_ro.size() == 1) ? _ro.get(0) : _coo.get(0);
                clist.add(option + getSep(cmd, option));
            } else {
                for (String option : _ro) {
                    clist.add(option + '*');
                }
                for (String option : _coo) {
                    clist.add(option);
                }
            }
            // When nothing matches, the typed text itself is returned as the only candidate.
            if (buffer != null && clist.size() == 0) {
                clist.add(buffer);
            }
        } catch (Exception e) {
            // Any failure, such as a command name missing from the table, which leaves cmd null,
            // is only passed to ReturnHandler.debug.
            ReturnHandler.debug(e);
        }
        return clist.size() == 0 ? -1 : 0;
    }

    private void out(String s) {
        System.out.println("[" + s + "]");
    }

    private void out(Collection c) {
        System.out.println("{");
        for (Object o : c) {
            System.out.println("[" + o + "]");
        }
        System.out.println("}");
    }
}
