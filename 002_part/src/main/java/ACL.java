/*
 * Holds one parsed access-control list: at most one authenticate entry, at most one response
 * entry, and an ordered list of permission entries. AclParser fills it through setIdenACE,
 * setResponseACE and addPermACE. Editing works on one selected permission entry, `current`, which
 * setACEPosition chooses. Most per-entry getters, setters and toggles pass straight through to
 * that entry, so an entry must be selected before they are called, or `current` is null.
 * outputSelf writes the response entry, then the authenticate entry, then each permission entry in
 * list order.
 */
import java.util.Vector;

final class ACL {

    /**
     * Version and Name are filled from the "version" and "name" statements; outputSelf does not
     * write them back.
     */
    String Version = "";
    String Name = "";
    IdenACE idenace;
    ResponseACE respace;
    /**
     * Raw Vector of PermACE in evaluation and output order, so every read casts its element.
     */
    Vector permList = new Vector();
    /**
     * Set by the parser when a statement is malformed or unknown; nothing here reads it.
     */
    boolean evil = false;

    /**
     * The entry that the pass-through methods act on; only setACEPosition assigns it.
     */
    private PermACE current;

    public ACL() {}

    private AclParser parser = new AclParser();

    void parse_acl(String s) {
        parser.parse_acl(this,s);
    }

    /**
     * A valid index selects that entry and returns true. An index at or past the end instead
     * selects the last entry that reports itself active, leaves current unchanged if none does,
     * and returns false. Example: with three entries and entry 1 active, setACEPosition(5) makes
     * entry 1 current and returns false.
     */
    boolean setACEPosition(int i)
    {
        if (i >= permList.size())
        {
        int j=0;
        for (int k=0;k < permList.size();k++)
        {
                PermACE t = (PermACE) permList.elementAt(k);
                if (t.if_active()) {
                     current = (PermACE) permList.elementAt(k);
                     }
         }
                     return false;
        } else {
                        current=(PermACE) permList.elementAt(i);
                return true;
        }
    }

    /**
     * Swaps the entry with the one before it. Example: [A,B,C] with index 2 becomes [A,C,B]. Index
     * 0 has no predecessor and is rejected. Neither move changes current or the active flags.
     */
    boolean moveUpACE(int index)
    {
        if (index == 0 || index >= permList.size())
        {
                return false;
        } else {
                Object o = permList.elementAt(index);
                permList.removeElementAt(index);
                permList.insertElementAt(o,index-1);
                return true;
        }
    }

    /**
     * The last entry has nothing after it, so with size 3, index 2 is rejected because 2 >= 3-1.
     * Example: [A,B,C] with index 0 becomes [B,A,C].
     */
    boolean moveDownACE(int index)
    {
        if (index < 0 || index >= permList.size() - 1)
        {
                return false;
        } else {
                Object o = permList.elementAt(index);
                permList.removeElementAt(index);
                permList.insertElementAt(o,index+1);
                return true;
        }
    }

    // add a new ACE at the end of the permList
    boolean addnewACE() {
                // The new entry defaults to the single term user = anyone and becomes the only
                // active entry; current is left as it was.
                PermACE t1 = new PermACE();
                t1.addAV("user","=","anyone");
                permList.addElement(t1);
                set_active(permList.size()-1);
                return true;
    }

    // delete the current ACE
    boolean deleteACE() {
        // The authenticate and response entries exist only alongside permissions, so removing the
        // last permission drops both, and outputSelf then yields an empty string. The method
        // reports true even when nothing was selected.
        if (current != null)
        {
                permList.removeElement(current);
                if (permList.size() == 0)
                {
                        idenace = null;
                        respace = null;
                }
        }
        return true;
    }

    boolean set_active(int index) {
        if (index < 0 || index >= permList.size()) {
                return false;
        } else {
                // Every flag is cleared first so that exactly one entry is active after a valid
                // call; an invalid index leaves all flags untouched.
                for (int k = 0; k < permList.size();k++) {
                   ((PermACE) permList.elementAt(k)).set_active(false);      
                }

                ((PermACE) permList.elementAt(index)).set_active(true);
        }
        return true;
    }

    String outputSelf() {
        String s = "";
        if (respace != null) {
                s += respace.outputSelf();
        }
        if (idenace != null) {
                s += idenace.outputSelf();
        }
        for (int i=0;i < permList.size();i++)
        {
                PermACE t = (PermACE) permList.elementAt(i);
                s += t.outputSelf();
        }
        return s;
    }

    void toggle_allow() {
        current.toggle_allow();
    }

    void toggle_absolute() {
        current.toggle_absolute();
    }

    void set_rawtext(String s) {
        current.set_rawtext(s);
    }
    void  toggle_Rights(String s) {
        current.toggle_Rights(s);
    }

