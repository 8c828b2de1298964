/*
 * Defines the CLI sub-command that creates and manages coordinator data views, which take a view
 * name, one or more existing data views to coordinate, and a suffix DN. Static metadata calls
 * (property definitions, versions, name translation) are delegated to CoordinatorDataViewEntity
 * and CoordinatorDataViewCliEntity. Creating a view happens in three steps:
 * validateCreateCmdOperands checks that the name is unused by every kind of data view,
 * validateCmdOperands parses and checks the operands into instance fields, and createInstance
 * reads those fields to build and fill the entity. Because createInstance relies on that parsed
 * state, validateCmdOperands must run on the same object before it.
 */
package com.sun.directory.proxy.dpcfg.cli.impl;

import com.sun.directory.common.DN;
import com.sun.directory.proxy.dpcfg.cli.AbstractCreateableSingleEntitySubCommandImpl;
import com.sun.directory.proxy.dpcfg.cli.CmdException;
import com.sun.directory.proxy.dpcfg.cli.CmdInvalidEntityStateException;
import com.sun.directory.proxy.dpcfg.cli.CmdNamingException;
import com.sun.directory.proxy.dpcfg.cli.CmdSyntaxException;
import com.sun.directory.proxy.dpcfg.cli.I18N;
import com.sun.directory.proxy.dpcfg.context.AbstractDataView;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.context.CoordinatorDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.JDBCDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.JoinDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDAPDataViewEntity;
import com.sun.directory.proxy.dpcfg.context.LDIFDataViewEntity;
import com.sun.directory.proxy.dpcfg.generic.Entity;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.SuitableVersions;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/** The "coordinator-data-view" (coordinator data view) sub-command. In addition to the basic
 * create sub-command operations, the coordinator data view entity class allows viewing to
 * be assigned to one or more coordinated views.  <p>
 */
public class CoordinatorDataViewSubCommandImpl extends AbstractCreateableSingleEntitySubCommandImpl {
    
    /**
     * Help token for operand 0, the new coordinator view's name; returned by
     * getOperandHelpArgument(0) and used first in the synopsis.
     */
    protected static final String OPERAND_VIEW_NAME = I18N.getString(
            "help-token-operand-value-name-view-name");
    
    protected static final String OPERAND_SUFFIX_DN = I18N.getString(
            "help-token-operand-value-name-suffix-dn");
        
    /**
     * Help token for the coordinated view operands; the synopsis shows it once as required and
     * once more as an optional repeat.
     */
    protected static final String OPERAND_COORDINATED_VIEW = I18N.getString(
            "help-token-operand-value-name-coordinated-view-name");

    
    
    public Map getEntityPropertyDefinitions(String serverVersionRef, Set compatFlagsEnabled) {
        return CoordinatorDataViewEntity.getPropertyDefinitionMap(serverVersionRef,
                compatFlagsEnabled);
    }
    
    
    public List getCompatDealDefinitions() {
        return CoordinatorDataViewEntity.getCompatDealDefinitions();
    }
    
    
    public SuitableVersions getSuitableVersions() {
        return CoordinatorDataViewEntity.getSuitableVersions();
    }
    
    
    /**
     * Builds the usage line as the view name, one required coordinated view, any number of
     * optional further coordinated views, then the suffix DN, all separated by single spaces.
     */
    public String getSynopsisOperands() {
        return OPERAND_VIEW_NAME + " "+ OPERAND_COORDINATED_VIEW + " [" +
                OPERAND_COORDINATED_VIEW + "]..." + " "+ OPERAND_SUFFIX_DN;
    }
    
    
    /**
     * Name-operand help is the same as general operand help, so both come from the position-based
     * switches below.
     */
    public String getNameOperandSynopsis(int pos) {
        return(getOperandHelpArgument(pos));
    }
    
    
    public String getNameOperandDescription(int pos) {
        return(getOperandHelpDescription(pos));
    }
    
    
    /**
     * Maps an operand position to its help text; positions 1 and -1 give the same data-view text,
     * 2 the suffix text, 0 a text built from the localized entity name, and any other position
     * gives null.
     */
    public String getOperandHelpDescription(int pos) {
        
        String entName  = ContextI18N.getEntityName(getEntityName());
            
        switch (pos) {
            case 1 :
            case -1 :
                return I18N.getString(
                        "help-operand-desc-set-prop-name","data view");
            case 2 :
                return I18N.getString(
                        "help-operand-desc-create-data-view-suffix");
            case 0 :
                return I18N.getString(
                        "help-operand-desc-create-entity-name",entName);
        }
        return(null);
    }
    
    
    /**
     * Positions 0, 1 and 2 give the view name, coordinated view and suffix DN tokens; any other
     * position gives null.
     */
    public String getOperandHelpArgument(int pos) {
        switch (pos) {
            case 0 :
                return OPERAND_VIEW_NAME;
            case 1 :
                return OPERAND_COORDINATED_VIEW;
            case 2 :
                return OPERAND_SUFFIX_DN;
        }
        return(null);
    }
    
    
    /**
     * Looks the view up by entityName alone; the operand iterator is not read, since this entity
     * has no parent to name.
     */
    public Entity getInstance(DirContext ldapCtx, Iterator e, String entityName)
            throws EntityReadFailureException, NamingException, VersionException {
        
        return (Entity) CoordinatorDataViewEntity.getInstance(ldapCtx,
                entityName);
    }
    
    
    public String getEntityName() {
        return "coordinator-data-view";
    }
    
    
    public String getEntityPluralName() {
        return "coordinator-data-views";
    }
    
    
    /**
     * Lists every coordinator data view in the directory; the operands are ignored.
     */
    public String[] listInstances(DirContext ldapCtx, Iterator operands)
            throws NamingException, VersionException {
        return CoordinatorDataViewEntity.listInstances(ldapCtx);
        
    }
    
