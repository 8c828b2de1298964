/*
 * Pages a text reader to a writer a screen at a time. After each page it writes a prompt and reads
 * single characters, going on with a space and stopping on q, Q or end of input. The current line
 * is read one step ahead into _line, and the loop stops when that read returns null. The man
 * reader and writer sit in static fields, so each new ManPager replaces them for every instance.
 */
package com.sun.web.admin.cli.commands;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class ManPager {
    private String _prompt;
    private BufferedReader _fromUser;
    private BufferedWriter _toUser;
    private static BufferedReader in;
    private static BufferedWriter out;
    private int _pageLength;
    /**
     * Holds the next line to print, or null once the man file is finished; hasNext depends on it.
     */
    private String _line = null;

    private static final int SPACE = (int) ' ';
    private static final int QUIT = (int) 'q';
    private static final int QUIT_CAPS = (int) 'Q';

    public ManPager(int pageLength,
                    Reader manFile, 
                    Writer manOut,
                    Reader userIn, 
                    Writer userOut, String prompt) 
        throws IOException 
    {
        _fromUser = new BufferedReader(userIn);
        _toUser = new BufferedWriter(userOut);
        
        in = new BufferedReader(manFile);
        out = new BufferedWriter(manOut);
        _prompt = prompt;
        _pageLength = pageLength;
    }

    public void loopUntilQuit() throws IOException {
        // Loads the first line before paging so hasNext is correct on the first pass.
        nextLine();

        do {
            nextPage();
        } while (hasNext() && wantsToContinue());
    }

    boolean wantsToContinue() throws IOException  {
        _toUser.write(_prompt);
        _toUser.flush(); 

        int readVal;

        // Any other character, including a newline, is skipped and the read is repeated; only
        // space, q, Q or end of input ends the wait.
        do {
            readVal = _fromUser.read();

            if (readVal == SPACE) {
                _toUser.newLine();
                _toUser.flush();
                return true;
            } else if ((readVal == QUIT) || (readVal == QUIT_CAPS)) {
                _toUser.newLine();
                _toUser.flush();
                return false;
            } else if (readVal == -1) {
                // end of user input
                return false;
            }

        } while (true);
    }

    void nextPage() throws IOException {
        int lineCount = 0;

        // A negative length removes the limit and prints the rest of the file; otherwise a page
        // holds pageLength - 1 lines, so a length of 24 prints 23.
        while (((_pageLength < 0) || (lineCount < _pageLength - 1)) && 
               hasNext()) {
            out.write(_line);
            out.newLine();
            nextLine();
            ++lineCount;
        }
        out.flush();
    }

    boolean hasNext() {
        return _line != null;
    }

    private void nextLine() throws IOException {
        _line = in.readLine();
    }
}
