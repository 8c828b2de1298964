package com.sun.web.admin.util;

import com.sun.web.admin.AdminEnvironment;
import com.sun.web.admin.configurator.UnixServices;
import com.sun.webserver.util.io.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * File-system util class
 *
 *        boolean exists(path)
 *        boolean ensureDirectory(path)
 *        ArrayList listFiles(File fd, ArrayList fileList, String baseDir)
 *        ArrayList listFiles(File fd, ArrayList fileList, String baseDir, FilenameFilter nameFilter, boolean filterSubDirs)
 *        void deleteFiles(String contentRoot, ArrayList filesToDelete, boolean autoDeleteEmptyDirs)
 *        boolean guaranteedDeletePath(String diskFile)
 *        void guaranteedMovePath(String oldPath, String newPath)
 *        String moveToTrash(String path)
 *        void emptyTrash()
 *        String getUniqueFileName(String fullFileName)
 *        boolean delTree(File file, boolean deleteRoot)
 */
public class FileUtil {

    /**
     * Check if the file exists.
     * @param path file path
     * @return whether the file exists
     */
    static public boolean exists(String path) {
        // Symbolic links are followed, so a link whose target is missing reports false.
        File fd = new File(path);
        return fd.exists();
    }

    /**
     * Create directory, if it does not exist yet. No-op if dir exists
     * @param path directory path
     * @return was directory created successfully or it already exists.
     */
    static public boolean ensureDirectory(String path) {
        File fd = new File(path);
        // if the directory doesn't exist, create it
        if (fd != null && !fd.exists())
            return fd.mkdirs();
        // This also returns true when the path already exists as a plain file rather than a
        // directory.
        return true;
    }

    /**
     * list files under a directory recursively
     *
     *
     * @param rootFd root directory
     * @param resultList list used to hold the results (may be null)
     * @param rootStripPortion If non-null, then this part of root will be stripped from the front of each
     * file name
     * @return list of all files under a directory.
     */
    static public ArrayList listFiles(File rootFd, ArrayList resultList, String rootStripPortion) {
        return listFiles(rootFd, resultList, rootStripPortion, null, true);
    }

    /**
     * list files under a directory recursively.
     *
     *
     * @param rootFd root directory
     * @param resultList list used to hold the results (may be null)
     * @param rootStripPortion If non-null, then this part of root will be stripped from the front of each
     * file name.
     * @param nameFilter how to figure out which entries we want
     * @param filterSubDirs if false, the name filter is applied only to the top-level directory.
     * @return list of all files under a directory.
     */
    static public ArrayList listFiles(File rootFd, ArrayList resultList, String rootStripPortion,
                                             FilenameFilter nameFilter, boolean filterSubDirs)
    {
        // The same list is passed down the recursion, so every level appends to one result.
        if (resultList == null)
            resultList = new ArrayList();

        // A missing root or a plain file adds nothing; the list comes back unchanged, or empty if
        // null was passed.
        if (rootFd.exists() && rootFd.isDirectory()) {
            String[] items = rootFd.list(nameFilter);
            // Subdirectory listings use the name filter only when filterSubDirs is set
            FilenameFilter subDirsFilter = (filterSubDirs ? nameFilter : null);
            
            File childFd=null;
            for (int i=0; i<items.length; i++) {
                // Child paths are built from the absolute path, so entries are absolute before any
                // stripping.
                childFd = new File(rootFd.getAbsolutePath() + "/" + items[i]);
                // Directories are recursed into and never added themselves; only files appear in
                // the result.
                if (childFd.isDirectory()) {
                    listFiles(childFd, resultList, rootStripPortion, subDirsFilter, filterSubDirs);
                    continue;
                }
                String s = childFd.getAbsolutePath();
                // The cut is by length only, one extra character for the separator. For example,
                // with strip "/a/b" the file "/a/b/c/d.txt" becomes "c/d.txt".
                if (rootStripPortion != null)
                    s = s.substring(rootStripPortion.length()+1);
                resultList.add(s);
            }
        }
        return resultList;
    }

