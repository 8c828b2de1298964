package com.sun.web.admin.util;

import com.sun.web.admin.exceptions.AdminException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Base Class for reading the log file.
 *
 *    CLASS
 *    ATTRIBUTES
 *    ---------------------
 *    int DEF_NO_OF_RECORDS
 *    int DEF_CHUNK_SIZE
 *
 *    OBJECT
 *    ATTRIBUTES
 *    ---------------------
 *    RandomAccessFile logFile
 *    String logFilePath
 *    SimpleDateFormat sdf
 *
 */
public abstract class LogReader
{
    /**
     * Used by readLastLines when the caller passes a count of zero or less.
     */
    public final static int DEF_NO_OF_RECORDS = 100;
    /**
     * 8192 bytes per chunk.
     */
    public final static int DEF_CHUNK_SIZE = 1024 * 8;

    protected RandomAccessFile logFile = null;
    protected String logFilePath = null;
    protected long fileSize = 0;
    protected SimpleDateFormat sdf = null;

    private int chunkSize = DEF_CHUNK_SIZE;
    private int displaySize = DEF_NO_OF_RECORDS;
    private long startPtr = 0;
    private long endPtr = 0;
    /**
     * This is where the next readForward starts and the next readBackward ends.
     */
    private long currFilePtr = 0;
    private int noOfChunks = 1;

    public LogReader(
        File file,
        SimpleDateFormat sdf) throws AdminException 
    {
        try {
            // The file is opened read-only once and held open until close().
            this.logFile = new RandomAccessFile(file, "r");
            this.sdf = sdf;
            this.logFilePath = file.getAbsolutePath();
            // The size is taken once. End-of-file positioning and range checks use this snapshot,
            // so bytes appended later are not reached.
            this.fileSize = file.length();
            this.endPtr = fileSize;
            // This is the ceiling of size divided by chunk size. For example, 20000 bytes gives 2
            // full chunks plus 3616 bytes, so 3.
            this.noOfChunks = (int)(fileSize / chunkSize);
            if ((fileSize % chunkSize) > 0)
                noOfChunks += 1;
        } catch (FileNotFoundException fnfe) {
            throw new AdminException(34,
                "util.logreader.log_file_does_not_exist",
                new Object [] { file.getAbsolutePath() });
        }
    }

    public int getChunkSize() {
        return this.chunkSize;
    }

    /**
     * readBackward resets the size to the default after every call, so a custom size lasts only
     * until the next backward read.
     */
    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getDisplaySize() {
        return this.displaySize;
    }

    public void setDisplaySize(int displaySize) {
        this.displaySize = displaySize;
    }

    public RandomAccessFile getLogFile() {
        return this.logFile;
    }

    private void setFilePointer() throws IOException {
        this.currFilePtr = this.logFile.getFilePointer();
    }

    private void setFilePointer(long filePtr) {
        this.currFilePtr = filePtr;
    }

    protected void setFilePointerToStart() {
        this.currFilePtr = 0;
    }

    protected void setFilePointerToEnd() {
        this.currFilePtr = this.fileSize;
    }

    /**
     * Reading the first chunk of the log file.
     */
    public List readFirstChunk()
        throws AdminException
    {
        setFilePointerToStart();
        return this.readForward();
    }

    /**
     * Reading the last chunk of the log file.
     */
    public List readLastChunk()
        throws AdminException
    {
        setFilePointerToEnd();
        return this.readBackward();
    }

    /**
     * Read a chunk of file backwards (towards the start of file).
     */
    public List readBackward()
        throws AdminException
    {
        // At the start of the file there is nothing earlier to read. The null return ends the
        // backward loops in readLines and readLastLines.
        if (this.currFilePtr == 0) {
            return null;
        }

        // Near the start the chunk shrinks to what is left. For example, pointer 5000 with chunk
        // 8192 reads bytes 0 to 5000 with chunkSize 5000.
        long tmpPtr = this.currFilePtr - chunkSize;
        if (tmpPtr < 0) {
            tmpPtr = 0;
            chunkSize = (int)this.currFilePtr;
        }

        setFilePointer(tmpPtr);
        List rtArr = readForward();
        // readForward moved the pointer past the chunk. Resetting it makes the next backward read
        // end where this one began.
        setFilePointer(tmpPtr);	
        //reset the chunk size to default, it is possible that remaining chunk < default  
        setChunkSizeToDefault();

        return rtArr;
    }

