// Stand-in for the installer host's (com.zerog) signal that the user asked to go back a step.
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
}