    /**
     * Delete given files.
     *
     * @param contentRoot Directory in which to look for the files
     * @param filesToDelete Each element is a String that is a path of a file to delete under the contentRoot
     * directory.
     * @param autoDeleteEmptyDirs After deleting the files, recurse upwards looking for empty directories and delete them. Stops when you get to a non-empty
     * directory OR the contentRoot path.
     */
    static public void deleteFiles(String contentRoot, 
                                          ArrayList filesToDelete, boolean autoDeleteEmptyDirs) 
    {
        // A null list is a no-op. An empty list deletes nothing and prunes nothing.
        if (filesToDelete == null)
            return;
        int numFiles = filesToDelete.size();
        // All files are deleted before any pruning, so a directory emptied by several of them is
        // already empty when checked.
        for (int i=0; i<numFiles; i++)
            guaranteedDeletePath(contentRoot + '/' + filesToDelete.get(i));

        if (autoDeleteEmptyDirs) {
            numFiles = filesToDelete.size();
            for (int i=0; i<numFiles; i++) {

                String pattern = contentRoot + '/' + filesToDelete.get(i);

                File fd = new File(pattern);
                File parentFd = fd.getParentFile();
                // Keep moving up the tree since we might now have
                // multiple empty directories, each inside the other
                while (parentFd != null && parentFd.exists() &&
                       (parentFd.list().length == 0) && // parentFd is a directory now!
                       !FileUtils.normalizePath(parentFd.getAbsolutePath()).equals(contentRoot)) {
                    String parentDir = parentFd.getAbsolutePath();
                    guaranteedDeletePath(parentDir);

                    // Keep looking in case the parent is now
                    // empty, because children dirs were deleted
                    parentFd = parentFd.getParentFile();
                }
            }
        }
    }


    /**
     * Delete a file or a directory (entire dir tree will be deleted)
     * Move a file to the trash directory if for some reason it cannot be deleted
     * @param diskFile File full-path name.
     * @return did the file get deleted or moved to the trash
     */
    static public boolean guaranteedDeletePath(String diskFile) {
        // Null and nonexistent paths both count as deleted.
        if (diskFile == null)
            return true;

        File file = new File(diskFile);
        if (!file.exists())
            return true;
        try {
            // delete the directory first
            boolean didDelTree = delTree(file, true);

            // anything left over goes to the trash
            if (!didDelTree)
                moveToTrash(diskFile);
            return true;
        }
        catch (IOException e) {
            Util.logit(e);
            return false;
        }
    }



    /**
     * Move a path to a new location. If the move fails because
     * they are potentially on different mount points, a
     * copy occurs.
     * If move fails because oldPath, does not exist, this is
     * considered a success and the method just returns.
     * If the copy fails, the method throws IOException
     * to inform the caller.
     */
    public static void guaranteedMovePath(String oldPath, String newPath)
            throws IOException {
        // Null paths or a blank target return silently without an exception.
        if (oldPath == null || newPath == null ||
            newPath.trim().length() == 0)
            return;

        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (!oldFile.exists()) {
            return;
        }

        // Parent directories of the target are created first so that renameTo has somewhere to
        // land.
        ensureDirectory(newFile.getParentFile().getAbsolutePath());
        if ( oldFile.renameTo(newFile)) {
            return;
        }

        boolean renamable = true;
        //
        // Move newFile out of the way to a trashbin.
        //
        if (newFile.exists() && !delTree(newFile, true)) {
            try {
                moveToTrash(newPath);
            } catch (IOException ex) {
                Util.logit(ex);
                // If the target cannot be trashed, the second rename is skipped and the copy path
                // is taken.
                renamable = false;
            }
        }
        //
        // At this point either newFile does not exist or
        // it is given into trashbin. It is now safe to
        // call renameTo() the second time.
        //
        if (!renamable || !oldFile.renameTo(newFile)) {
            //
            // The oldPath and newPath are potentially on different
            // logical volumes that cannot be renamed across, so copy
            // and afterwards remove the source recursively.
            // This is not atomic.
            //
            FileUtils.copy(oldPath, newPath);
            // The source is removed only after the copy returns. If the copy throws, the source is
            // left in place.
            guaranteedDeletePath(oldPath);
        }
    }