    /**
     * The last index counts as active only when no earlier entry is, and in that case it is marked
     * active as a side effect. Example: three entries, none active: if_active(2) sets entry 2
     * active and returns true. If entry 0 is active, it returns false.
     */
    boolean if_active(int i) {
        int sizel = permList.size();
        if (i < 0 || i >= sizel) {
               return false;
        } else {
               if (i == sizel-1) {
                  // only if all the previous ones are not active
                  boolean ok = true;
                  for (int j=0;j < sizel-1;j++) {
                        PermACE t = (PermACE) permList.elementAt(j);
                        if (t.if_active()) {
                                ok = false;
                                break;
                        }
                  }
                  if (ok) {
                        ((PermACE)permList.elementAt(sizel-1)).set_active(true);
                        return true;
                  } else {
                        return false;
                  }
               } else
                  return (((PermACE)permList.elementAt(i)).if_active());
        }
    }

    boolean if_allow() {
        return current.if_allow();
    }

    /**
     * Authentication counts only when an entry exists and has a non-blank method or database.
     */
    boolean if_authenticate() {
        if (idenace == null)
                return false;
        return idenace.if_authenticate();
    }

    /**
     * Any response entry counts as a redirect, whatever its content.
     */
    boolean if_redirect()
    {
        if (respace != null) {
                return true;
        } else {
                return false;
        }
    }

    boolean if_absolute() {
        return current.if_absolute();
    }

    boolean if_rights(String s) {
        return current.if_rights(s);
    }

    public boolean if_exprEvil() {
        return current.if_exprEvil();
    }

    public String get_users() {
        return current.get_users();
    }

    public String get_group() {
        return current.get_group();
    }

    public String get_usergroup() {
        return current.get_usergroup();
    }

    public String get_ip() {
        return current.get_ip();
    }

    public String get_programs() {
        return current.get_programs();
    }

    public String get_dns() {
        return current.get_dns();
    }

    public String get_ipdns() {
        return current.get_ipdns();
    }

    /**
     * The authentication and redirect getters return an empty string when their entry is absent,
     * rather than touching a null field.
     */
    public String get_auth_method() {
        if (idenace != null)
                return idenace.get_auth_method();
        else
                return "";
    }

    public String get_auth_database() {
        if (idenace != null) {
                return idenace.get_auth_database();
        } else {
                return "";
        }
    }

    public String get_auth_prompt() {
        if (idenace != null)
                return idenace.get_auth_prompt();
        else
                return "";
    }

    public String get_redirect() {
        if (respace != null) {
                return respace.get_redirect();
        } else
                return "";
    }

    public String get_rawtext() {
        return current.get_rawtext();
    }

    public String get_current_text() {
        return current.get_current_text();
    }

    /**
     * Blank attrs with no existing prompt removes authentication altogether. Example: ("",
     * "basic", "ldap") with no prompt leaves idenace null and drops both values. Otherwise an
     * entry is created with attrs only if none exists; an existing entry keeps its attrs while its
     * method and database are overwritten.
     */
    public void set_authenticate(String attrs, String method, String database) {
        if ((attrs.trim().length() == 0) && (idenace == null || idenace.get_auth_prompt().length() == 0)) {
                idenace = null;
                return;
        }
        if (idenace == null)
                idenace = new IdenACE(attrs);
        idenace.set_auth_method(method);
        idenace.set_auth_dbase(database); 
    }

    /**
     * A prompt alone creates an entry with attrs "user,group", so outputSelf will then emit an
     * authenticate block.
     */
    public void set_auth_prompt(String s) {
        if (idenace != null)
                idenace.set_auth_prompt(s);
        else {
                idenace = new IdenACE("user,group");
                idenace.set_auth_prompt(s);
        }
    }
        
    /**
     * Blank attrs removes the response; any other value replaces the existing response outright.
     */
    public void set_redirect(String attrs, String url) {
        if (attrs.trim().length() == 0){
                respace = null;
                return;
        }
        respace = new ResponseACE(attrs, url);
    }

    void set_user(String s) {
        current.set_user(s);
    }

    void set_group(String s) {
        current.set_group(s);
    }

    void set_ip(String s) {
        current.set_ip(s);
    }

    void set_dns(String s) {
        current.set_dns(s);
    }

    void set_programs(String s) {
        current.set_programs(s);
    }

    void setRights(String s) {
        current.setRights(s);
    }

    /**
     * The first entry set is kept; false tells the parser a second authenticate statement was
     * ignored. setResponseACE follows the same rule.
     */
    boolean setIdenACE(IdenACE t) {
        if (this.idenace != null) {
                return false;
        } else {
                this.idenace = t;
                return true;
        }
    }

    boolean setResponseACE(ResponseACE t) {
        if (this.respace != null) {
                return false;
        } else {
                this.respace = t;
                return true;
        }
    }

    /**
     * Appends without touching any active flag or current.
     */
    void addPermACE(PermACE t2) {
        permList.addElement(t2);
    }


}
