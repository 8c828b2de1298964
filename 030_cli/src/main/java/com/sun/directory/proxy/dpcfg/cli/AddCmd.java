/*
 * Implements the generic add-<entity> command by handing option registration, operand limits, help
 * text and the entity work to an AddableSingleEntitySubCommandImpl, with fixed help text when that
 * delegate is a VirtualTransformationSubCommandImpl. The constructor registers the delegate's
 * options, and validateCmdOperands lets the delegate check operands against the LDAP context.
 * doSubcommand then reads options, rejects a name that already exists, creates and adds the
 * entity, runs the delegate's post-add update and writes any returned entity back. Library
 * exceptions become CmdException subclasses carrying result codes, and the LDAP connection is
 * released when doSubcommand ends.
 */
package com.sun.directory.proxy.dpcfg.cli;

import com.sun.directory.proxy.dpcfg.cli.impl.VirtualTransformationSubCommandImpl;
import com.sun.directory.proxy.dpcfg.context.ContextI18N;
import com.sun.directory.proxy.dpcfg.generic.EntityPropertyDependencyException;
import com.sun.directory.proxy.dpcfg.generic.EntityReadFailureException;
import com.sun.directory.proxy.dpcfg.generic.PropertyException;
import com.sun.directory.proxy.dpcfg.generic.PropertyIsMandatoryException;
import com.sun.directory.proxy.dpcfg.generic.SimpleEntity;
import com.sun.directory.proxy.dpcfg.generic.VersionException;