    /**
     * Read a chunk of file forwards (towards the end of file).
     */
    public List readForward()
        throws AdminException
    {
        LinkedList rtLinkedList = new LinkedList();
        try {
            // A pointer outside 0..fileSize-1 returns null, not an empty list.
            if (this.currFilePtr >= 0 && this.currFilePtr < fileSize) {
                String line = null;

                /* 
                      This flag tells us whether the line that we are reading
                      is the partial first line of the chunk.

                      A chunk starts at an arbitrary byte offset, so its first
                      line may be a partial record and is skipped, unless the
                      chunk starts at the beginning of the file or right after
                      a line break. Reading goes on
                      past the end of the chunk to the end of the current line,
                      so a skipped fragment is read in full with the preceding
                      chunk.
                  */
                boolean partialLine = false;
                if (this.currFilePtr > 0) {
                    logFile.seek(currFilePtr - 1);
                    partialLine = (logFile.read() != '\n');
                }

                // Move to the current file pointer position
                logFile.seek(currFilePtr);

                // RandomAccessFile.readLine widens each byte to a char, so multibyte characters
                // are not decoded.
                while ((line = logFile.readLine()) != null) {
                    if (!partialLine) {
                        // The first line of the chunk is skipped only when
                        // the chunk starts inside a line.
                        rtLinkedList.add(line);
                    }

                    // The test runs after the line is taken, so a line crossing the chunk end is
                    // kept whole. Using >= rather than > means a line starting exactly at the
                    // boundary is left to the following chunk, which keeps it as a whole line.
                    if (this.logFile.getFilePointer() >= (currFilePtr + chunkSize)) {
                        break;
                    }
                    partialLine = false;
                }

                // This records the real position after the last line read, which is on a line
                // boundary.
                setFilePointer();
                return rtLinkedList;
            } else {
                return null;
            }
        } catch (IOException ioe) {
            Util.logit(ioe);
            throw new AdminException(36,
                "util.logreader.unable_to_read_log_file",
                new Object [] { this.logFilePath });
        }
    }

    public void close()
        throws AdminException
    {
        try {
            // Close failures are only logged.
            this.logFile.close();
        } catch (IOException ioe) {
            Util.logit(ioe);
        }
    }

