/**
 * Holds the one authenticate entry of an ACL: the attrs text, plus method, database and prompt
 * values. These are set either by parse_iden_expr, after setExprs stores the raw body, or by the
 * ACL editing setters. The method and database getters strip double quotes and return an empty
 * string when the value is null. outputSelf writes an authenticate block only when attrs is
 * non-blank and includes only the values that are non-empty. Authentication counts as configured
 * when method or database is non-empty. setAV accepts only method or database as names; any other
 * name sets evil.
 */
final class IdenACE {

    String attrs;
    String method;
    String database;
    String prompt;
    String body;
    boolean evil = false;

    IdenACE() {
    }

    IdenACE(String attrs0) {
        attrs = attrs0;
    }

    String get_auth_method() {
        if (method == null) { return "";}
        else return method.replace('"',' ').trim();
    }

    String get_auth_database() {
        if (database == null)  { return "";}
        else return database.replace('"',' ').trim();
    }

    String get_auth_prompt() {
        if (prompt == null) {return "";}
        else return prompt;
    }

    String outputSelf() {
        String s = "";
        if (attrs == null) return "";
        if (attrs.trim().length() == 0) return "";
        s += "authenticate (" + attrs + ") {\n";
        String db = get_auth_database();
        String meth = get_auth_method();
        String prom = get_auth_prompt();
        if (db.length() != 0)
                s += "\tdatabase = " + "\"" + db + "\";\n";
        if (meth.length() != 0)
                s += "\tmethod = " + "\"" + meth + "\";\n";
        if (prom.length() != 0)
                s += "\tprompt = " + "\"" + prom + "\";\n";
        s += "};\n";
        return s;
    }

    boolean if_authenticate() {
        if (get_auth_method().length() == 0 && get_auth_database().length() == 0) {
                return false;
        } else {
                return true;
        }
    }

    void set_auth_method(String s) {
        method = s;
    }

    void set_auth_dbase(String s) {
        database = s;
    }

    void set_auth_prompt(String s) {
        prompt = s;
    }

    void setAttrs(String attrs0) {
        attrs = attrs0;
    }

    void setExprs(AclParser parser,String s) {
        body = s;
        parser.parse_iden_expr(this, s);
    }

    void setAV(String a, String v) {
        if (a.equalsIgnoreCase("method")) {
                method = v;
        } else if (a.equalsIgnoreCase("database")) {
                database = v;
        } else {
                evil = true;
        }
    }

}
