/*
 * Creates, reads, updates and removes the default replication manager's directory entries through
 * the DirContext held by a SlapyContext. createReplMan first adds the manager entry, creating its
 * parent first when the directory reports the name missing. It then adds a password policy entry
 * and finally reapplies any supplied password through setReplManProperties. Entry locations come
 * from DefaultReplManager.getEntryDN: ID 0 is the manager entry, 1 the password policy entry and 2
 * the parent. The password is kept as userPassword, and also as an RMCE-encoded dsKeyedPassword
 * built from the server's instance path when SlapyUtils reports it as not already encrypted. JNDI
 * NamingExceptions are wrapped in SlapyException.
 */
package com.sun.directory.slapy.context;

import com.sun.directory.common.DN;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * This class manages administration/access functionality to a Slapd 
 * Replication manager (DefaultReplManager). 
 * 
 * @see com.sun.directory.slapy.context.DefaultReplManager
 * 
 */
class ReplManManager extends EntityManager {
    
    /**
     * These are the property names that getReplManProperties checks requests against; create and
     * set check against repl-manager-pwd alone. The array is not final and is handed out directly
     * by getEntityArrayPropToGet.
     */
    private static String[] _replManPropArrayToGet = {
        "def-repl-manager-bind-dn",
        "repl-manager-pwd",
        "repl-manager-rmce-pwd"
    };
    
    
    protected ReplManManager() {
        // do nothing
    }
    
    protected static String[] getEntityArrayPropToGet() {
        return _replManPropArrayToGet;
    }
    
    @Override
    protected PropDesc getPropDesc(String propertyName) throws SlapyException {
        // Property descriptions come from the DefaultReplManagerPropDesc singleton, not from a
        // table in this class.
        return DefaultReplManagerPropDesc.getInstance().getPropDesc(propertyName);
    }
    
    protected void createReplMan(SlapyContext slapyCtx, 
            DefaultReplManager replMan, 
            Map mapProperties) throws SlapyException {
        
        // mapProperties is checked against a list holding only repl-manager-pwd before anything is
        // written.
        checkNonInValidProperties(mapProperties,new String[]{
            "repl-manager-pwd"
        });
        
        // On a missing parent, the parent is created and the whole method is called again from the
        // top, so validation and the policy and password steps run in that inner call. After the
        // inner call returns, this call also carries on past this block, so the policy and
        // password steps run a second time.
        try {
            // create the default repl manager entry
            createReplManEntry(slapyCtx, replMan, mapProperties);
        } catch (javax.naming.NameNotFoundException nnfe) {
            
            // the parent entry does not exist yet
            try {
                // create the parent entry before retrying to create the repl manager
                createReplManTopEntry(slapyCtx, replMan);
                createReplMan(slapyCtx, replMan, mapProperties);
            } catch (javax.naming.NamingException ne2) {
                // if can't create the parent entry and thus can't the replication manager
                throw new SlapyException(ne2);
            }
        } catch (javax.naming.NamingException ne) {
            // all other type of exception are exposed.
            throw new SlapyException(ne);
        }
        
        
        // The policy entry is made after the manager entry, which already names its DN in
        // passwordpolicysubentry. An existing policy entry is accepted as is. Any other failure
        // deletes the manager entry just created and then rethrows.
        try {
            // create the default repl manager password policy entry
            createReplManPasswordPolicyEntry(slapyCtx, replMan);
        } catch (javax.naming.NameAlreadyBoundException nnbe) {
            // if entry already exist then ignore it
        } catch (javax.naming.NamingException ne) {
            // can't create the PWD policy entry: delete the replication
            // manager already created and throw an exception
            deleteReplMan(slapyCtx, replMan);
            throw new SlapyException(ne);
        }
        // createReplManEntry has already stored this password. Passing it through
        // setReplManProperties replaces userPassword again and recomputes or removes
        // dsKeyedPassword as modifyReplManConfig does. When the key is absent, the generated
        // password is left as created.
        boolean infoIsProvided = mapProperties.containsKey(
                "repl-manager-pwd");
        if (infoIsProvided) {
            // the replication password has been specified, so add it
            setReplManProperties(slapyCtx, replMan, mapProperties);
        }
        
    } // end of : createReplMan
    
