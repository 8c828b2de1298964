package com.sun.directory.dcc.cli.setup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

class ZipUtils {
    /**
     * unzip will unpack the files located under the entry <tt>entryName</tt>
     * of a ZIP file <tt>zipPath</tt> into the directory <tt>baseDir</tt>.
     * For example,
     *
     * unzip("/pkg/dsp", "lib", "/tmp/dsp", false);
     *
     * will unpack all the files under lib in /pkg/dsp into the directory /tmp/dsp/lib.
     *
     * @param zipPath       name of the ZIP file.
     * @param entryName     the entry whose files are unpacked.
     * @param baseDir       destination directory.
     * @param verbose       display verbose messages.
     */
     public static void unzip(String zipPath,
                              String entryName,
                              String baseDir,
                              boolean verbose)
                              throws IOException {
        int count = 0;
        // Normalizing lets a "./lib" argument match entries stored as "lib/...".
        if (entryName != null) {
            entryName = normalizeEntryName(entryName);
        }// endif

        // open ZIP file
        ZipFile zipFile = new ZipFile(zipPath);

        // for each (zip) entry in the ZIP file do ...
        Enumeration e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) e.nextElement();
            String zipEntryName = normalizeEntryName(zipEntry.getName());

            // if there is an entry name, only copy the files under it
            if ((entryName == null) || (zipEntryName.startsWith(entryName + "/"))) {
                // do not copy directory entries
                if (!zipEntry.isDirectory()) {
                    File entryFile = new File(baseDir + "/" + zipEntryName);
                    // Resolves both paths canonically and throws before any bytes are written if
                    // an entry such as "../x" would land outside baseDir.
                    checkInsideDirectory(new File(baseDir + "/"), entryFile, zipEntry.getName());
                    InputStream zipInputStream =  zipFile.getInputStream(zipEntry);
                    copyInputStreamToFile(zipInputStream, entryFile, verbose);
                    zipInputStream.close();
                    count++;
                }// endif
            }// endif
        }// rof(zipentries)

        zipFile.close();

        // Also throws when only directory entries matched, because only file entries are counted.
        if (count == 0) {
            throw new IOException(entryName + " not found in " + zipPath);
        }// fi
    }//  /unzip

    /**
     * unzipEntry will unpack a single file entry from a ZIP file <tt>zipPath</tt> into
     * the <tt>destFile</tt>.  For example,
     *
     * unzipEntry("/pkg/dsp", "Proxy.jar", "/tmp/opt/dsp/Proxy.jar", false);
     *
     * will unpack the entry Proxy.jar of /pkg/dsp to /tmp/opt/dsp/Proxy.jar.
     *
     * @param zipPath       name of the ZIP file.
     * @param entryName     the file entry to unpack.
     * @param destFile      destination file.
     * @param verbose       display verbose messages.
     */
     public static void unzipEntry(String zipPath,
                                   String entryName,
                                   String destFile,
                                   boolean verbose)
                                   throws IOException {
        int count = 0;
        entryName = normalizeEntryName(entryName);

        // open ZIP file
        ZipFile zipFile = new ZipFile(zipPath);

        // for each (zip) entry in the ZIP file do ...
        Enumeration e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) e.nextElement();
            String zipEntryName = normalizeEntryName(zipEntry.getName());
            String zipEntryPath;

            // simply copy the entry name directly 
            if (zipEntryName.equals(entryName)) {
                zipEntryPath = destFile;

            // copy files under the entry name as if the entry was a directory
            } else if (zipEntryName.startsWith(entryName + "/")) {
                // For example, entryName "lib", entry "lib/a/b.jar" and destFile "/tmp/x" give
                // "/tmp/x/a/b.jar". The +1 skips the slash.
                zipEntryPath = destFile + "/" + zipEntryName.substring(entryName.length() +1);

            // ignore other files
            } else {
                zipEntryPath = null;
            }// endif

            if ((zipEntryPath != null) && (!zipEntry.isDirectory())) {
                File zipEntryFile = new File(zipEntryPath);
                // For an exact match the target equals destFile, which the check accepts through
                // its equality test.
                checkInsideDirectory(new File(destFile), zipEntryFile, zipEntry.getName());
                InputStream zipInputStream =  zipFile.getInputStream(zipEntry);
                copyInputStreamToFile(zipInputStream, zipEntryFile, verbose);
                zipInputStream.close();
                count++;
            }// endif
        }// rof(zipentries)

        zipFile.close();

        if (count == 0) {
            throw new IOException(entryName + " not found in " + zipPath);
        }// endif
    }//  /unzipEntry

    /**
     * zip wil package the content of the directory <tt>baseDir</tt> into a new
     * ZIP file located in <tt>zipPath</tt>. For example,
     *
     * zip("ABCD", ".", "/pkg/abcd.zip", true, verbose);
     *
     * will create the ZIP file /pkg/abcd.zip with all the files in
     * directory ABCD and its subdirectories.
     *
     * @param baseDir       root directory.
     * @param entryName     name of the file or directory to zip.
     * @param zipPath       destination ZIP file.
     * @param recursively   zip subdirectories (true) or not (false).
     * @param verbose       display verbose messages.
     */
    public static void zip(String baseDir,
                           String entryName,
                           String zipPath,
                           boolean recursively,
                           boolean verbose)
                           throws IOException {
        ZipOutputStream zipOutputStream =
            new ZipOutputStream(new FileOutputStream(zipPath));
        zip(baseDir, entryName, zipOutputStream, recursively, verbose);
        zipOutputStream.close();
    }//  /zip

    public static void zip(String baseDir,
                           String entryName,
                           ZipOutputStream zipOutputStream,
                           boolean recursively,
                           boolean verbose)
                           throws IOException {
        File entryFile;

        // add the entry itself, unless it's the dummy "." entry
        if (entryName.equals(".")) {
            entryFile = new File(baseDir);
        } else {
            // then copy file itself, and possibly subdirectories
            entryFile = new File(baseDir + "/" + entryName);

            // ignore subdirectories: only add files
            if (!entryFile.isDirectory()) {
                // add next ZIP entry into the ZIP archive
                zipOutputStream.putNextEntry(new ZipEntry(entryName));

                // add file contents to ZIP
                copyFileToOutputStream(entryFile, zipOutputStream, verbose);
                zipOutputStream.closeEntry();
            }// endif
        }// endif

        // subdirectories
        if (recursively) {
            // list() returns null for a plain file, which ends the recursion at files.
            String subEntries[] = entryFile.list();
            if (subEntries != null) {
                for (int i=0; i < subEntries.length; i++) {
                    String subEntryName;

                    // children of the "." entry are named without a prefix
                    if (entryName.equals(".")) {
                        subEntryName = subEntries[i];
                    } else {
                        subEntryName = entryName + "/" + subEntries[i];
                    }// endif
                    // Once started, recursion always continues to full depth, whatever the caller
                    // passed.
                    zip(baseDir, subEntryName, zipOutputStream, true, verbose);
                }// rof(subentries)
            }// endif
        }// fi(recursively)
    }//  /zip

    private static void copyFileToOutputStream(File inputFile,
                                               OutputStream outputStream,
                                               boolean verbose)
                                               throws IOException {
        // copy file into output stream
        byte buffer[] = new byte[2000];
        InputStream inputStream = new FileInputStream(inputFile);
        int totalCount = 0;
        // read returns -1 at end of stream; the loop also stops on a 0 return.
        for (int count = inputStream.read(buffer); count >= 1; count = inputStream.read(buffer)) {
            outputStream.write(buffer, 0, count);
            totalCount += count;
        }// rof(reading)
        inputStream.close();
        if (verbose) {
            System.out.println("## Copied " + totalCount + " bytes from " + inputFile);
        }// fi(verbose)
    }// /copyFileToOutputStream

    private static void copyInputStreamToFile(InputStream inputStream,
                                              File outputFile,
                                              boolean verbose)
                                              throws IOException {
        // copy input stream into file
        byte buffer[] = new byte[2000];
        // Parent directories are created as needed; if creation fails, an IOException is thrown
        // before the output file is opened.
        if (!outputFile.getParentFile().exists() && !outputFile.getParentFile().mkdirs()) {
            throw new IOException("Cannot create directory " + outputFile.getParentFile());
        }// endif
        OutputStream outputStream = new FileOutputStream(outputFile);
        int totalCount = 0;
        for (int count = inputStream.read(buffer); count >= 1; count = inputStream.read(buffer)) {
            outputStream.write(buffer, 0, count);
            totalCount += count;
        }// rof(reading)
        outputStream.close();
        if (verbose) {
            System.out.println("## Copied " + totalCount + " bytes to " + outputFile);
        }// fi(verbose)
    }// /copyInputStreamToFile

    private static void checkInsideDirectory(File directory, File file, String name)
                                             throws IOException {
        String dirPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps "/tmp/ab" from passing as inside "/tmp/a".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry " + name + " is outside of " + directory);
        }// endif
    }// /checkInsideDirectory

    private static String normalizeEntryName(String name) {
        String result;
        // Only one leading "./" is removed; "././x" becomes "./x".
        if (name.startsWith("./")) {
            result = name.substring(2);
        } else {
            result = name;
        }// endif
        return result;
    }//  /normalizeEntryName
}
