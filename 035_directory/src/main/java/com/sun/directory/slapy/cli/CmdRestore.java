package com.sun.directory.slapy.cli;

import com.sun.directory.slapy.context.SlapyException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Restore runs as a server task: the archive dir is the single operand, and each --flags value is
 * passed through as a property set to "true".
 */
class CmdRestore extends CmdTask {

  private Vector _allowedFlags = null;

  /**
   * Command option <code>--flags</code> token.
   */
  private final String OPTION_FLAGS = "--flags";

  /**
   * Command alias option <code>-f</code> token.
   */
  protected static final String ALIAS_FLAGS = "-f";

  /**
   * Command <code>--flags</code> option value name.
   * <br>
   * <li>used to compute command <code>getSynopsis()</code> method.
   * <li>used in option help description.
   */
  protected static final String OPTION_VALUE_NAME_FLAG =
    I18N.getString("help-token-option-value-name-flag");

  private String _archiveDir = null;
  private ArrayList _flagList = null;

  /**
   * Constructor
   */
  public CmdRestore() {
    super();
    TASK_PREFIX = "restore";

    // register options.
    registerBooleanOption("--async", false);
    registerAliasOption("-a", "--async");

    registerCollectOption(OPTION_FLAGS, false);
    registerAliasOption(ALIAS_FLAGS, OPTION_FLAGS);

    // initialize allowed flags list
    _allowedFlags = new Vector();
    // Only names in this list are accepted as --flags values; validateOptionValuesType rejects
    // anything else and then lists these names back to the user.
    _allowedFlags.addElement("move-archive");

    // set operand number
    this.setOperandMinCount(1);
    this.setOperandMaxCount(1);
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
    return "restore";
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
    return 4;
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

    // This yields "[-a] [-f <flag>]... <archive-dir>"; the "..." marks -f as repeatable, because
    // it is registered as a collect option.
    synopsis.append("[").append("-a").append("] [")
            .append(ALIAS_FLAGS).append(" ").append(this.getOptionHelpArgument(OPTION_FLAGS)).append("]...")
            .append(" ").append(this.getOperandHelpArgument(0));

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
        return OPERAND_ARCHIVE_DIR;

      default:
        return super.getOperandHelpArgument(operand_index);
    }
  }

  /**
   * Get the syntax help text for command-specific option <code>option_name</code>.
   * <br>E.g. for option <code>--fileOrDir</code>, "<i>file|dir</i>".
   * <br>Each command should override this method if it has specific options
   * with arguments.
   *
   * @param option_name the command-specific option name.
   * @return  text help argument, or <kry>null</kry> if option_name is not
   * command-specific option. Note that option secific aliases have the
   * same help argument of option for which they are.
   */
  @Override
  protected String getOptionHelpArgument(final String option_name) {
    String arg_name = null;

    if (option_name.equals(OPTION_FLAGS)) {
      // option --flags
      arg_name = OPTION_VALUE_NAME_FLAG;
    }

    if (arg_name == null) {
      arg_name = super.getOptionHelpArgument(option_name);
    }

    return arg_name;
  }

  /**
   * Get the help text of command-specific option <code>option_name</code>.
   * <br>Each command should override this method if it has specific options.
   *
   * @param option_name the command-specific option name.
   * @return the option help description text or null if option_name is not
   * option of the command.
   */
  @Override
  protected String getOptionHelpDescription(String option_name) {
    String msg = null;

    try {
      if (option_name.equals(OPTION_FLAGS)) {
        // option --flags.
        msg = I18N.getString1("opt-help-desc-restore-flags",
                getClipParser().getCommandName() + "(" +
                ((SlapyMain) getClipParser()).getHelpManPageSection() + ")");
      } else {
        msg = super.getOptionHelpDescription(option_name);
      }
    } catch (MissingResourceException mre) {
      msg = null;
    }

    return msg;
  }



  // -------------------------------------
  // CmdSlapy - methods to set properties
  // listed in set-props section.
  // -------------------------------------
  /**
   * get archive dir path name, the first operand.
   *
   * @return archive dir path name.
   */
  protected String getArchiveDir() {
    return (String) getOperands().get(0);
  }

  /**
   * get option --flags argument.
   *
   * @return specific flags or null if not set.
   */
  protected ArrayList getFlags() {
    List values = getCollectOptionArg(OPTION_FLAGS);
    if (values != null) {
      // This returns a copy, so later changes to the flag list do not touch the parser's collected
      // values. It is null, not empty, when --flags was never given, and the later checks test for
      // null.
      return new ArrayList(values);
    }

    return null;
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

    // Operands and flags are read before validation because validateOptionValuesType works on
    // _flagList.
    _archiveDir = getArchiveDir();
    _flagList = getFlags();

    // Validate all properties
    if (result == 0) {
      // property valued type validation
      result = validateOptionValuesType();
    }

    return result;
  }

  /**
   * Execute specific command.
   * Sub command may call methods (addEntry, deleteEntry, modifyEntry,
   * lookup, ...) provided by the context layer.
   *
   * <br>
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

    // Read and initialize vendor version
    if (result == 0) {
      try {
        readAndinitVendorVersion();
      } catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }
    }

    // Validate command according with vendor version.
    if (result == 0) {
      // This runs after readAndinitVendorVersion, because it reads _vendorVersion, which that call
      // sets.
      result = validateCommandBelongVendorVersion();
    }

    // Build property map for slapy.
    Hashtable slapy_prop_value_map = new Hashtable();
    if (result == 0) {
      slapy_prop_value_map = buildPropertyMapForSlapy();
    }

    // Do operation
    if (result == 0) {
      int task_ttl = TASK_TTL;
      // Add archive dir and task ttl properties.
      slapy_prop_value_map.put("archive-dir", _archiveDir);
      // The task TTL goes to the server as a string property; the same value limits how long
      // followTaskProcess waits.
      slapy_prop_value_map.put("task-ttl", new String("" + task_ttl));

      try {
        // choice of intereactive confirmation
        String impact_message = I18N.getString2("slapy-impact-restore", _archiveDir,
                    this.getHostName() + ":" + this.getPortNumber());

        // The move-archive flag removes or moves the archive, so the confirmation prompt warns
        // about it as well as about the restore itself.
        if (_flagList != null && _flagList.contains("move-archive")) {
          impact_message = impact_message + "\n" +
                  I18N.getString2("slapy-impact-restore-move-archive", "move-archive", _archiveDir);
        }

        String question_key = I18N.getString("slapy-interactive-question-yes");
        String question_no  = I18N.getString("slapy-interactive-question-no");

        String question_to_continue = I18N.getString2("slapy-interactive-question-to-continue",
                                        question_key, question_no);

        boolean ok_to_continue = true;
        // In non-interactive mode the restore starts with no prompt. If the user declines, no task
        // is created and result stays 0.
        if (! this.isNonInteractiveRequested()) {
          ok_to_continue = askConfirmation(impact_message, question_to_continue);
        }

        if (ok_to_continue == true) {
          displayVerboseMessage(I18N.getString2("slapy-op-" + this.getName() + "-running",
            this.getHostName(),
            this.getPortNumber()));
          _slapyContext.createTask(taskname, 4, slapy_prop_value_map);
          // In async mode the task is only created and the command returns 0 at once. Otherwise
          // the exit code comes from how the task ends.
          if (! isAsynchrounousModeRequired()) {
            result = followTaskProcess(_slapyContext, taskname, task_ttl);
          }
        }
      } catch (SlapyException pe) {
        result = manageSlapyException(pe);
      }
    }

    return result;
  }

  // ---------------------------------------
  // CmdRestore methods relative to run
  // ---------------------------------------

  /**
   * validate option values type.
   *
   *
   * @return <code>int</code> exit code.
   *         0 is returned if validation is successful, otherwise non zero error
   *         code is returned.
   *
   */
  protected int validateOptionValuesType() {
    int result = 0;

    if (_flagList != null) {
      // The loop stops at the first bad flag, so only one invalid value is reported before the
      // allowed values are listed.
      for (int option_value_pos = 0; option_value_pos < _flagList.size()
              && result == 0; option_value_pos++) {
        String flag_name = (String) _flagList.get(option_value_pos);
        if (!_allowedFlags.contains(flag_name)) {
          displayNonVerboseErrorMessage(I18N.getString2("slapy-invalid-value-flag",
                  flag_name, OPTION_FLAGS));
          result = 1;
        }
      }

      if (result == 1) {
        // Display message giving allowed values.
        String[] allowed_value_array = (String[]) _allowedFlags.toArray(new String[]{});
        displayAllowedValues(allowed_value_array);
      }
    }

    return result;
  }

  /**
   * Build property map for slapy from command option and operands.
   */
  protected Hashtable buildPropertyMapForSlapy() {
    Hashtable slapy_prop_value_map = new Hashtable();

    if (_flagList != null) {
      for (int flag_pos = 0; flag_pos < _flagList.size(); flag_pos++) {
        String flag_name = (String) _flagList.get(flag_pos);
        // Duplicate flags collapse into one key in the map.
        slapy_prop_value_map.put(flag_name, "true");
      }
    }

    return slapy_prop_value_map;
  }

  // ---------------------------------------
  // CmdRestore internal methods.
  // ---------------------------------------

  /**
   * Validate command according with vendor version.
   * <li> restore command can contain option <code>--flags</code> only if server
   * vendor version is &gt;= Dir/7.0.
   *
   * @return 0 if the sub command can be executed in current
   *         server vendor version context, otherwise the error code relative
   *         to vendor version mismatch (6).
   */
  private int validateCommandBelongVendorVersion() {
    int result = 0;

    // Option --flags is rejected on 6.x servers
    if (_vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.0") ||
            _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.1") ||
            _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.2") ||
            _vendorVersion.startsWith("Sun-Java(tm)-System-Directory/6.3")) {
      if (_flagList != null) {
        displayNonVerboseErrorMessage(I18N.getString2(
                "slapy-state-server-vendor-version", getHostName() + ":" + getPortNumber(), _vendorVersion));
        displayNonVerboseErrorMessage(I18N.getString2(
                "slapy-info-vendorversion-required-for-option", OPTION_FLAGS, "Sun-Directory-Server/7.0"));

        // Exit code 6 marks a vendor version mismatch, and only that case adds the upgrade hint
        // below.
        result = 6;
      }
    }

    if (result == 6) {
      displayNonVerboseErrorMessage(I18N.getString1("slapy-info-upgrade-server",
                                    this.getHostName() + ":" + this.getPortNumber()));
    }

    return result;
  }
}