    protected void setReplManProperties(SlapyContext slapyCtx, 
            DefaultReplManager replMan, 
            Map mapProperties) throws SlapyException {
        try {
            // Only repl-manager-pwd may appear in the map; the actual directory changes are built
            // and applied by modifyReplManConfig.
            checkNonInValidProperties(mapProperties,new String[]{
                "repl-manager-pwd"
            });
            modifyReplManConfig(slapyCtx, replMan, mapProperties);
        } catch (javax.naming.NamingException ne) {
            throw new SlapyException(ne);
        }
    }
    
    protected Map getReplManProperties(SlapyContext slapyCtx, DefaultReplManager replMan, Set propertyNames) 	throws SlapyException {
        Map mapResult = null;
        
        try {
            // The requested names are checked against _replManPropArrayToGet, then resolved with
            // one directory read in getReplManConfigMap; each name maps to a String array.
            checkNonInValidProperties(propertyNames,_replManPropArrayToGet); 
            mapResult = getReplManConfigMap(slapyCtx, replMan, propertyNames);
        } catch (javax.naming.NamingException ne) {
            throw new SlapyException(ne);
        }
        return mapResult;
    }
    
    protected void deleteReplMan(SlapyContext slapyCtx, DefaultReplManager replMan) 	throws SlapyException {
        Map mapResult = null;
        
        try {
            // A NamingException from the delete is wrapped, while SlapyExceptions already raised
            // inside deleteReplManConfig pass through unchanged.
            deleteReplManConfig(slapyCtx, replMan);  	// delete the Replication Manager Entry, the base is not deleted
        } catch (javax.naming.NamingException ne) {
            throw new SlapyException(ne);
        }
    }
    
    private void createReplManEntry(SlapyContext slapyCtx, DefaultReplManager replMan, Map mapProperties) 
    throws SlapyException, javax.naming.NamingException {
        
        // Get the DirContext from the Slapy context
        DirContext ctx = slapyCtx.getDirContext();
        
        Attributes attrs = new BasicAttributes();
        
        // add objectclass
        Attribute oc = new BasicAttribute("objectClass");
        oc.add("top");
        oc.add("person");
        attrs.put(oc);
        
        String pwd = null;
        
        if(mapProperties.containsKey("repl-manager-pwd")) {
            pwd = (String) mapProperties.get("repl-manager-pwd");
        }
        // A missing key or a null value leads to a password from SlapyUtils.generatePwd(50). The
        // figure 50 equals the pwdMinLength set in the policy entry.
        if(pwd == null){
            Random rand = new Random();
            pwd = SlapyUtils.generatePwd(50);
        }			
        attrs.put(new BasicAttribute("userPassword", pwd));
        
        // add required sn schema attribute
        attrs.put(new BasicAttribute("sn", "Replication Manager"));
        
        // Only the policy entry's DN is resolved here. createReplMan creates that entry later, so
        // this reference is written before its target exists.
        DN pwpReplManEntry = replMan.getEntryDN(ctx, 1);
        if (pwpReplManEntry == null) {
            throw new SlapyException(33, new Vector());
        } else {
            attrs.put(new BasicAttribute("passwordpolicysubentry", pwpReplManEntry.toString()));
        }
        
        // Create keyedPassword attribute
        DN serverMainEntryDN = (new Server()).getEntryDN(ctx, 0);
        // The server's instance path is read from the server main entry, using the attribute that
        // ServerPropDesc maps to instance-path. That path is the first argument to the RMCE
        // encoding below.
        ServerPropDesc serverPropDesc = (ServerPropDesc) ServerPropDesc.getInstance();
        String instanceAttrName = serverPropDesc.getPropMappingAttribute("instance-path");
        
        Name jndiName = DN.getJNDIName(serverMainEntryDN.toString());
        String[] instanceAttrs = new String[1]; 
        instanceAttrs[0] = instanceAttrName;
        Attributes serverEntryAttributes = ctx.getAttributes(jndiName, instanceAttrs);
        Attribute attr = serverEntryAttributes.get(instanceAttrName);
        String instanceDir = (String) attr.get();
        
        // dsKeyedPassword is added only when SlapyUtils reports the password as not already
        // encrypted. An encrypted value is stored as userPassword alone.
        boolean isPwdAlreadyEncryped = SlapyUtils.isPasswordCrypted(slapyCtx, pwd);
        if(!isPwdAlreadyEncryped){
            String rmcePwd = SlapyUtils.cryptRMCEEncodedString(instanceDir, pwd);
            attrs.put(new BasicAttribute("dsKeyedPassword", rmcePwd));
        }
        
        
        // The manager DN is resolved only after all attributes are built, so a null here discards
        // that work and throws id 35.
        DN replManEntryDN = replMan.getEntryDN(ctx, 0);
        if (replManEntryDN == null) {
            throw new SlapyException(35, new Vector());
        }
        
        // An existing manager entry is reported as id 34 wrapping the JNDI exception. Other
        // NamingExceptions propagate, including NameNotFoundException, which createReplMan catches
        // to create the missing parent.
        try {
            Name jndiNamereplMan = DN.getJNDIName(replManEntryDN.toString());
            createEntry(ctx, jndiNamereplMan, attrs);
        } catch (javax.naming.NameAlreadyBoundException alreadyExistException) {
            SlapyException se = new SlapyException(alreadyExistException);
            se.setExceptionId(34);
            throw se;
        }
    }
    
