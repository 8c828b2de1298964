package com.sun.cmm.relations;

/**
 * The CMM relation Computer System Processor.
 */
public interface CMM_ComputerSystemProcessor {
}
