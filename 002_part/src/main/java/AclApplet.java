/*
 * Exposes one ACL model, orgACL, to page scripts through public methods, almost all of which
 * forward one call to the ACL. init parses a built-in sample ACL. When the JVM vendor string
 * contains "Netscape" or "Sun", it also evaluates flag=true in the hosting browser window through
 * the JavaScript bridge. initACL replaces the whole model with newly parsed text. The per-entry
 * getters, setters and toggles act on the entry selected through setPosition, set_Active or
 * setActive, so one of these must run first.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

public class AclApplet extends Applet {

        ACL orgACL;

        public void init() {
           // Sample in the statement syntax the parser reads: semicolon-terminated statements,
           // each a keyword, a space and a value. It yields one authenticate entry, one response
           // entry, one allow entry and one deny entry.
           String s = "version 3.0;\n" +
                   "name /foo/index.html;\n" +
                   "type authenticate;\n" +
                   "attrs user,group;\n" +
                   "exprs database=\"ldap\" method=\"basic\";\n" +
                   "type response;\n" +
                   "attrs file temp.html;\n" +
                   "type allow;\n" +
                   "absolute true;\n" +
                   "rights read, write;\n" + 
                   "exprs (user=jdoe, rsmith or\n group = eng or\n user=\"ABC\");\n" +
                   "type deny;\n" +
                   "rights all;\n" +
                   "exprs (ip = *.123 or dns = *.com);";
            orgACL = new ACL();
            orgACL.parse_acl(s);

            // Each vendor branch sets the global JavaScript variable flag to true in the page
            // window; any other vendor skips that step.
            if (System.getProperty("java.vendor").indexOf("Netscape")>= 0) {
                JSObject win = JSObject.getWindow(this);
                JSObject doc = (JSObject)win.getMember("document");
                String f = "flag=true";
                win.eval(f);
            }

            if (System.getProperty("java.vendor").indexOf("Sun")>= 0) {
                JSObject win = JSObject.getWindow(this);
                JSObject doc = (JSObject)win.getMember("document");
                String f = "flag=true";
                win.eval(f);
            }
        }

        /**
         * A fresh ACL is built each time, so earlier entries, the selection and the evil flag are
         * all discarded.
         */
        public void initACL(String s) {
                String imp = new String(s);
                orgACL = new ACL();
                orgACL.parse_acl(imp);
        }

        public String get_output() {
                return orgACL.outputSelf();
        }

        public boolean moveUpACE(int i) {
                return orgACL.moveUpACE(i);
        }

        public boolean moveDownACE(int i) {
                return orgACL.moveDownACE(i);
        }

        public boolean addnewACE() {
                return orgACL.addnewACE();
        }

        public boolean deleteACE()
        {
                return orgACL.deleteACE();
        }

        /**
         * Returns false for an index past the end, in which case the last active entry becomes
         * current instead.
         */
        public boolean setPosition(int i)
        {
                return orgACL.setACEPosition(i);
        }

        /**
         * Selects the entry, then makes it the only active one. The result comes from set_active
         * alone, so an out-of-range index returns false and leaves the flags as they were.
         */
        public boolean set_Active(int i){
                orgACL.setACEPosition(i);       
                return orgACL.set_active(i);
        }

        /**
         * Identical to set_Active; both names stay callable from script.
         */
        public boolean setActive(int i){
                orgACL.setACEPosition(i);       
                return orgACL.set_active(i);
        }
        
        /**
         * This and the other pass-throughs below need a selected entry in the model.
         */
        public void toggle_allow() {
                orgACL.toggle_allow();
        }

        public void toggle_absolute() {
                orgACL.toggle_absolute();
        }

        public void setRights(String s) {
                orgACL.setRights(s);
        }

        public boolean if_exprEvil() {
                return orgACL.if_exprEvil();
        }

        public boolean if_active(int i) {
                return orgACL.if_active(i);
        }

        public boolean if_allow() {
                return orgACL.if_allow();
        }

        public boolean if_absolute() {
                return orgACL.if_absolute();
        }

        public boolean if_rights(String s) {
                return orgACL.if_rights(s);
        }

        public boolean if_authenticate() {
                return orgACL.if_authenticate();
        }

        public boolean if_redirect() {
                return orgACL.if_redirect();
        }

        public String get_users() {
                return orgACL.get_users();
        } 

        public String get_group() {
                return orgACL.get_group();
        }

        public String get_usergroup() {
                return orgACL.get_usergroup();
        }

        public String get_ip() {
                return orgACL.get_ip();
        }

        public String get_programs() {
                return orgACL.get_programs();
        }

        public String get_dns() {
                return orgACL.get_dns();
        }

        public String get_ipdns() {
                return orgACL.get_ipdns();
        }

        public String get_auth_method() {
                return orgACL.get_auth_method();
        }

        public String get_auth_database() {
                return orgACL.get_auth_database();
        }
    
        public String get_auth_prompt() {
                return orgACL.get_auth_prompt();
        }


        public String get_redirect() {
                return orgACL.get_redirect();
        }

        public String get_rawtext() {
                return orgACL.get_rawtext();
        }

        public String get_current_text() {
                return orgACL.get_current_text();
        }

    
        /**
         * Blank attrs can remove authentication entirely; see ACL.set_authenticate.
         */
        public void set_authenticate(String attrs, String method, String dbase) {
                orgACL.set_authenticate(attrs, method, dbase);
        }

        public void set_redirect(String attrs, String url){
                orgACL.set_redirect(attrs, url);
        }

        public void set_user(String s) {
                orgACL.set_user(s);
        }

        public void set_group(String s) {
                orgACL.set_group(s);
        }

        public void set_ip(String s) {
                orgACL.set_ip(s);
        }

        public void set_dns(String s) {
                orgACL.set_dns(s);
        }

        public void set_programs(String s) {
                orgACL.set_programs(s);
        }
        
        public void set_auth_prompt(String s) {
                orgACL.set_auth_prompt(s);
        }

        public void set_rawtext(String s) {
                orgACL.set_rawtext(s);
        }

        public void toggle_Rights(String s) {
                orgACL.toggle_Rights(s);
        }

        /* steps back two positions when the last char is above 256, otherwise one */
        public int lastCharPos(String s, int l){
                // Only the last character of s is checked, and l is used independently of s.
                // Example: s "abc", l 3 gives 2. A last character with a code above 256 gives l-2.
                // s must be non-empty, or charAt(-1) throws StringIndexOutOfBoundsException.
                int i = l;
                int ch = s.charAt(s.length()-1);
                if (ch > 256) {
                     i = l-2;
                } else {
                     i = l-1;
                }
                return i;
        }

}