    /**
     * Creates the parent (ID 2) as a top/extensibleObject entry whose only attributes here are its
     * object classes.
     */
    private void createReplManTopEntry(SlapyContext slapyCtx, DefaultReplManager replMan) 
    throws SlapyException, javax.naming.NamingException {
        // Get the DirContext from the Slapy context
        DirContext ctx = slapyCtx.getDirContext();
        
        Attributes topEntryAttrs = new BasicAttributes();
        
        Attribute obj = new BasicAttribute("objectClass");
        obj.add("top");
        obj.add("extensibleObject");
        topEntryAttrs.put(obj);
        
        DN parentReplManEntryDN = replMan.getEntryDN(ctx, 2);
        if (parentReplManEntryDN == null) {
            throw new SlapyException(33, new Vector());
        }
        Name jndiName = DN.getJNDIName(parentReplManEntryDN.toString());
        createEntry(ctx, jndiName, topEntryAttrs);
    }
    
    private void createReplManPasswordPolicyEntry(SlapyContext slapyCtx, DefaultReplManager replMan) 
    throws SlapyException, javax.naming.NamingException  {
        // Get the DirContext from the Slapy context
        DirContext ctx = slapyCtx.getDirContext();
        
        Attributes attrs = new BasicAttributes();
        
        // add objectclass
        Attribute obj = new BasicAttribute("objectClass");
        // The policy is an ldapsubentry with the pwdPolicy and sunPwdPolicy classes, and
        // pwdAttribute below makes it govern userPassword.
        obj.add("top");
        obj.add("ldapsubentry");
        obj.add("pwdPolicy");
        obj.add("sunPwdPolicy");
        attrs.put(obj);
        
        // add required pwdPolicy schema attributes
        attrs.put(new BasicAttribute("pwdAttribute", "userPassword"));
        // The manager may not change its own password and is never forced to change it; a quality
        // check level of 0 turns quality checking off.
        attrs.put(new BasicAttribute("pwdAllowUserChange", "false"));
        attrs.put(new BasicAttribute("pwdMustChange", "false"));
        attrs.put(new BasicAttribute("pwdCheckQuality", "0"));
        // A minimum length of 50 matches the argument used for generated passwords in
        // createReplManEntry, and pwdMaxAge 0 means the password does not expire.
        attrs.put(new BasicAttribute("pwdMinLength", "50"));
        attrs.put(new BasicAttribute("pwdMaxAge", "0"));
        attrs.put(new BasicAttribute("pwdMinAge", "0"));
        attrs.put(new BasicAttribute("pwdExpireWarning", "0"));
        attrs.put(new BasicAttribute("pwdInHistory", "0"));
        // With lockout on, 3 failed binds lock the account. Under the LDAP password policy
        // attributes, a lockout duration of 0 keeps it locked until reset, and a failure count
        // interval of 0 never clears failures by time.
        attrs.put(new BasicAttribute("pwdLockout", "true"));
        attrs.put(new BasicAttribute("pwdMaxFailure", "3"));
        attrs.put(new BasicAttribute("pwdLockoutDuration", "0"));
        attrs.put(new BasicAttribute("pwdFailureCountInterval", "0"));
        // Sets SSHA as the storage scheme applied to userPassword values under this policy.
        attrs.put(new BasicAttribute("passwordStorageScheme", "SSHA"));
        
        // Uses ID 1, the same DN that createReplManEntry writes into passwordpolicysubentry.
        DN pwdPolicyEntryDN = replMan.getEntryDN(ctx, 1);
        if(pwdPolicyEntryDN == null) {
            throw new SlapyException(33, new Vector());
        } else {
            Name jndiName = DN.getJNDIName(pwdPolicyEntryDN.toString());
            createEntry(ctx, jndiName, attrs);
        }
    }
    