    /** Ensures the new view name is not already used by any other kind of data view
     */
    public void validateCreateCmdOperands(DirContext ctx, ArrayList operands)
                    throws CmdException, VersionException {
        
        // Lists the existing names of all five data view kinds, because a new coordinator view's
        // name must not clash with any of them, including another coordinator view.
        try {
            String[] existingJDBCViews = JDBCDataViewEntity.listInstances(ctx);
            String[] existingLDIFViews = LDIFDataViewEntity.listInstances(ctx);
            String[] existingLDAPViews = LDAPDataViewEntity.listInstances(ctx);
            String[] existingJOINViews = JoinDataViewEntity.listInstances(ctx);
            String[] existingCoordViews = CoordinatorDataViewEntity.listInstances(ctx);
            
                        
            // Only operand 0, the new view name, is checked; the coordinated view names and the
            // suffix are checked later by validateCmdOperands.
            ArrayList operandToCreate = new ArrayList();
            operandToCreate.add(operands.get(0));
            validateNameDoesNotExistForOtherEntity(existingJDBCViews, "jdbc-data-view", operandToCreate,null);
            validateNameDoesNotExistForOtherEntity(existingLDIFViews, "ldif-data-view", operandToCreate,null);
            validateNameDoesNotExistForOtherEntity(existingLDAPViews, "ldap-data-view", operandToCreate,null);
            validateNameDoesNotExistForOtherEntity(existingJOINViews, "join-data-view", operandToCreate,null);
            validateNameDoesNotExistForOtherEntity(existingCoordViews, "coordinator-data-view", operandToCreate,null);
            
        } catch (CmdInvalidEntityStateException e) {
            // A name clash is rethrown with an extra localized line stating that these view kinds
            // share one set of names, so the user knows why a name used by a different kind is
            // refused.
            String msg = e.getMessage();
            msg += "\n";
            msg += I18N.getString("info-ldap-jdbc-ldif-join-views-share-names");
            throw new CmdInvalidEntityStateException(msg);
            
        } catch (NamingException e) {
            // Directory lookup failures are wrapped as a CLI naming exception, so callers only
            // need to handle CmdException.
            throw new CmdNamingException(e, null, null);
        }
        
        
    }
    
    
    /**
     * Returns the three property names is-enabled, is-read-only and base-dn.
     */
    public String[] getDefaultSummaryPropertyNames() {
        return(new String[]{"is-enabled", "is-read-only", "base-dn"});
    }
    
    
    public String internalNameToExternalName(String internalName) {
        
        return CoordinatorDataViewCliEntity.internalNameToExternalName(internalName);
    }
    public String externalNameToInternalName(String externalName) {
        
        return CoordinatorDataViewCliEntity.externalNameToInternalName(externalName);
        
    }
    public Map getCliPropertyDefinitionMap() {
        
        return CoordinatorDataViewCliEntity.getCliPropertyDefinitionMap();
    }
    
    
    public boolean isOrderEntity() {
        return(false);
    }
    
    
    public boolean isDeletableEntity(SimpleEntity entity) {
        return(true);
    }
    
    
    /**
     * No parent entity exists for coordinator views, so this and the next two methods return null.
     */
    public String[] listParentEntities(DirContext ctx) throws NamingException,VersionException {
        
        return null;
    }
    
    
    public String getParentEntityName() {
        return null;
    }
    
    
    public Entity getParentInstance(DirContext ldapCtx, String name)
            throws EntityReadFailureException, NamingException, VersionException {
        
        return null;
    }
    
    
    /**
     * Returns null because the instance name is taken from operand 0 and not generated.
     */
    public String getNewInstanceName() {
        return(null);
    }
    
    
    /**
     * Parsed operand state written by validateCmdOperands and read by createInstance; it stays
     * null until validation runs.
     */
    private String coordinatorDataViewName = null;
    private String baseDn = null;
    private ArrayList coordinatedViewNames = null; /* list of coordinated views*/
        
