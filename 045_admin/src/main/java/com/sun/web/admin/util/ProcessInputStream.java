package com.sun.web.admin.util;

/**
 * InputStream over a process pipe read through native calls; the fd is set by ProcessRunner after
 * construction.
 */
public class ProcessInputStream extends java.io.InputStream {
    static {
        Util.loadAdminJNILibrary();
    }

    private final static int READ_BUFFER_SIZE = 8 * 1024; //Read buffer size
    private byte buffer[] = null;    //Read buffer
    private int bufLen = 0;          //no of bytes read into the buffer
    private int curroffset = 0;      //current offset into the buffer
    private boolean bufferFullyRead =false;

    private boolean eofReached = false; //indicates EOF has been reached

    /**
     * Zero means no native stream is attached; close and the first read throw IOException in that
     * case.
     */
    long fd = 0;

    ProcessInputStream() {
    }

    public void close() throws java.io.IOException  {
        if (fd == 0) {
            throw new java.io.IOException("No underlying stream to the process");
        } 
        jniClose(fd);
    }

    /**
     * This reads at most one byte, whatever n is, and allocates an n-byte array; it returns -1
     * after EOF, not 0.
     */
    public long skip(long n) throws java.io.IOException {
        if(eofReached) {
            return -1;
        } 
        int lenSkipped = read(new byte[(int)n], 0, 1);
        return lenSkipped;
    }

    public void  mark(int readlimit) {}

    public boolean  markSupported() {
        return false;
    }

    public void reset() throws java.io.IOException {
        throw new java.io.IOException("markSupported = false");
    }

    /*
     Reads the next byte of the process output. Returns -1 once the
     end of the stream has been reached.
    */
    public int read() throws java.io.IOException {
        if (eofReached) {
            return -1;
        }
        byte[] buf = new byte[1];
        int r = read(buf, 0, 1);
        if (r == -1) {
            return -1;
        }
        // The mask maps the signed byte to 0..255, so a 0xFF byte is not mistaken for the -1 end
        // marker.
        return buf[0] & 0xff;
    }


    public int read(byte[] buf) throws java.io.IOException {
        if (eofReached) {
            return -1;
        } 
        return read(buf, 0, buf.length);
    }

    /*
      Returns the bytes read from the input to the given byte array.The
      input is taken from the next unconsumed component of the input, an
      amount of upto 'len' bytes.
    */
    public int read(byte buf[], int offset, int len)  
                                                throws java.io.IOException {
        if (eofReached) {
            return -1;
        }
        return readInternal(buf, offset, len);
    }

    private int readInternal(byte buf[], int offset, int len)
                                    throws java.io.IOException {
        // A new native read of up to 8 KB happens only when no buffer exists yet or every buffered
        // byte was handed out.
        if(buffer == null || bufferFullyRead ) {
            buffer  = new byte [READ_BUFFER_SIZE];
            if (fd == 0) {
                throw new java.io.IOException("No underlying stream to the process");
            } 
	    bufLen =  jniRead(fd, buffer, 0, READ_BUFFER_SIZE);
            // The native read returns -1 at end of stream; EOF then sticks and every later read
            // returns -1.
            if(bufLen == -1) {
                eofReached = true;
                return -1;
            }
            curroffset = 0;
            bufferFullyRead = false;
        }

        int lenToBeCopied = len;
        // A call never returns more than what is left in the buffer, e.g. 100 left and len 500
        // gives 100.
        if((bufLen - curroffset) < len) {
            lenToBeCopied = bufLen - curroffset;
        }
        System.arraycopy(buffer, curroffset, buf, offset, lenToBeCopied);
        curroffset = curroffset + lenToBeCopied;
        if (curroffset >= bufLen) {
            bufferFullyRead = true;
        }
        return lenToBeCopied;
    }

    private native int jniRead(long fileptr, byte[] bytes, int off, int len);
    private native boolean jniClose(long fileptr);

}
