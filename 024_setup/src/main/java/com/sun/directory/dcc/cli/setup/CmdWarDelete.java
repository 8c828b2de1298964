package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.ClipParser;

import java.io.File;

/**
 * Command that deletes the WAR file.
 */
class CmdWarDelete extends CmdWarAction {
    // ---------------------------------------------------
    // // Constructors
    // ---------------------------------------------------
    public CmdWarDelete() {
        setOperandMinCount(0);
        // Like war-file-create, this takes at most one operand, the WAR path, and uses the default
        // path when none is given.
        setOperandMaxCount(1);
    }

    // ---------------------------------------------------
    // // Public methods
    // ---------------------------------------------------
    /**
     * Perform the action associated with the command.
     * 
     * @param clipParser
     *            clip parser being used. Helps identify the command and get
     *            access to other parameters.
     * @param p_verbose
     *            verbose mode
     * @return exit status code : 0 => success 125 => failure
     */
    public int perform(ClipParser clipParser, boolean p_verbose) {
        setClipParser(clipParser);
        // Only --verbose is stored; this command registers no --overwrite option.
        putBooleanOptionArg("--verbose", p_verbose);
        return doPerform();
    } // perform()

    /**
     * Get the name of the command.
     * 
     * @return name of the command.
     */
    public String getName() {
        return "war-file-delete";
    }

    // ---------------------------------------------------
    // // Protected methods
    // ---------------------------------------------------
    /**
     * Do the actual job of the command. This must be implemented by subclasses.
     * This is implemented in order to get the perform() method written in this
     * base class.
     * 
     * @return exit status code : 0 => success 125 => failure
     */
    protected int doPerform() {
        File warFile;
        if (getOperands().size() >= 1) {
            warFile = new File((String) (getOperands().get(0)));
        } else {
            warFile = new File(getDefaultWarPath());
        }
        int status = 0;
        // check if exists
        if (status == 0) {
            // A missing file is not an error: the command reports it and still returns 0.
            if (warFile.exists()) {
                // Deletion can fail, for example because of file permissions, and that gives
                // status 125.
                boolean status2 = warFile.delete();
                if (status2) {
                    System.out.println("Deleted " + warFile.getPath());
                } else {
                    System.out.println("Failed to delete " + warFile.getPath());
                    System.out.println("Check file permissions...");
                    status = 125;
                }
            } else {
                System.out.println(warFile.getPath() + " does not exist");
                System.out.println("So there is nothing to delete...");
            }
        } // if status
        return status;
    } // doPerform()

    /**
     * Get a short help description of the command. The help description is
     * expected to fit on one line.
     * 
     * @return a short help description of the command.
     */
    public String getHelpDescription() {
        return "Delete the WAR file";
    }

    /**
     * Get the synopsis for this command based on its index in the list of
     * synopsis for this command.
     * 
     * @param synopsisIndex
     *            index of the synopsis we want to get. Starts with zero.
     * @return the synopsis for this command based on its index in the list of
     *         synopsis for this command. The synopsis returned is on a single
     *         line description showing the various arguments.This shall not
     *         include the leading command name, not the leading related command
     *         name if any. When no synopsis is defined, return
     *         <code>null</code>. By default, no synopsis are defined.
     */
    protected String getHelpSynopsis(int synopsisIndex) {
        String res;
        if (synopsisIndex == 0) {
            // Only index 0 has a synopsis; any other index returns null.
            res = getClipParser().getCommandName() + " " + getName()
                    + " [ " + getOperandHelpArgument(0) + " ]";
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Get the help argument for an operand. This method shall be overridden in
     * each command class that has operands.
     * 
     * @param operandIndex
     *            index of the operand
     * @return the help argument for an operand. For example "SOURCE_HOST".
     */
    protected String getOperandHelpArgument(int operandIndex) {
        String res;
        if (operandIndex == 0) {
            res = "OUTPUT_WAR_FILE";
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Get the help description for an operand. This method shall be overridden
     * in each command class that has operands.
     * 
     * @param operandIndex
     *            index of the operand
     * @return the help description for an operand. Returns <code>null</code>
     *         when this operand is not defined. The description is a single
     *         line of text.
     */
    protected String getOperandHelpDescription(int operandIndex) {
        String res;
        if (operandIndex == 0) {
            // This is the same operand description as in the create command.
            res = "Name of WAR file to be generated (default:"
                    + getDefaultWarPath() + ")";
        } else {
            res = null;
        }
        return res;
    }

} // class CmdWarDelete