    /**
     * At least three operands are needed: the view name, one coordinated view and the suffix DN.
     */
    public int getOperandMinCount() { return(3); }
    
    public void validateCmdOperands(DirContext ctx, ArrayList operands)
            throws CmdException, VersionException {
        
        /* operand 0: coordinator data view name */
        this.coordinatorDataViewName = ((String)operands.get(0)).trim();
        
        /* middle operands are coordinated view names, the last one is the base DN */
        int openum = operands.size();
        // A new list is built on each call, so names from an earlier validation are not carried
        // over.
        this.coordinatedViewNames = new ArrayList();
        // Every operand between the first and the last is a coordinated view; for example, with
        // operands cv, a, b, dc=example openum is 4, so positions 1 and 2 give a and b.
        for(int pos = 1; pos < openum - 1; pos++) {
            String name = ((String)operands.get(pos)).trim();
            this.coordinatedViewNames.add(name);
            
            /* the coordinated view must already exist */
            SimpleEntity coordinated = null;
            try {
                // A NamingException leaves coordinated null, so a lookup failure is reported the
                // same way as a view that does not exist.
                coordinated = AbstractDataView.getInstance(ctx, name);
            } catch (NamingException e) { /* swallow the exception */ }
            if ( coordinated == null) {
                String msg = I18N.getString("exception-syntax-named-entity-not-found",
                        ContextI18N.getEntityName("data-view"),name);
                throw new CmdSyntaxException(msg);
            }
            
        }
        
        // The last operand is always the suffix, whatever the number of coordinated views; it must
        // parse as a DN or a syntax error is thrown.
        this.baseDn = ((String)operands.get(openum-1)).trim();
        if ( !com.sun.directory.common.DN.isDN(this.baseDn) ) {
            String msg = I18N.getString("exception-syntax-bad-suffix");
            throw new CmdSyntaxException(msg);
        }
        
        return;
    }

    
    /** Creates the coordinator data view and sets its coordinated views and base DN
     */
    public SimpleEntity createInstance(DirContext ldapCtx,
            Iterator pis)
            throws PropertyException, VersionException {
    
        // process create sub-command data
        CoordinatorDataViewEntity coordinator = CoordinatorDataViewEntity.createInstance(
                ldapCtx, this.coordinatorDataViewName);
    
        /* attach coordinated views */
        Iterator it = coordinatedViewNames.iterator();
        // The coordinated view names are copied into a new list in operand order before being set
        // on the entity.
        ArrayList attrval = new ArrayList();
        while (it.hasNext()) {
            String coordinatedViewName = (String) it.next();
            attrval.add(coordinatedViewName);
           
        }
        // A PropertyException here is printed and not rethrown, so the base DN is still set and
        // the entity is returned.
        try {
            coordinator.setCoordinatedDataView(attrval);
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        
        /* set baseDN property */
        try {
            coordinator.setBaseDN(this.baseDn);
        } catch (PropertyException e) {
            e.printStackTrace();
        }
        
        return coordinator;
    }
    
    /**
     * Together with the minimum of 3, this allows from 1 to 48 coordinated views between the name
     * and the suffix.
     */
    public int getOperandMaxCount() {
        return 50;
    }
    
    
    /**
     * Only operand 0 names the instance; the other operands are processed by validateCmdOperands.
     */
    public int getNameOperandCount() {
        return(1);
    }
}