    /*Getting the replication manager config info*/
    private Map getReplManConfigMap(SlapyContext slapyCtx, 
            DefaultReplManager replMan, Set propertyNames) 
    throws SlapyException, javax.naming.NamingException  {
        // Every requested name is pre-filled with a one-element array holding an empty string, so
        // a name whose attribute is absent comes back as {""} rather than missing. Hashtable
        // rejects null values, and every value put here is non-null.
        Map mapResult = new Hashtable();
        // Get the DirContext from the Slapy context
        DirContext ctx = slapyCtx.getDirContext();
        
        Iterator props = propertyNames.iterator();
        while (props.hasNext()) {
            String propName = (String) props.next();
            mapResult.put(propName, new String[]{""});
        }
        
        
        // An empty set returns the empty map without touching the directory.
        if ((propertyNames == null) || (propertyNames.size() == 0)) {
            return mapResult;
        }
        DN replManDN = replMan.getEntryDN(ctx, 0);
        if (replManDN == null) {
            throw new SlapyException(35, new Vector());
        } else {
            // Only the two password attributes are fetched; the bind DN is known without a read.
            String[] replManAttrToSearch = {"userPassword", "dsKeyedPassword" };
            String assignedPwpEntryDN = null;
            Attributes entityAttributes = null;
            try {
                Name jndiName = DN.getJNDIName(replManDN.toString());
                // A missing manager entry becomes id 35, the same id used when the DN cannot be
                // resolved.
                entityAttributes = ctx.getAttributes(jndiName, replManAttrToSearch);
            } catch (javax.naming.NameNotFoundException ne) {
                throw new SlapyException(35, new Vector());
            }
            
            DefaultReplManagerPropDesc defaultReplManagerPropDesc = 
                    (DefaultReplManagerPropDesc)
                    DefaultReplManagerPropDesc.getInstance();
            /*Getting the replman password credential*/
            if (mapResult.containsKey("repl-manager-pwd")) {
                String mappingAttr = 
                        defaultReplManagerPropDesc.getPropMappingAttribute(
                        "repl-manager-pwd");
                if(mappingAttr != null) {
                    Attribute attr = entityAttributes.get(mappingAttr);
                    if (attr != null) {
                        // userPassword comes back as bytes and is turned into a String with the
                        // platform default charset.
                        byte[] byteval = (byte[]) attr.get();
                        String stringVal = new String(byteval);
                        mapResult.put("repl-manager-pwd", 
                                new String[] {stringVal} );
                    }
                }
            }
            /*Getting the replman stored rmce credential*/
            if(mapResult.containsKey("repl-manager-rmce-pwd")) {
                // The keyed password is looked up by a fixed attribute name, not through the
                // descriptor mapping, and its value is cast directly to String.
                Attribute attr = entityAttributes.get("dskeyedpassword");
                if (attr != null) {
                    String mappingAttr = 
                            defaultReplManagerPropDesc.getPropMappingAttribute(
                            "repl-manager-rmce-pwd");
                    String[] pwpValues = new String[] {(String) attr.get()};
                    mapResult.put("repl-manager-rmce-pwd", 
                            pwpValues);
                }
            }
            
            /*No need to get the related DN, it is already known*/
            if (mapResult.containsKey("def-repl-manager-bind-dn")) {
                // The bind DN is the manager entry's DN string. For example, a request for
                // def-repl-manager-bind-dn alone still fetches both password attributes above but
                // returns a one-entry map holding that DN.
                mapResult.put("def-repl-manager-bind-dn",
                        new String[] {replManDN.toString()});
            }
            return mapResult;
        }
    }
    
