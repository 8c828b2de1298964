/**
 * Holds one access-control entry and turns it back into rule text. The entry has an allow or deny
 * decision, an optional absolute flag, a RightVector of rights, and the user, group, ip, dns and
 * program conditions. set_rawtext stores expression text, clears the conditions and passes both to
 * an AclParser that works on this object. addAV appends attribute values as space-separated text.
 * outputSelf writes the decision, rights and condition body, but a non-"=" operator sets evil, and
 * then the body repeats the stored raw text.
 */
final class PermACE {
    boolean allow;
    boolean absolute;
    RightVector rights;
    String user;
    String group;
    String ip;
    String dns;
    String programs;
    String body;
    boolean active;
    boolean evil;

    PermACE() {
        allow = false;
        absolute = false;
        rights = new RightVector();
        user = "";
        group = "";
        ip = "";
        dns = "";
        programs = "";
        evil = false;
        body = "";
    }

    void toggle_allow() {
        allow = !allow;
    }

    void setAllow(boolean flag) {
        allow = flag;
    }

    void setAbsolute(boolean flag) {
        absolute = flag;
    }

    void toggle_absolute() {
        absolute = !absolute;
    }

    void setRights(String rightString) {
        rights.setRights(rightString);
    }

    void set_active(boolean flag) {
        active = flag;
    }

    void toggle_Rights(String bitStr) {
        rights.toggle_Rights(bitStr);
    }

    void set_user(String u) {
        // Double quotes become spaces and the result is trimmed, so "\"alice\"" is stored as
        // alice. The other set_ methods for conditions do the same.
        user = u.replace('"', ' ').trim();
    }

    void set_group(String g) {
        group = g.replace('"', ' ').trim();
    }

    void set_ip(String i) {
        ip = i.replace('"', ' ').trim();
    }

    void set_dns(String d) {
        dns = d.replace('"', ' ').trim();
    }

    void set_programs(String p) {
        programs = p.replace('"', ' ').trim();
    }

    /**
     * The conditions are cleared first because addAV appends to them, so a second parse would
     * otherwise add to the first one's values. allow, absolute, rights and active are left
     * unchanged.
     */
    void set_rawtext(String t) {
        body = t;
        user = "";
        group = "";
        ip = "";
        dns = "";
        programs = "";
        evil = false;
        AclParser parser = new AclParser();
        setExprs(parser, body);
    }

    boolean if_active() {
        return active;
    }

    boolean if_allow() {
        return allow;
    }

    boolean if_absolute() {
        return absolute;
    }

    boolean if_rights(String bitStr) {
        return rights.if_rights(bitStr);
    }

    boolean if_exprEvil() {
        return evil;
    }

    public String get_users() {
        return ace_format(user);
    }

    public String get_group() {
        return ace_format(group);
    }

    /**
     * Returns anyone or all when the user text is that word, ignoring case. Otherwise it returns
     * the user text, or else the group in parentheses, e.g. staff gives (staff). It returns an
     * empty string when both are empty.
     */
    public String get_usergroup() {
        String u = get_users();
        String g = get_group();

        if (u.length() != 0 || g.length() != 0) {
            if (u.equalsIgnoreCase("anyone")) {
                return "anyone";
            }
            if (u.equalsIgnoreCase("all")) {
                return "all";
            }

            if (u.length() != 0) {
                return u;
            }
            if (g.length() != 0) {
                return "(" + g + ")";
            }

            return "anyone";
        }
        return "";
    }

    /**
     * With neither ip nor dns set, this gives anyplace. When dns is set, it comes before ip, so
     * dns a and ip b give "a b".
     */
    public String get_ipdns() {
        String I = get_ip();
        String D = get_dns();
        if (I.length() == 0 && D.length() == 0) {
            return "anyplace";
        }
        if (D.length() != 0) {
            return ace_format(D + " " + I);
        }
        return ace_format(I);
    }

    public String get_programs() {
        return ace_format(programs);
    }

    public String get_ip() {
        return ace_format(ip);
    }

    public String get_dns() {
        return ace_format(dns);
    }

    public String get_rawtext() {
        return body;
    }

    public String get_current_text() {
        return output_body();
    }

    /**
     * Each "=" value is appended with a trailing space, so two user values build "alice bob ", and
     * the getters trim that space. Any other operator sets evil, and an unknown attribute with "="
     * is dropped.
     */
    void addAV(String attr, String operator, String value) {
        if (operator.equals("=")) {
            if (attr.equalsIgnoreCase("user"))
                user += value + " ";
            else if (attr.equalsIgnoreCase("ip"))
                ip += value + " ";
            else if (attr.equalsIgnoreCase("dns"))
                dns += value + " ";
            else if (attr.equalsIgnoreCase("group"))
                group += value + " ";
            else if (attr.equalsIgnoreCase("program"))
                programs += value + " ";
        } else
            evil = true;
    }

    void setExprs(AclParser parser, String expr_str) {
        body = expr_str;
        parser.parse_perm_expr(this, expr_str);
    }

    String outputSelf() {
        String acl_text = "";

        if (allow) {
            acl_text += "allow ";
        } else {
            acl_text += "deny ";
        }

        if (absolute == true) {
            acl_text += "absolute ";
        }

        acl_text += "(";
        // The rights line ends with a space and a newline, e.g. "allow (read,write) ", so the
        // condition body starts on its own line.
        acl_text += rights.getRights() + ") \n";

        acl_text += output_body();
        acl_text += ";\n\n";
        return acl_text;
    }

    /**
     * User and group are or-joined in one parenthesised group, ip and dns in a second, and program
     * stands alone. The groups are and-joined, e.g. user alice and ip x give " (user = "alice")
     * and\n (ip = "x")".
     */
    private String output_body() {
        String acl_text = "";

        if (evil) {
            acl_text += body;
        } else {
            String acl_comp = "";

            String u = output_format(get_users());
            String g = output_format(get_group());
            if (u.length() != 0)
                acl_comp += " or user = \"" + u + "\"";
            if (g.length() != 0)
                acl_comp += " or group = \"" + g + "\"";
            if (acl_comp.length() > 0)
                acl_comp = acl_comp.substring(4);//remove the leading " or "

            String ipdns = "";
            String I = output_format(get_ip());
            String D = output_format(get_dns());
            if (I.length() != 0)
                ipdns += " or ip = \"" + I + "\"";
            if (D.length() != 0)
                ipdns += " or dns = \"" + D + "\"";
            if (ipdns.length() > 0)
                ipdns = ipdns.substring(4);//remove the leading " or "

            String p = output_format(get_programs());
            String prog = "";
            if (p.length() != 0) {
                prog = "program = \"" + p + "\"";
            }

            String both = "";

            if (acl_comp.length() != 0)
                both += " and\n (" + acl_comp + ")";
            if (ipdns.length() != 0)
                both += " and\n (" + ipdns + ")";
            if (p.length() != 0)
                both += " and\n (" + prog + ")";

            if (both.length() > 5)//remove the leading " and "
            both = both.substring(5);

            acl_text += both;
        }
        return acl_text;
    }


    private String ace_format(String op) {
        return op.trim();
    }

    private String output_format(String op) {
        return op.trim();
    }
}
