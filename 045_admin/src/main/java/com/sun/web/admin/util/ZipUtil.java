/*
 * Wraps zip archive tasks in static methods that turn zip library failures into IOException:
 * building an archive from member paths under a root directory, extracting listed members into a
 * directory, and rewriting an archive so that named entries take their content from files in an
 * update directory. updateZip copies every entry of the current archive into a temporary archive
 * beside it, swapping in replacement data where names match. It then moves the temporary file over
 * the original and returns an Adler-32 checksum of the bytes written.
 */
package com.sun.web.admin.util;

import com.sun.webserver.util.zip.ZipFile;
import com.sun.webserver.util.zip.ZipFileException;
import com.sun.webserver.util.zip.ZipWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    public static long zipIt(String zipFile, String rootDirectory, ArrayList files)
        throws IOException {
            
        // With no members the method returns 0 and writes nothing, so a 0 result also covers this
        // case.
        if (files == null || files.size() == 0)
            return 0;

        // The raw list must hold only Strings; any other element makes toArray throw
        // ArrayStoreException.
        String members[] = (String[])files.toArray(
                                        new String[files.size()]);
        ZipWriter writer;
        long crc32 = 0;
        try {
            writer = new ZipWriter(zipFile, rootDirectory, members);
            writer.safeWrite();
            crc32 = writer.getCheckSum().getValue();
        } catch (ZipFileException ze) {
            // Only the message is carried over; the original exception is not attached as a cause.
            throw new IOException(ze.getMessage());
        }
        return crc32;
    }

    public static void extractFromZip(String zipFile,
                                        ArrayList files,
                                        String exportDir)
        throws IOException {
            
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile, exportDir);
            zf.explode(files);
        } catch (ZipFileException ze) {
            throw new IOException(ze.getMessage());
        }
    }

    public static long updateZip(String zipFile,
                                    String updateDir,
                                    ArrayList updateFileList)
        throws IOException {
            
        ZipInputStream zin = null;
        ZipOutputStream zout = null;
        File newFile = null;
        FileInputStream in = null;
        CheckedOutputStream cout = null;

        int buf_size = 8192;
        byte buffer[] = new byte[buf_size];
        
        File current = new File(zipFile);
                
        File parentDir = current.getParentFile();
        // The temporary archive is created in the original archive's own directory, so the final
        // move stays within that directory.
        newFile = File.createTempFile(
                            "current", ".zip", new File(
                                    parentDir.getAbsolutePath()));
        try {
            // The checksum stream sits beneath ZipOutputStream, so it covers the compressed
            // archive bytes, headers included, not the raw entry contents.
            cout = new CheckedOutputStream(new FileOutputStream(newFile),
                                                    new Adler32());
            zout = new ZipOutputStream(cout);
            zin = new ZipInputStream(new FileInputStream(current));
        
            ZipEntry oldEntry = null;
            while ((oldEntry = zin.getNextEntry()) != null) {            
                String entryName = oldEntry.getName();
                boolean incoming = false;
                if (updateFileList != null &&
                        updateFileList.size() > 0) {                            
                    int size = updateFileList.size();
                    // Names must match the entry name exactly, including any path prefix, and a
                    // listed name with no matching entry is never added to the archive.
                    for (int i = 0; i < size; i++) {
                        if (((String)updateFileList.get(i)).equals(entryName)) {
                            incoming = true;
                            break;
                        }
                    }
                }

                InputStream is = zin;
                // Unlisted entries reuse their original ZipEntry and keep its metadata, while
                // replaced entries get a fresh entry holding only the name.
                ZipEntry newEntry = oldEntry;

                if (incoming) {
                        in = new FileInputStream(updateDir +
                                "/" + entryName);
                    is = in;
                    // create a new entry
                    newEntry = new ZipEntry(entryName);
                }
                zout.putNextEntry(newEntry);
                // Reading from zin returns only the current entry's data, ending at that entry's
                // end.
                int len = is.read(buffer);
                
                while (len > 0) {
                    zout.write(buffer, 0, len);
                    len = is.read(buffer);
                }
                zout.closeEntry();
                if (incoming) {
                        in.close();
                }
            }
        } catch (IOException ioe) {
            // On failure the partial temporary archive is removed and the original file is left
            // untouched.
            FileUtil.guaranteedDeletePath(newFile.getAbsolutePath());
            throw ioe;
        } finally {
            if (in != null) in.close();
            if (zin != null) zin.close();
            if (zout != null) zout.close();
        }
        // The move runs only after the finally block has closed every stream, so the temporary
        // archive is complete when it replaces the original.
        FileUtil.guaranteedMovePath(newFile.getAbsolutePath(),
                                    current.getAbsolutePath());
        return cout.getChecksum().getValue();
    }    
}