    private void modifyReplManConfig(SlapyContext slapyCtx, DefaultReplManager replMan, Map mapProperties) throws SlapyException, javax.naming.NamingException  {
        // Get the DirContext from the Slapy context
        DirContext ctx = slapyCtx.getDirContext();
        // Changes are queued here by addAttrToRemove and addAttrToReplace and applied in one call
        // to SlapyUtils.replaceEntriesAttrValues.
        Hashtable entriesToModify = new Hashtable();
        
        String pwdValue = (String) getPropertyValue(mapProperties, "repl-manager-pwd");
        
        //1)----------------replication manager pwd and the associated pwd------------------
        DN replManEntryDN = replMan.getEntryDN(ctx, 0);
        // There are three cases. A missing or null password queues nothing. An empty string queues
        // removal of both password properties. Any other value replaces userPassword and then
        // either replaces or removes the keyed password.
        if(pwdValue != null) {
            if ((pwdValue != null) && (pwdValue.equalsIgnoreCase(""))) {
                // empty value: remove both passwords
                addAttrToRemove("repl-manager-pwd", 
                        entriesToModify, replMan);
                addAttrToRemove("repl-manager-rmce-pwd", 
                        entriesToModify, replMan);
            } else {
                //add the pwd in cleartext
                addAttrToReplace("repl-manager-pwd", 
                        entriesToModify, replMan, pwdValue);
                // Create keyedPassword attribute
                DN serverMainEntryDN = (new Server()).getEntryDN(ctx, 0);
                ServerPropDesc serverPropDesc = (ServerPropDesc) ServerPropDesc.getInstance();
                String instanceAttrName = serverPropDesc.getPropMappingAttribute("instance-path");
                Name jndiName = DN.getJNDIName(serverMainEntryDN.toString());
                String[] instanceAttrs = new String[1]; 
                instanceAttrs[0] = instanceAttrName;
                Attributes serverEntryAttributes = ctx.getAttributes(jndiName, instanceAttrs);
                Attribute attr = serverEntryAttributes.get(instanceAttrName);
                String instanceDir = (String) attr.get();
                // For an already-encrypted value the keyed password is removed, so it does not
                // keep an encoding of the previous password.
                boolean isPwdAlreadyEncryped = SlapyUtils.isPasswordCrypted(slapyCtx, pwdValue);                
                if(isPwdAlreadyEncryped){
                    addAttrToRemove("repl-manager-rmce-pwd", entriesToModify, replMan);
                }else{                
                    String pwdRmceValue = SlapyUtils.cryptRMCEEncodedString(instanceDir, pwdValue);                
                    addAttrToReplace("repl-manager-rmce-pwd", entriesToModify, replMan, pwdRmceValue);
                }
            }
        }


        // With nothing queued, the empty table is still passed on. A NameNotFoundException from
        // the modify becomes id 35 with the JNDI exception attached.
        try {
            SlapyUtils.replaceEntriesAttrValues(ctx, entriesToModify);
        } catch (javax.naming.NameNotFoundException nnfe){
            SlapyException slapyEx = new SlapyException(35, new Vector());
            slapyEx.setAssociatedException(nnfe);
            throw slapyEx;
        }
    }
    
    private void deleteReplManConfig(SlapyContext slapyCtx, DefaultReplManager replMan) 
    throws SlapyException, javax.naming.NamingException  {
        // Get the DirContext from the Slapy context
        DirContext ctx = slapyCtx.getDirContext();
    	
        DN replManEntryDN = replMan.getEntryDN(ctx, 0);
        if (replManEntryDN == null) {
            throw new SlapyException(35, new Vector());
        } 
    	
        // delete the replication manager entry
        try {
            // deleteTree runs on the manager DN with its flag set to true. A missing entry is
            // rethrown as id 35, wrapping the JNDI exception.
            SlapyUtils.deleteTree(ctx, replManEntryDN.toString(), true);
        } catch (javax.naming.NameNotFoundException notfoundException) {
            SlapyException se = new SlapyException(notfoundException);
            se.setExceptionId(35);
            throw se;
        }
    }
}
