// Stand-in for the installer host's (com.zerog) console helper: prints text and reads the user's answers
// from the console input.
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConsoleUtils {

    private final BufferedReader in;

    public ConsoleUtils(InputStream in) {
        this.in = new BufferedReader(new InputStreamReader(in));
    }

    public void wprintln(String text) {
        IASys.out.println(text);
    }

    public void wprintlnWithBreaks(String text) {
        IASys.out.println(text);
    }

    /** Prints the prompt and returns the line typed, or null at the end of input. */
    public String promptAndGetValue(String prompt, boolean allowBack) {
        IASys.out.print(prompt + ": ");
        IASys.out.flush();
        try {
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** Asks until Y or N is answered; the end of input answers no. */
    public boolean promptAndYesNoChoice(String prompt) {
        while (true) {
            String answer = promptAndGetValue(prompt + " (Y/N)", false);
            if (answer == null || answer.trim().equalsIgnoreCase("n")) {
                return false;
            }
            if (answer.trim().equalsIgnoreCase("y")) {
                return true;
            }
        }
    }
}