import java.util.List;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class AddCmd extends AbstractDpcfgCmd {
  private AddableSingleEntitySubCommandImpl pimpl;

  private Map propertyValues = null;
  private boolean isHidden = false;

  public static final String OPTION_DEFAULT_VALUE = "--default-val";


  /**
   * Options are registered on this command as soon as it is built, and the operand bounds come
   * from the delegate, so one command class serves entities with different operand shapes.
   */
  protected AddCmd(AddableSingleEntitySubCommandImpl pimpl) {    
    this.pimpl = pimpl;
    // register specific options
    pimpl.registerOptions(this);

    setOperandMaxCount(pimpl.getOperandMaxCount());
    setOperandMinCount(pimpl.getOperandMinCount());
  }


  /**
   * A hidden command differs only in what isHidden returns; every other setting comes from the
   * one-argument constructor.
   */
  protected AddCmd(AddableSingleEntitySubCommandImpl pimpl, boolean isHidden) {
    this(pimpl);  // call regular constructor
    this.isHidden = isHidden;
  }
  

  public boolean isHidden() {
    return isHidden;
  }


  protected String getSynopsisOperands() {
	  // Virtual transformations take a view name, a model, an action and an attribute name,
	  // followed by zero or more parameters, so the synopsis is assembled here instead of by the
	  // delegate.
	  if (pimpl instanceof VirtualTransformationSubCommandImpl) {
		  String argument =
			  I18N.getString("help-token-operand-value-name-view-name") + " " +
			  I18N.getString("help-token-operand-value-name-tranformation-model") + " " +
			  I18N.getString("help-token-operand-value-name-tranformation-action") + " " +
			  I18N.getString("help-token-operand-value-name-attr-name") + " " +
			  "[ " + I18N.getString("help-token-operand-value-name-param") + " ... ]";
		  return argument;
	  }
    return pimpl.getSynopsisOperands();
  }
  

  protected String getSynopsisOptions() {
    return pimpl.getSynopsisOptions();
  }


  protected String getOperandHelpArgument(int index) {
	  // Index 4 covers the parameter operand; any index outside 0 to 4 yields null.
	  if (pimpl instanceof VirtualTransformationSubCommandImpl) {
		  switch (index) {
		  case 0:
			  return I18N.getString("help-token-operand-value-name-view-name");
		  case 1:
			  return I18N.getString("help-token-operand-value-name-tranformation-model");
		  case 2:
			  return I18N.getString("help-token-operand-value-name-tranformation-action");
		  case 3:
			  return I18N.getString("help-token-operand-value-name-attr-name");
		  case 4:
			  return I18N.getString("help-token-operand-value-name-param");
		  }
		  return null;
	  }

	  return pimpl.getNameOperandSynopsis(index);
  }
  

  protected String getOperandHelpDescription(int index) {
	  // Descriptions use the same five positions as getOperandHelpArgument; index 0 reuses the
	  // generic property-name text with the data-view entity name filled in.
	  if (pimpl instanceof VirtualTransformationSubCommandImpl) {
		  switch (index) {
		  case 0:
			  return I18N.getString("help-operand-desc-set-prop-name",
									ContextI18N.getEntityName("data-view"));
		  case 1:
			  return I18N.getString("help-operand-desc-add-virtual-transformation-model");
		  case 2:
			  return I18N.getString("help-operand-desc-add-virtual-transformation-action");
		  case 3:
			  return I18N.getString("help-operand-desc-add-virtual-transformation-attr");
		  case 4:
			  return I18N.getString("help-operand-desc-add-virtual-transformation-param");
		  }
		  return null;
	  }
	  
	  return pimpl.getNameOperandDescription(index);
  }
  


  public String getHelpDescription() {
    String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
    return I18N.getString("help-desc-add-entity", entityName);
  }
  

  /**
   * For an entity name of data-view this yields add-data-view.
   */
  public String getName() {
    return "add-" + pimpl.getEntityName();
  }


  protected String getEntityName() {
    return pimpl.getEntityName();
  }
  
  
  protected void validateCmdOptions() throws CmdException {
  }


  /**
   * A VersionException from the delegate's check is rethrown as CmdVersionException tagged with
   * the current host and port.
   */
  protected void validateCmdOperands() throws CmdException {
    DirContext ldapContext = getLDAPConnectionContext();

    try {
      pimpl.validateCmdOperands(ldapContext, getOperands());
    } catch (VersionException e) {
      throw new CmdVersionException(e, getHostName(), getPortNumber());
    }
  }


  /**
   * Runs in two phases: the inner try creates and adds the entity and reports dependency failures
   * as creation failures, while errors from the post-add update fall to the outer handlers, which
   * report dependency failures as set failures.
   */
  protected void doSubcommand() throws CmdException {

	  DirContext ldapContext = getLDAPConnectionContext();

	  try {
		  displayVerboseMessage(I18N.getString("info-task-starting"));

		  SimpleEntity entity;
		  try {
			  // The delegate reads the parsed option values from this command before any directory
			  // lookup starts.
			  pimpl.getOptions(this);
			  
			  // check for an existing entity of the same name before creating it
			  String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
			  String entityPluralName = ContextI18N.getEntityPluralName(pimpl.getEntityName());

			  displayVerboseMessage(I18N.getString("info-create-entity-check", entityPluralName));
			  
			  String[] existingNames = null;
			  try {
				  existingNames = pimpl.listInstances(ldapContext, getOperands().iterator());
			  } catch (EntityReadFailureException e) {
				  throw new CmdEntityReadFailureException(e);
			  } catch (NamingException e) {
				  throw new CmdNamingException(e, getHostName(), getPortNumber());
			  }

			  // A null list skips the check. Listed names are trimmed and compared
			  // case-insensitively, so an existing " Proxy1 " blocks a new instance named proxy1,
			  // and the message key is built from the entity name, e.g.
			  // error-data-view-already-exists.
			  if (existingNames != null) {
				  for (int i = 0; i < existingNames.length; i++) {
					  String name = existingNames[i].trim();
					  if (name.equalsIgnoreCase(pimpl.getNewInstanceName())) {
						  String msg = I18N.getString("error-" + pimpl.getEntityName() + "-already-exists",
													  name);
						  throw new CmdSyntaxException(msg);
					  }
				  }
			  }
			  		  
			  // The returned entity may be null, in which case nothing is added to the server
			  // here.
			  entity = pimpl.createInstance(ldapContext, getOperands().iterator());
			  
			  // add the entity to the server
			  if (entity != null) {
				  entity.addEntityToServer();
			  }

			  String msg = I18N.getString("info-create-entity-created", entityName, pimpl.getNewInstanceName());
			  displayVerboseMessage(msg);

		  } catch (EntityPropertyDependencyException e) {
			  String msg = I18N.getString("exception-entity-dependency-failure-create",
										  ContextI18N.getEntityName(getEntityName()), getName());
			  throw new CmdEntityPropertyDependencyException(e, msg);
		  } catch (PropertyIsMandatoryException e) {
			  throw new CmdPropertyException(e);
		  } catch (PropertyException e) {
			  throw new CmdPropertyException(e);
		  } catch (NamingException e) {
			  // This handler converts every NamingException from creation, NameNotFoundException
			  // included, so the not-found handler below only sees failures from updateAfterAdd
			  // and writePropertiesToServer.
			  throw new CmdNamingException(e, getHostName(), getPortNumber());
		  } 
	  
		  // Runs once the new entity is on the server; a non-null result only has its properties
		  // written back, it is not added again.
		  entity = pimpl.updateAfterAdd(ldapContext, getOperands().iterator());

		  if (entity != null) {
			  // also update the entity if the additional work requires this
			  entity.writePropertiesToServer();         
		  }

		  displayVerboseMessage(I18N.getString("info-task-complete"));

	  } catch (EntityReadFailureException e) {
		  throw new CmdEntityReadFailureException(e);
	  } catch (EntityPropertyDependencyException e) {
		  String msg = I18N.getString("exception-entity-dependency-failure-set",
									  ContextI18N.getEntityName(getEntityName()), getName());
		  throw new CmdEntityPropertyDependencyException(e, msg);
	  } catch (PropertyException e) {
		  throw new CmdPropertyException(e);
	  } catch (NameNotFoundException e) {
		  String entityName = ContextI18N.getEntityName(pimpl.getEntityName());
		  throw new CmdSyntaxException(I18N.getString("exception-syntax-entity-not-found", entityName));
	  } catch (NamingException e) {
		  throw new CmdNamingException(e, getHostName(), getPortNumber());

	  } catch (VersionException e) {
		  throw new CmdVersionException(e, getHostName(), getPortNumber());
	  } finally {
		  // The connection is released on success and on every exception path, including a
		  // rejected duplicate name.
		  releaseLdapConnection();
	  }
  }


  /**
   * These delegates are public so that the AddableSingleEntitySubCommandImpl, which receives this
   * command in registerOptions and getOptions, can read the parsed option values.
   */
  public boolean getBooleanOptionArg(String name) {
    return super.getBooleanOptionArg(name);
  }


  public String getRegularOptionArg(String name) {
    return super.getRegularOptionArg(name);
  }


  public List getCollectOptionArg(String name) {
    return super.getCollectOptionArg(name);
  }
}
