package com.sun.web.admin.cli.commands;

/**
 * What displayResult leaves to runCommand: print the command's success message, or nothing.
 */
public enum Message {
    ShowSuccess, NoMessage
}