    /**
     * Just move a diskFile into the trashDir directory
     * @param diskFile File full-path name.
     * @return the path it was moved to, or null if there was nothing to move
     */
    static private String moveToTrash(String diskFile)
        throws IOException {

        // Blank or missing paths return null without touching the trash directory.
        if ((diskFile == null) || (diskFile.trim().length() == 0)) {
            return null;
        }
        File file = new File(diskFile);
        if (!file.exists()) {
            return null;
        }

        String trashDirPath = AdminEnvironment.getTrashDirectory();
        FileUtil.ensureDirectory(trashDirPath);
        //
        // Construct the trash file name. Prepend the hash of the
        // parent directory name of diskFile to the diskFile's name.
        //
        String newDiskFileName =
            Util.hashString(file.getParentFile().getAbsolutePath()) +
            file.getName();

        File newFile = null;
        String newDiskFile = null;

        boolean moveDone = false;
        // The loop retries only on a name collision. A failed rename throws instead of retrying.
        do {
            newDiskFile = trashDirPath + "/" +
                newDiskFileName + "." + new Random().nextInt();
            newFile = new File(newDiskFile);
            if (newFile.exists()) {
                continue;
            }
            moveDone = file.renameTo(newFile);
            if (!moveDone) {
                throw new IOException(
                    "Cannot move the path to trash: " + diskFile);
            }
        }
        while (!moveDone);
        //
        // Now the move to trash is done, try to delete the moved copy.
        //
        FileUtil.delTree(newFile, true);

        return newDiskFile;
    }

    /**
     * Empty out the trash
     */
    static public void emptyTrash() {
        String trashDirPath = AdminEnvironment.getTrashDirectory();
        File trashDirFd = new File(trashDirPath);
        if (!trashDirFd.exists())
            return;

        // Delete entire trash directory, but not the dir itself
        delTree(trashDirFd, false);
    }


    /**
     * If "path/file" exists, try "path/file_1", "path/file_2", ...
     * @param path "path/file"
     * @return the first of these names that does not exist
     */
    static public String getUniqueFileName(String path) {
        // The suffix is appended after any extension. For example, if "a/x.txt" and "a/x.txt_1"
        // exist, the result is "a/x.txt_2".
        String result = path;
        int i = 1;
        File fd = new File(result);
        while (fd.exists()) {
            result = path+"_"+(i++);
            fd = new File(result);
        }
        return result;
    }

    /**
     * Delete an entire directory tree under a directory
     *
     * @param file directory
     * @param deleteRootDirectory whether to delete the directory itself too
     * @return did the directory tree get deleted successully
     */
    static public boolean delTree(File file, boolean deleteRootDirectory) {
        // A failure is recorded but the loop continues, so as much as possible is removed.
        boolean success = true;

        boolean isWin = Util.isWindows();
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error. That is treated as empty, and the root
            // delete then fails if entries remain.
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Unix: if the item is a symbolic link to a directory,
                    // remove the link itself rather than the tree it points to.
                    if (files[i].isDirectory() &&
                        (isWin || !UnixServices.isSymLink(files[i].getAbsolutePath()))) {
                        if (!delTree(files[i], true)) {
                            success = false;
                        }
                    } else {
                        if (!files[i].delete()) {
                            success = false;
                            // Entries that cannot be removed now are scheduled for removal when
                            // the JVM exits.
                            files[i].deleteOnExit();
                        }
                    }
                }
            }
        }
        // With false, a directory root is emptied but kept, and a plain-file root is left
        // untouched.
        if (deleteRootDirectory) {
            if (!file.delete()) {
                file.deleteOnExit();
                success = false;
            }
        }
        return success;
    }
}
