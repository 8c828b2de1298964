package com.sun.cacao.commandstream.impl;

/**
 * Shared by the output and error streams of a command so that their frames
 * never interleave.
 */
public class CommandOutputMutex {
}
