/*
 * Sends diagnostic text to standard output, to the shared record file writer
 * CmdCheck.recordFileWriter, or to both, as chosen by a bit flag. Each write to the record file is
 * flushed at once. An IOException is printed to standard error rather than thrown, so callers such
 * as Host can log without handling it. displayMsg and isReady test the writer for null before
 * using it, but logLine and logDate write to it directly, so they need it set first.
 */
package com.sun.directory.replcheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class Logging {

    /**
     * These are bit flags for displayMsg. DISPLAY_ALL is 0x01 | 0x02 = 0x03, so both of
     * displayMsg's tests pass and the text goes to the console and the file.
     */
    public static int DISPLAY_CONSOLE = 0x01;
    public static int DISPLAY_LOGFILE = 0x02;
    public static int DISPLAY_ALL = DISPLAY_CONSOLE | DISPLAY_LOGFILE;

    
    public static void logLine()
    {

        try {
            CmdCheck.recordFileWriter.write("\n----------------------------------------------------------------\n");
            CmdCheck.recordFileWriter.flush();
        } catch(IOException ex) {
            ex.printStackTrace();
            System.err.println("Error to write logLine");
        }
    }
    
    public static void logDate()
    {

        Date date = new Date();
        try {
            CmdCheck.recordFileWriter.write("\n\t+ " + date.toString() + "\n");
            CmdCheck.recordFileWriter.flush();

        } catch(IOException ex) {
            ex.printStackTrace();
            System.err.println("Error to write date in record file");
        }
    }

    /**
     * Writes newLine extra line breaks before the timestamp. A count of zero or less writes none,
     * giving the same output as logDate().
     */
    public static void logDate(int newLine)
    {

        Date date = new Date();
        try {
            for(int i = 0 ; i < newLine ; i++)
                CmdCheck.recordFileWriter.write("\n");
            CmdCheck.recordFileWriter.write("\n\t+ " + date.toString() + "\n");
            CmdCheck.recordFileWriter.flush();
        } catch(IOException ex) {
            ex.printStackTrace();
            System.err.println("Error to write date in record file");
        }
    }


    public static void displayMsg(int flag, String msg){
        // Each destination is tested on its own bit, so a flag of 0 prints nothing, and
        // DISPLAY_LOGFILE alone skips the console.
        if ((flag & DISPLAY_CONSOLE) != 0) {
            System.out.print(msg);
        }
        
        //Check Logging class is state to display on Log File
        if ((flag & DISPLAY_LOGFILE) != 0) {
            // When there is no record file writer, file output is dropped without notice while
            // console output still happens.
            if (CmdCheck.recordFileWriter != null) {
                try {
                    CmdCheck.recordFileWriter.write(msg);
                    CmdCheck.recordFileWriter.flush();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    System.err.println("Error to write in record file");
                }
            }
        }
    } //end displayMsg()


    /**
     * Display message contains in the file
     */
    public static void displayMsg(int flag, File dumpFile){
        String line;
        
        try {
            
            BufferedReader br = new BufferedReader(new FileReader(dumpFile));
            // readLine strips line endings, so console output runs the lines together, while the
            // record file gets each line followed by "\n".
            while((line = br.readLine()) != null) {
                if ((flag & Logging.DISPLAY_CONSOLE) != 0) {
                    System.out.print(line);
                }
                
                if ((flag & Logging.DISPLAY_LOGFILE) != 0) {
                    if (CmdCheck.recordFileWriter != null) {
                        CmdCheck.recordFileWriter.write(line + "\n");
                        CmdCheck.recordFileWriter.flush();
                    }
                }
            }
            
        } catch(IOException e) {
            System.out.println("Error when trying to read " + dumpFile.getAbsolutePath());
            e.printStackTrace();
        }
    } //end displayMsg()

    /**
     * True once CmdCheck.recordFileWriter has been set; logLine and logDate depend on this.
     */
    public static boolean isReady () {
        if (CmdCheck.recordFileWriter != null) {
            return true;
        }
        else
            return false;
    }
}