    public List readLines(
        long startDate,
        long endDate,
        String searchString,
        int maxRecordsToReturn,
        boolean caseInsensitive)
        throws AdminException
    {
        long firstTime = 0;
        long lastTime = 0;

        // check if range is outside the log entries
        if (startDate > 0 || endDate > 0) {
            // get start and last time of log
            firstTime = this.getFirstDate();
            lastTime = this.getLastDate();
        } 
        
        // With no dates given, both times stay 0 and this check passes. With dates, a range wholly
        // outside the log throws code 44.
        if ((endDate > 0 && firstTime > endDate) || 
                lastTime < startDate) {
            throw new AdminException(44,
                "util.logreader.no_log_entries");
        } 

        long currentChunkFirstDate;
        long currentChunkLastDate;
        long firstRecordDate;

        // state variables
        boolean readForward;
        List chunk = null;
        LinkedList finalList = new LinkedList();
        // The mode is chosen by which of startDate and endDate are positive. Each loop stops once
        // more than maxRecordsToReturn entries are collected, or when the file runs out, and then
        // prunes to the limit.
        if (startDate == 0 && endDate == 0) {
            /* we have to return the last records of the file */
            readForward = false;

            this.setFilePointerToEnd();
            chunk = readBackward();
            while (chunk != null) {
                addToFinalList(
                    (LinkedList)chunk,
                    finalList,
                    readForward,
                    searchString,
                    caseInsensitive);
                // when there are more than n records that have been added to the final list then we can stop
                if (finalList.size() > maxRecordsToReturn) {
                    break;
                } else { 
                    chunk = readBackward();
                }
            }

            // prune the final list to the amount of records asked
            pruneFromTop(finalList, maxRecordsToReturn);

        } else if (startDate > 0 && endDate > 0) {
            /* we have to return records that are between startDate and endDate */
            readForward = false;
            firstRecordDate = 0;

            // find approximate place to start
            this.searchForDate(endDate, 1);
            chunk = readBackward();	
            while(chunk != null) {
                boolean interestingChunk = false;

                currentChunkFirstDate = getFirstDateInList((LinkedList)chunk);

                // If the chunk's first date is after startDate, the whole chunk is in range.
                if (currentChunkFirstDate > startDate) {
                    // the whole chunk is newer than startDate,
                    // use the whole chunk and continue searching
                    interestingChunk = true;
                } else {
                    // some or no lines are needed
                    currentChunkLastDate = getLastDateInList((LinkedList)chunk);

                    // if there are no relevant lines, then 
                    // break the loop
                    if (currentChunkLastDate < startDate) {
                        // The whole chunk is older than startDate, so every earlier chunk is too.
                        break;
                    } 

                    ListIterator iter = ((LinkedList)chunk).listIterator();
                    // A pointer of 0 here means this chunk began at the file start, whose first
                    // line readForward kept.
                    if (this.currFilePtr == 0 && iter.hasNext()) {
                        // we are at the beginning of file, skip first line in
                        // case it is non-conforming line
                        iter.next();
                    }

                    while (iter.hasNext()) {
                        long currentLineDate = getDateFromLine((String)iter.next());
                        // lines without a date are kept
                        if (currentLineDate > 0 &&
                                currentLineDate < startDate) {
                            iter.remove();
                        }
                    }

                    interestingChunk = true;		
                }

                if (!interestingChunk) {
                    chunk = readBackward();
                    continue;
                }

                this.addToFinalList(
                    (LinkedList)chunk, 
                    finalList, 
                    readForward, 
                    searchString, 
                    caseInsensitive);
                // when there are more than n records that have been added to the final list then we can stop
                if (finalList.size() > maxRecordsToReturn) {
                    break;
                } else { 
                    chunk = readBackward();
                }
            }

            // prune the final list to the amount of records asked 
            pruneFromTop(finalList, maxRecordsToReturn);

        } else if (endDate > 0) {
            /* we have to return records older than endDate */
            readForward = false;
            firstRecordDate = 0;


            this.searchForDate(endDate, 1);

            chunk = readBackward();
            while(chunk != null) {
                this.addToFinalList(
                    (LinkedList)chunk, 
                    finalList, 
                    readForward, 
                    searchString, 
                    caseInsensitive);
                // when there are more than n records that have been added to 
                // the final list then we can stop
                if (finalList.size() > maxRecordsToReturn) {
                    break;
                } else { 
                    chunk = readBackward();
                }
            }

            pruneFromTop(finalList, maxRecordsToReturn);
        } else {
            /* we have to return records newer than startDate */
            readForward = true;
            firstRecordDate = 0;

            // In this mode reading goes forward from near startDate. Pruning from the bottom keeps
            // the first entries.
            this.searchForDate(startDate, 1);
            chunk = readForward();

            while(chunk != null) {
                this.addToFinalList(
                    (LinkedList)chunk, 
                    finalList, 
                    readForward, 
                    searchString, 
                    caseInsensitive);

                // when there are more than n records that have been added to 
                // the final list then we can stop
                if (finalList.size() > maxRecordsToReturn) {
                    break;
                } else { 
                    chunk = readForward();
                }
            }

            pruneFromBottom(finalList, maxRecordsToReturn);
        }

        // This is added after pruning, so anything addHeader inserts is not counted toward
        // maxRecordsToReturn.
        addHeader(finalList);
        return finalList;
    }

    /**
     * Remove elements from the top of a list such that the list's size
     * is never larger than requestedSize.
     */
    private void pruneFromTop(List list, int requestedSize) {

        // This keeps the last requestedSize entries. For example, 105 entries with a request of
        // 100 drops the first 5. A negative size empties the list.
        if (list.size() > requestedSize) {
            ListIterator listIter = list.listIterator();
            while(listIter.hasNext() && list.size() > requestedSize) {
                listIter.next();
                listIter.remove();
            }
        }
    }

    /**
     * This keeps the first requestedSize entries by removing from the end.
     */
    private void pruneFromBottom(List list, int requestedSize) {
        int startIndex = list.size();

        if (startIndex > requestedSize) {
            ListIterator listIter = list.listIterator(startIndex);
            while(listIter.hasPrevious() && list.size() > requestedSize) {
                    listIter.previous();
                    listIter.remove();
            }
        }
    }


