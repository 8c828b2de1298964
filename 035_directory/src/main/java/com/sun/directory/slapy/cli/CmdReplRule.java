package com.sun.directory.slapy.cli;

import java.util.ArrayList;

abstract class CmdReplRule extends CmdSlapy {

  // ---------------------------------------
  // CmdSlapy methods relative to display
  // ---------------------------------------

  /**
   * Get entity name. Used when displaying message. The subclass doesn't need
   * to override this method. It is used only in standard error messages.
   *
   * @return "repl-priority" as entity name.
   */
  @Override
  protected String getEntityName() {
    // This name feeds only the standard error messages, so subclasses keep it and do not override
    // it.
    return "repl-priority";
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
   *   <code>operand_index</code> number is defined for this command.
   */
  @Override
  protected String getOperandHelpArgument(final int operand_index) {
    switch (operand_index) {
    case 0:
        return OPERAND_SUFFIX_DN;

    case 1:
        return OPERAND_PRIORITY_NAME;

    default:
        return super.getOperandHelpArgument(operand_index);
    }
  }

  /**
   * Get the entity name Id. Used when displaying message.
   *
   * @return the repl-priority entity id.
   */
  protected int getEntityNameId() {
    return 16;
  }

  // -------------------------------------
  // CmdSlapy - methods to set properties
  // common to repl-rule sub-commands
  // -------------------------------------

  /**
   * Get operand number of the command.
   *
   * @return the number of the operand of the command.
   */
  protected int getOperandNumber() {
    // A null operand list counts as zero operands rather than failing.
    int operand_number = 0;
    ArrayList operands_list = getOperands();

    if (operands_list != null) {
      operand_number = operands_list.size();
    }

    return operand_number;
  }

  /**
   * Validate single-value properties relative to repl-rule type.
   *
   * @param attr_name     attribute name
   * @param attr_value    unique-valued attribute value
   *
   * @return <code>int</code> exit code.
   *         0 is returned if validation is successful, otherwise non zero error
   *         code is returned.
   */
  protected int validatePropertyMonoValueType(final String attr_name, final String attr_value) {
    int result = 0;

    // The result check keeps the order of the two tests clear: once one check fails, the later
    // ones are skipped and only one syntax error is shown. The op-type match ignores case, so
    // "ADD" and "Add" both pass.
    if ((result == 0) && (attr_name.equals("op-type"))) {
      // attribute op-type : can be set to one of values
      // add | mod | del
      if (!(attr_value.equalsIgnoreCase("add")) &&
          !(attr_value.equalsIgnoreCase("mod")) &&
          !(attr_value.equalsIgnoreCase("del"))) {
        displayPropertySyntaxErrorMsg(attr_value, attr_name, 16);
        result = 1;
      }
    }

    // Both DN properties go through the same DN syntax check and report the same error as op-type.
    if ((result == 0) && (attr_name.equals("base-dn") ||
        attr_name.equals("bind-dn"))) {
      if (!validateDNValue(attr_value)) {
        displayPropertySyntaxErrorMsg(attr_value, attr_name, 16);
        result = 1;
      }
    }

    return result;
  }
}
