package com.sun.directory.clip;

/**
 * Abstract Subcommand supporting basic functionality.
 *
 */

public abstract class AbstractSubcommand
  extends ClipSubcommand
  {
    /**
     * Display Subcommand Help Information.
     */
    protected void displayHelp()
      {
      // Fallback for subclasses that do not override it; the notice goes to standard output.
      System.out.println("Internal Error: displayHelp method has not been overwritten");
      }
  }
