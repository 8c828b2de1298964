// Stand-in for the management toolkit's (com.sun.admin) user or role record: its passwd, group, shadow and
// user_attr parts, with the home directory and mail settings the tools pass along.
package com.sun.admin.usermgr.common;

public class UserObj {

    public static class GroupAttr {
        private String primaryGroup;
        private String[] secondaryGroups;
        public String getPrimaryGroup() { return primaryGroup; }
        public void setPrimaryGroup(String g) { primaryGroup = g; }
        public String[] getSecondaryGroups() { return secondaryGroups; }
        public void setSecondaryGroups(String[] g) { secondaryGroups = g; }
    }

    public static class ServicesAttr {
        private String initialShell;
        private String mailServer;
        public String getInitialShell() { return initialShell; }
        public void setInitialShell(String s) { initialShell = s; }
        public String getMailServer() { return mailServer; }
        public void setMailServer(String s) { mailServer = s; }
    }

    public static class PasswordAttr {
        private String mustChangeDays;
        private String cannotChangeDays;
        private String inactiveDays;
        private String alertChangeDays;
        public String getMustChangeDays() { return mustChangeDays; }
        public void setMustChangeDays(String d) { mustChangeDays = d; }
        public String getCannotChangeDays() { return cannotChangeDays; }
        public void setCannotChangeDays(String d) { cannotChangeDays = d; }
        public String getInactiveDays() { return inactiveDays; }
        public void setInactiveDays(String d) { inactiveDays = d; }
        public String getAlertChangeDays() { return alertChangeDays; }
        public void setAlertChangeDays(String d) { alertChangeDays = d; }
    }

    public static class AccountAttr {
        private String accountExpires;
        public String getAccountExpires() { return accountExpires; }
        public void setAccountExpires(String d) { accountExpires = d; }
    }

    public static class HomedirAttr {
        private String server;
        private String pathname;
        private String perm;
        private boolean automount;
        public String getServer() { return server; }
        public void setServer(String s) { server = s; }
        public String getPathname() { return pathname; }
        public void setPathname(String p) { pathname = p; }
        public String getPerm() { return perm; }
        public void setPerm(String p) { perm = p; }
        public boolean getAutomount() { return automount; }
        public void setAutomount(boolean a) { automount = a; }
    }

    private String userName;
    private String userID;
    private String userDescription;
    private GroupAttr groupAttr;
    private ServicesAttr servicesAttr;
    private PasswordAttr passwordAttr;
    private AccountAttr accountAttr;
    private HomedirAttr homedirAttr;
    private UserAttrObj authAttrs;

    public UserObj() {
    }

    public UserObj(String userName) {
        this.userName = userName;
    }

    public String getUserName() { return userName; }
    public void setUserName(String n) { userName = n; }
    public String getUserID() { return userID; }
    public void setUserID(String id) { userID = id; }
    public String getUserDescription() { return userDescription; }
    public void setUserDescription(String d) { userDescription = d; }
    public GroupAttr getSolGroupAttr() { return groupAttr; }
    public void setSolGroupAttr(GroupAttr a) { groupAttr = a; }
    public ServicesAttr getSolServicesAttr() { return servicesAttr; }
    public void setSolServicesAttr(ServicesAttr a) { servicesAttr = a; }
    public PasswordAttr getSolPasswordAttr() { return passwordAttr; }
    public void setSolPasswordAttr(PasswordAttr a) { passwordAttr = a; }
    public AccountAttr getSolAccountAttr() { return accountAttr; }
    public void setSolAccountAttr(AccountAttr a) { accountAttr = a; }
    public HomedirAttr getSolHomedirAttr() { return homedirAttr; }
    public void setSolHomedirAttr(HomedirAttr a) { homedirAttr = a; }
    public UserAttrObj getSolAuthAttrs() { return authAttrs; }
    public void setSolAuthAttrs(UserAttrObj a) { authAttrs = a; }

    /** The attribute parts, created when first set. */
    public GroupAttr group() { if (groupAttr == null) groupAttr = new GroupAttr(); return groupAttr; }
    public ServicesAttr services() { if (servicesAttr == null) servicesAttr = new ServicesAttr(); return servicesAttr; }
    public PasswordAttr password() { if (passwordAttr == null) passwordAttr = new PasswordAttr(); return passwordAttr; }
    public HomedirAttr homedir() { if (homedirAttr == null) homedirAttr = new HomedirAttr(); return homedirAttr; }
    public UserAttrObj auth() { if (authAttrs == null) authAttrs = new UserAttrObj(); return authAttrs; }
}