    public List readLastLines(int noOfRecordsToDisplay)
        throws AdminException
    {
        List ll = null;
        if (noOfRecordsToDisplay <= 0) {
            noOfRecordsToDisplay = displaySize;
        }

        LinkedList linkedList = (LinkedList)readLastChunk();
        if (linkedList == null) {
            linkedList = new LinkedList();
        }

        if (linkedList.size() < noOfRecordsToDisplay) {		
            while ((ll = (LinkedList)readBackward()) != null) {	
                // Earlier chunks are prepended so the list stays in file order.
                linkedList.addAll(0, ll);
                if (linkedList.size() > noOfRecordsToDisplay)
                    break;
            }
        }

        if (linkedList.size() > noOfRecordsToDisplay) {
            // Surplus lines are removed from the front, so the newest lines remain.
            int toRemove = linkedList.size() - noOfRecordsToDisplay;
            for (int i = 0; i < toRemove; i ++) {
                linkedList.remove(0);
            }
        }

        return linkedList;

    }

    /* abstract methods implemented in the specific subclasses */
    abstract protected long getFirstDate() throws AdminException;
    abstract protected long getLastDate() throws AdminException;
    abstract protected long getFirstDateInList(LinkedList ll) throws AdminException;
    abstract protected long getLastDateInList(LinkedList ll) throws AdminException;
    abstract protected long getDateFromLine(String line) throws AdminException;
    abstract protected void addToFinalList(LinkedList chunk, LinkedList finalList, boolean readForward, String searchString, boolean caseInsensitive) throws AdminException;
    abstract protected void addHeader(LinkedList list) throws AdminException;

    /*
     *  binary search for date in log file
     *  Returns the approximate position of the date
     */
    public long searchForDate(long date, int accuracySeconds) throws AdminException {
        // This is a byte-offset bisection. dir true means the sampled line is older than the
        // target, so the lower bound moves up.
        RandomAccessFile raf = logFile;
        long lowerRange = 0, upperRange = fileSize;
        long guess = 0;
        String line = null;
        boolean found = false, dir = true;
        boolean gotStartDate = true;
        try {
            do { 
                // reset state variables and continue going in the current direction
                if (dir == true) {
                    lowerRange = guess;
                } else {
                    upperRange = guess;
                }

                guess = (lowerRange + upperRange) / 2;
                // The search stops when the midpoint is within one byte of either end.
                if (guess <= 1 || guess >= fileSize - 1) {
                    // stop before going out of bounds
                    break;
                }
                raf.seek(guess);

                /*
                 * Discard the first line read since it is likely to be a 
                 * fragment of a line.
                 */
                boolean discardLine = true;	
                while ((line = raf.readLine()) != null) {
                    if (discardLine) {
                        discardLine = false;
                        continue;
                    }

                    line = line.trim();

                    /* Lines without a date are skipped; just get the next line. */

                    long server_date = getDateFromLine(line);
                    if (server_date <= 0) {
                        continue;
                    }

                    // Dates are in milliseconds. With accuracySeconds 1, a line within 1000 ms of
                    // the target counts as found.
                    long diff = server_date - date;
                    if (diff < 0) {
                        dir = true;
                        diff = -diff;
                    } else {
                        dir = false;
                    }

                    if (diff <= accuracySeconds * 1000) {
                        found = true;
                    }

                    // Only the first dated line after the guess decides the direction. If none is
                    // found before end of file, the previous direction is kept.
                    break;
                }
            } while (!found && (upperRange - lowerRange) > 1);
            // The pointer is set after the deciding line, not at guess. The following reads start
            // from there.
            setFilePointer();
            return guess;
        } catch (IOException ioe) {
            Util.logit(ioe);
            throw new AdminException(36,
                "util.logreader.unable_to_read_log_file",
                new Object [] { logFilePath });
        }
    }

    public Date getDate(String dateString)
        throws AdminException
    {
        Date d = null;
        try {
            // sdf keeps internal state across parse calls, so one reader should not be used from
            // several threads at once.
            d = sdf.parse(dateString);
        } catch (NumberFormatException ne) {
            // A NumberFormatException from the parser maps to code 51. A ParseException maps to
            // code 83 with the log path.
            throw new AdminException(51,
                "util.common.invalid_date",
                new Object [] { dateString });
        } catch (ParseException pe) {
            Util.logit(pe);
            throw new com.sun.web.admin.exceptions.ParseException(83,
                "util.common.unable_to_parse_date_in_logfile",
                dateString,
                this.logFilePath);
        }
        return d;
    }

    public long getLongDate(String dateString)
        throws AdminException {
        // Milliseconds since the epoch, the same unit the date comparisons above use.
        return getDate(dateString).getTime();
    }

    private void setChunkSizeToDefault(){
        this.chunkSize = DEF_CHUNK_SIZE;
    }
}
