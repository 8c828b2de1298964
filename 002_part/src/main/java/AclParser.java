/*
 * Turns ACL statement text into an ACL object. parse_acl splits the text into semicolon-terminated
 * statements and runs a mode state machine that builds IdenACE, PermACE and ResponseACE objects,
 * passing each finished one to the ACL through ace_save. Expression values are parsed by
 * callbacks: IdenACE.setExprs calls parse_iden_expr, and parse_perm_expr splits permission
 * expressions into terms added to a PermACE. Problems never throw. They set the evil flag on the
 * ACL, IdenACE or PermACE concerned and may print a warning to standard output.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class AclParser {

    // true if the java version is above 1.3.0

    private static boolean doit = false;

    static {
        // This is a lexicographic string comparison: "1.4.2" gives true and "1.3.0" itself gives
        // false.
        String jver = System.getProperty("java.version");
        if (jver.compareTo("1.3.0") > 0)
          doit = true;
    }

    /*
       here we only have IdenACE, PermACE, ResponseACE and
       ACL contains a Vector of PermACE
     */

    void parse_acl(ACL lacl, String s) {
        IdenACE idenace = null;
        PermACE permace = null;
        ResponseACE respace = null;
        String token = "";
        int mode = 0;
        String rest = s;
        int t = 0;

        // Modes: 0 is top level, 100 is inside authenticate, 200 is inside allow or deny, 300 is
        // inside response. Each statement is checked by the mode blocks in sequence.
        for (;;) {
            t = 0;
            for (;;) {
                if (t < rest.length() && rest.charAt(t) != ';') {
                    t++;
                } else
                    break;
            }
            // No semicolon is left, so any text after the last one is dropped and the pending
            // entry is saved. The sample ends with ";", leaving rest empty, which hits this
            // branch.
            if (t == rest.length()) {
                ace_save(idenace, permace, respace, lacl);
                idenace = null;
                permace = null;
                respace = null;
                return;
            }

            String statement = rest.substring(0, t);

            rest = rest.substring(t + 1, rest.length());
            if (statement.length() == 0) {
                continue;
            }

            t = 0;
            String value = "";
            // Splitting at the first space gives token and value; trim strips the newline left
            // over from the previous statement, so "\nname /foo" gives the token "name".
            if ((t = statement.indexOf(" ")) < 0) {
                lacl.evil = true;
                continue;
            }

            token = statement.substring(0, t).trim();
            value = statement.substring(t + 1).trim();

            if (mode == 100) {
                if (token.equalsIgnoreCase("attrs")) {
                    idenace.setAttrs(value);
                } else if (token.equalsIgnoreCase("exprs")) {
                    idenace.setExprs(this,value);
                } else {
                    // A token that does not belong to this entry falls back to mode 0. Because the
                    // mode checks are plain ifs, the mode 0 block handles the same statement in
                    // this same pass. The same holds for modes 200 and 300.
                    mode = 0;
                }
            }

            if (mode == 200) {
                if (token.equalsIgnoreCase("absolute")) {
                    if (value.equalsIgnoreCase("true")) {
                        permace.setAbsolute(true);
                    } else {
                        permace.setAbsolute(false);
                    }
                } else if (token.equalsIgnoreCase("rights")) {
                        permace.setRights(value);
                } else if (token.equalsIgnoreCase("exprs")) {
                        permace.setExprs(this,value);
                } else {
                        mode = 0;
                }
            }

            if (mode == 300) {
                if (token.equalsIgnoreCase("attrs")) {
                    // "attrs file temp.html" splits at the first space into "file" and
                    // "temp.html". A value with no space marks the ACL evil, and parsing stays in
                    // mode 300.
                    int dp = value.indexOf(" ");
                    if(dp < 0){
                        lacl.evil = true;
                        continue;
                    }
                    String redirect = value.substring(0, dp).trim();
                    String file = value.substring(dp + 1).trim();
                    respace.set_response(redirect, file);
                } else {
                    mode = 0;
                }
            }

            if (mode == 0) { // just started the segments
                // Entering mode 0 flushes whatever entry was being built, so an entry ends at the
                // next statement that is not its own.
                ace_save(idenace, permace, respace, lacl);
                idenace = null;
                permace = null;
                respace = null;
                if (token.equalsIgnoreCase("version")) {
                    lacl.Version = value;
                } else if (token.equalsIgnoreCase("name")) {
                    lacl.Name = value;
                } else if (token.equalsIgnoreCase("type")) {
                    if (value.equalsIgnoreCase("authenticate")) {
                        idenace = new IdenACE();
                        mode = 100; // enter IdenACE
                    } else if (value.equalsIgnoreCase("allow")) {
                        permace = new PermACE();
                        permace.setAllow(true);
                        mode = 200; // enter PermACE
                    } else if (value.equalsIgnoreCase("deny")) {
                        permace = new PermACE();
                        permace.setAllow(false);
                        mode = 200; // enter PermACE
                    } else if (value.equalsIgnoreCase("response")) {
                        respace = new ResponseACE();
                        mode = 300; // enter ResponseACE
                    } else {
                        // An unknown type is skipped with nothing pending, since the previous
                        // entry was already saved above.
                        lacl.evil = true;
                        continue;
                    }
                } else {
                    // An unknown top-level keyword stops parsing; entries saved before it stay in
                    // the ACL.
                    lacl.evil = true;
                    return;
                }
            }
        }
    }

    /**
     * Permission entries are appended in order. A second authenticate or response entry is
     * rejected by the ACL, and the first one is kept.
     */
    private void ace_save(IdenACE idenace, PermACE permace, ResponseACE respace, ACL lacl) {
        if (idenace != null) {
            if (!lacl.setIdenACE(idenace))
                System.out.println("Can't have more than one authenticate statement");
            idenace = null;
        }
        if (permace != null) {
            lacl.addPermACE(permace);
            permace = null;
        }
        if (respace != null) {
            if (!lacl.setResponseACE(respace))
                System.out.println("Can't have more than one response statement");
            respace = null;
        }
    }

    /**
     * Collects characters until the target character or end of stream; the target itself is
     * consumed but not returned. A read error ends the loop and returns what was read so far.
     */
    private String getUntil(InputStream stream, char target) {
        String tstr = "";
        try {
            for (;;) {
                int tchar = stream.read();
                if (tchar < 0) break;
                if ((char) tchar == target) {
                    break;
                }
                tstr += (char) tchar;
            }
        } catch (IOException e) {
        }
        return tstr;
    }

    /**
     * Repeats until the text is used up or the entry is marked evil. Each round handles one of
     * three cases: a parenthesised group up to the first ")", a program expression that takes the
     * whole remainder, or a term running up to the next "and" that has a space before it.
     */
    void parse_perm_expr(PermACE permace, String s) {
        int t = 0;
        String rest = s;
        while (!permace.evil) {
            rest = rest.trim();
            if (rest.length() == 0) {
                return;
            }
            if (rest.charAt(0) == '(') {
                t = rest.indexOf(")");
                if (t < 0) {
                    System.out.println("Parser Warning: ) expected");
                    permace.evil = true;
                    return;
                }
                String group = rest.substring(1, t);
                rest = rest.substring(t + 1);
                parse_exprs_in_paran(permace, group);
            } else if (rest.toLowerCase().indexOf("program") == 0) {
                parse_exprs_in_paran(permace, rest);
                rest = "";
                return;
            } else {
                // Example: in "user = x and ip = y", "and" is at index 9 and index 8 is a space.
                // The term becomes "user = x" (up to t-1, dropping the space), and rest becomes "
                // ip = y".
                t = rest.toLowerCase().indexOf("and");
                // An "and" inside a word, as in "brandon", has no space before it, so the search
                // continues past it.
                if (t > 0 && rest.charAt(t - 1) != ' ') {
                    /* look for the next "and" that is preceded by a space */
                    int i = 0;
                    while (i == 0) {
                        t = t + 3;
                        if (t >= rest.length()) {
                            t = -1;
                            break;
                        }
                        i = rest.substring(t).toLowerCase().indexOf("and");
                        if (i < 0) {
                            t = -1;
                        } else if (i > 0) {
                            t = t + i;
                            if (rest.charAt(t - 1) != ' ') {
                                i = 0;
                            }
                        }
                    }
                }
                // t == 0 means rest starts with "and", as after ") and (", so only the keyword is
                // removed.
                if (t == 0) {
                    rest = rest.substring(3);
                } else if (t > 0) {
                    parse_exprs_in_paran(permace, rest.substring(0, t - 1));
                    rest = rest.substring(t + 3);
                } else {
                    parse_exprs_in_paran(permace, rest);
                    rest = "";
                    return;
                }
            }
        }
    }

    void parse_iden_expr(IdenACE idenace, String s) {
        // The delimiters change per call. "= \t" reads keywords. When doit is set, the first "\""
        // call returns the "=" text before the opening quote, and the next one returns the quoted
        // value, spaces included. Example: database="ldap" gives "database", "=", then "ldap". The
        // leftover closing quote is later read as a token matching no keyword, so it is ignored,
        // as are unknown keywords.
        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens()) {
            String t1 = st.nextToken("= \t");
            if (t1.equalsIgnoreCase("method")) {
                if (st.hasMoreTokens()) {
                    // skip to first quote
                    if (doit)
                      st.nextToken("\"");
                    idenace.method = st.nextToken("\"");
                } else {
                    // A keyword with nothing after it marks the entry evil and stops reading.
                    idenace.evil = true;
                    return;
                }
            } else if (t1.equalsIgnoreCase("database")) {
                if (st.hasMoreTokens()) {
                    // skip to first quote
                    if (doit)
                      st.nextToken("\"");
                    idenace.database = st.nextToken("\"");
                } else {
                    idenace.evil = true;
                    return;
                }
            } else if (t1.equalsIgnoreCase("prompt")) {
                if (st.hasMoreTokens()) {
                    // skip to first quote
                    if (doit)
                      st.nextToken("\"");
                    idenace.prompt = st.nextToken("\"");
                } else {
                    idenace.evil = true;
                    return;
                }
            }
        }
    }

    private void parse_exprs_in_paran(PermACE permace, String s) {
        // Dispatch depends only on how the trimmed, lowercased text begins.
        String lowered = s.trim().toLowerCase();
        if (lowered.indexOf("user") == 0 || lowered.indexOf("group") == 0) {
            parse_user_group_exprs(permace, s);
        } else if (lowered.indexOf("ip") == 0 || lowered.indexOf("dns") == 0) {
            parse_ip_dns_exprs(permace, s);
        } else if (lowered.indexOf("program") == 0) {
            parse_program_exprs(permace, s);
        } else {
            System.out.println("Parser Warning: " + "user, group, ip, dns, program expected");
            permace.evil = true;
            return;
        }
    }

    private void parse_user_group_exprs(PermACE permace, String s) {
        String rest = s;
        Hashtable h = new Hashtable();
        h.put("user", "user");
        h.put("group", "group");
        // Line breaks and tabs become spaces so that " or " can be found across the lines of a
        // multi-line expression.
        rest = rest.replace('\r', ' ');
        rest = rest.replace('\n', ' ');
        rest = rest.replace('\t', ' ');
        // Only terms joined by "or" are accepted here; "and", "not" and parentheses were handled
        // by parse_perm_expr.
        if (rest.toLowerCase().indexOf(" and ") >= 0 ||
            rest.toLowerCase().indexOf(" not ") >= 0 ||
            rest.toLowerCase().indexOf("(") >= 0 ||
            rest.toLowerCase().indexOf(")") >= 0)
        {
            System.out.println("Parser Warning: " + "and, not, (, ) expected");
            permace.evil = true;
            return;
        }

        while (!permace.evil) {
            rest = rest.trim();
            if (rest.length() == 0) {
                return;
            }
            // Example: "user=jdoe, rsmith or  group = eng" gives the term "user=jdoe, rsmith",
            // then "group = eng". Cutting at t+3 leaves a leading space, which the next trim
            // removes.
            int t = rest.toLowerCase().indexOf(" or ");
            String term = "";
            if (t < 0) {
                term = rest.trim();
                rest = "";
            } else {
                term = rest.substring(0, t);
                rest = rest.substring(t + 3);
            }
            parser_add_AV(permace, term, h);
        }
    }

    private void parse_ip_dns_exprs(PermACE permace, String s) {
        String rest = s;
        Hashtable h = new Hashtable();
        h.put("ip", "ip");
        h.put("dns", "dns");
        rest = rest.replace('\r', ' ');
        rest = rest.replace('\n', ' ');
        rest = rest.replace('\t', ' ');
        if (rest.toLowerCase().indexOf(" and ") >= 0 ||
            rest.toLowerCase().indexOf(" not ") >= 0 ||
            rest.toLowerCase().indexOf("(") >= 0 ||
            rest.toLowerCase().indexOf(")") >= 0)
        {
            System.out.println("Parser Warning: " + "and, not, (, ) expected");
            permace.evil = true;
            return;
        }

        while (!permace.evil) {
            rest = rest.trim();
            if (rest.length() == 0) {
                return;
            }
            int t = 0;
            String term = "";
            t = rest.toLowerCase().indexOf(" or ");
            if (t < 0) {
                term = rest.trim();
                rest = "";
            } else {
                term = rest.substring(0, t);
                rest = rest.substring(t + 4);
            }
            parser_add_AV(permace, term, h);
        }
    }

    private void parse_program_exprs(PermACE permace, String s) {
        String text = s;
        Hashtable h = new Hashtable();
        h.put("program", "program");
        text = text.replace('\r', ' ');
        text = text.replace('\n', ' ');
        text = text.replace('\t', ' ');
        // The whole expression becomes one term, and program is the only name allowed.
        parser_add_AV(permace, s, h);
    }

    private void parser_add_AV(PermACE permace, String s, Hashtable h) {
        if (s.indexOf(">") >= 0) {
            System.out.println("Parser Warning: " + "<,>,!= is not expected");
            permace.evil = true;
            return;
        }
        if (s.indexOf("<") >= 0) {
            System.out.println("Parser Warning: " + "<,>,!= is not expected");
            permace.evil = true;
            return;
        }
        if (s.indexOf("!=") >= 0) {
            System.out.println("Parser Warning: " + "<,>,!= is not expected");
            permace.evil = true;
            return;
        }

        // Only the first two "=" fields are read: the name and the value. A term with no "=" runs
        // out of tokens, and the exception marks the entry evil. Double quotes in the value become
        // spaces and are trimmed, so user="ABC" stores ABC.
        StringTokenizer st = new StringTokenizer(s, "=");
        String name = "";
        String value = "";
        try {
            name = st.nextToken().trim();
            value = st.nextToken().trim();
            value = value.replace('\"',' ');
            value = value.trim();

            // The lookup is case-sensitive, so the name must be one of the lowercase keys in h.
            // "User=x" is rejected.
            if (!h.containsKey(name)) {
                System.out.println("Parser Warning: " + name +
                    " is expected in h(user,group) (dns,ip) (program) ashtable");
                permace.evil = true;
                return;
            }
            permace.addAV(name, "=", value);
        } catch (NoSuchElementException e) {
            permace.evil = true;
            return;
        }
    }

}
