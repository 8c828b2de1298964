package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.Hashtable;
import java.util.MissingResourceException;

/**
 * Starts a server task that rotates one log type right away; the log type is the operand, stored
 * in upper case.
 */
class CmdRotateLog extends CmdTask {

  private String _logType = null;

  /**
   * Constructor
   */
  public CmdRotateLog() {
    super();
    TASK_PREFIX = "log_rotate";

    // register options.
    registerBooleanOption("--async", false);
    registerAliasOption("-a", "--async");

    // Only a minimum is set here; operands after the first are never read.
    this.setOperandMinCount(1);
  }

  /**
   * get command name.
   * <br>
   * The returned name can be used by getSlapySubCommand to return the according
   * sub command object.
   *
   * @return the name of the command.
   */
  @Override
  public String getName() {
    return "rotate-log-now";
  }

  // ---------------------------------------
  // CmdSlapy methods relative to run
  // ---------------------------------------

  /**
   * Get task type associated to cmd. Each class extending CmdTask must
   * redefined this method. This implementation is used only to provide methods
   * which possibly use it in a generic way.
   *
   * @return task type.
   */
  @Override
  protected int getTaskType() {
    return 7;
  }

  // ---------------------------------------
  // CmdSlapy methods relative to display
  // ---------------------------------------

  /**
   * Get the command usage synopsis for brief usage help.
   *
   * <br>Options field in synopsis must list only options applicable to
   * the sub command and operands in operands field.
   * <br>Options and operands must be shown in an order that is easy to map
   * with the options and operands described by the
   * <li><i>displayOptionDetailSynopsis</i>,
   * <li><i>getOptionHelpArgument</i>,
   * <li><i>getOperandHelpArgument</i>,
   * <li><i>displayOperandHelpSynopsis</i>,
   * <li><i>getOptionHelpDescription</i>,
   * messages.
   * <br>
   *
   * @return the command usage synopsis.
   */
  @Override
  protected String getSynopsis() {
    StringBuilder synopsis = new StringBuilder();

    // This yields "[-a] <log-type>".
    synopsis.append("[").append("-a").append(
                    "] ").append(this.getOperandHelpArgument(0));

    return synopsis.toString();
  }

  /**
   * Get the syntax help text for operand <code>operand_index</code>.
   * E.g. "[HOST:PORT]...".
   * <br>
   * Each command should override this method if it wants to provide operands
   * help text.
   *
   * @param operand_index operand number, starting at 0.
   * @return operand name or null if no operand with the
   * <code>operand_index</code> number is defined for this command.
   */
  @Override
  protected String getOperandHelpArgument(final int operand_index) {
    switch (operand_index) {
      case 0:
        return OPERAND_LOG_TYPE;

      default:
        return super.getOperandHelpArgument(operand_index);
    }
  }

  /**
   * Get the help description text for operand <code>operand_index</code>.
   * <br>
   * Each command should override this method if it wants to provide operands
   * help text.
   *
   * @return operand help description, or null if necessary message missing.
   * @param operand_index operand number, starting at 0.
   */
  @Override
  protected String getOperandHelpDescription(int operand_index) {
    String msg = null;

    try {
      switch (operand_index) {
        case 0:
          msg = I18N.getString3("operand-help-desc-rotate-log-now-0",
                          "ACCESS", "ERROR", "AUDIT");
          break;

        default:
          msg = super.getOperandHelpDescription(operand_index);
          break;
      }
    } catch (MissingResourceException mre) {
      msg = null;
    }

    return msg;
  }

  // ---------------------------------------
  // CmdSlapy methods relative to set-props
  // ---------------------------------------
  /**
   * get log type from the first operand, in upper case.
   *
   * @return log type.
   */
  protected String getLogType() {
    // Upper-casing here means the value sent as "log-to-rotate" is always ACCESS, ERROR or AUDIT
    // once validation passes, whatever case the user typed.
    return ((String) getOperands().get(0)).toUpperCase();
  }

  /**
   * Initialize and validate option values and operands.
   *
   * <OL>
   *   <LI>Read, convert if necessary and validate values, and store command
   *       option and operands.
   *   <LI>Perform other validations (verb like lookup ...) on option and operand
   *       values when there is no relation with sets-props command sub-section.
   * </OL>
   *
   * @return <code>int</code> exit code.
   *         0 is returned if initialization is successful, otherwise non zero error
   *         code is returned.
   *
   */
  @Override
  protected int initAndValidateOptionsAndOperands() {
    int result = 0;

    // getOperands().get(0) relies on the minimum operand count of 1 set in the constructor.
    _logType = getLogType();

    // Validate all properties
    if (result == 0) {
      // property value type validation
      result = validateOperandValuesType();
    }


    return result;
  }

  /**
   * Execute specific command.
   * Sub command may call methods (addEntry, deleteEntry, modifyEntry,
   * lookup, ...) provided by the context layer.
   *
   * @return <code>int</code> exit code.
   *         0 is returned if execution is successful, otherwise non zero error
   *         code is returned.
   * @throws Exception when raised by context layer methods.
   */
  @Override
  protected int performSubCmd() throws Exception {
    int result = 0;
    String taskname = generateTaskName();

    // Open connexion: Create an instance of the underlying context,
    // corrresponding to the specified server address, and login
    // as the specified user.
    if (result == 0) {
      result = performSlapyContext();
    }

    // Build property map for slapy.
    Hashtable slapy_prop_value_map = new Hashtable();
    if (result == 0) {
      slapy_prop_value_map = buildPropertyMapForSlapy();
    }

    // Do operation
    if (result == 0) {
      int task_ttl = TASK_TTL;
      // Add task ttl property.
      slapy_prop_value_map.put("task-ttl", new String("" + task_ttl));


      try {
        _slapyContext.createTask(taskname, 7, slapy_prop_value_map);
        if (! isAsynchrounousModeRequired()) {
          result = followTaskProcess(_slapyContext, taskname, task_ttl);
        }
      } catch (SlapyException pe) {
        // Exception id 9 from the context layer is reported as "not yet implemented" with exit
        // code 48. All other exceptions go through the generic handler.
        int exception_id = pe.getExceptionId();
        switch(exception_id) {
          case 9: {
            displayNonVerboseErrorMessage(I18N.getString("slapy-not-yet-implemented-no-param"));
            result = 48;
            break;
          }

          default: {
            result = manageSlapyException(pe);
            break;
          }
        }
      }
    }
    return result;
  }

  // ---------------------------------------
  // CmdRotateLog methods relative to run
  // ---------------------------------------
  /**
   * validate operand values type by checking if log type value is valid.
   *
   * @return <code>int</code> exit code.
   *         0 is returned if validation is successful, otherwise non zero error
   *         code is returned.
  */
  protected int validateOperandValuesType() {
    int result = 0;

    // The null test comes first so the case-insensitive comparisons never run on null. Such a
    // value is reported with the error message instead.
    if (_logType == null ||
       (!_logType.equalsIgnoreCase("ACCESS") &&
        !_logType.equalsIgnoreCase("ERROR")  &&
        !_logType.equalsIgnoreCase("AUDIT"))) {
      displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-type-value",
                                         _logType, OPERAND_LOG_TYPE));
      result = 1;

    }

    return result;
  }

  /**
   * Build property map for slapy from command properties and operands.
   *
   * @return property map to be passed to slapy.
   */
  protected Hashtable buildPropertyMapForSlapy() {
    Hashtable slapy_prop_value_map = new Hashtable();
    slapy_prop_value_map.put("log-to-rotate", _logType);
    return slapy_prop_value_map;
  }

}
