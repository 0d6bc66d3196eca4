package au.dorderix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helper methods.
 */
public class FileUtil {

    /**
     * Shared by every caller; stays null until setTempDirectory is called, and createTempFile
     * returns null until then.
     */
    private static File tmpDir;

    public static void setTempDirectory(File tmp) {
        tmpDir = tmp;
    }

    /**
     * Create a file.
     *
     * @return Returns true if file created. False for any errors.
     */
    public static boolean createFile(File file, boolean deleteIfExists) {
        // Delete any existing file.
        if (deleteIfExists) delete(file);

        // Check directory exists.
        File parent = file.getParentFile();
        // A bare file name has no parent, so there is no directory to create.
        if (parent != null) {
            if (createDirectory(parent) == false) return false;
        }

        // Create file.
        try {
            // Returns false when the file already exists, so with deleteIfExists false an existing
            // file counts as a failure.
            return file.createNewFile();
        } catch (IOException e) { return false; }
    }

    /**
     * Create a directory.
     *
     * @return Returns true if directory created. False for any errors.
     */
    public static boolean createDirectory(File directory) {

        // Create directory if does not exist.
        if (directory.exists()) return true;
        // mkdirs also creates any missing parent directories.
        return directory.mkdirs();
    }

    /**
     * Delete a file/directory.
     *
     * @return Returns false if can't delete.
     */
    public static boolean delete(File file) {
        // A path that does not exist counts as already deleted.
        if (file.exists() == false) return true;

        // Clear sub directories
        if (file.isDirectory()) {
            // A directory can only be deleted once it is empty, so its contents go first,
            // recursively.
            if (clearDirectory(file) == false) return false;
        }

        // Delete item
        return file.delete();
    }

    /**
     * Deletes all files/directories in a directory.  NOTE: The directory itself
     * is not deleted.
     *
     * @return Returns false if a file/directory was not deleted.
     */
    public static boolean clearDirectory(File directory) {
        if (directory.isDirectory() == false) return false;

        boolean isSuccessful = true;

        // Clear the directory.
        File itemsInDirectory[] = directory.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory.
        if (itemsInDirectory == null) return false;
        for (File child : itemsInDirectory) {
            // Keeps deleting the other children after a failure so as much as possible is removed,
            // then reports the failure.
            if (delete(child) == false) isSuccessful = false;
        }

        return isSuccessful;
    }

    /**
     * Copy a file to another destination.
     */
    public static boolean copyFile(File sourceFile, File destinationFile) {
        // Directories cannot be copied; only a regular source file is accepted.
        if (sourceFile.exists() == false || sourceFile.isFile() == false) return false;

        // Create destination file that will hold the data copied from source
        try { destinationFile.createNewFile(); }
        catch (IOException exception) { return false; }

        // createNewFile returns false for an existing file, so this check is what lets the copy
        // overwrite an existing destination file while rejecting a directory.
        if (destinationFile.isFile() == false) return false;

        // Start copying data
        final int bufferSize = 100*1024;
        boolean copyWasSuccessful = true;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            // Create buffer for information and create input/output streams.
            byte[] buffer = new byte[bufferSize];
            input = new BufferedInputStream(new FileInputStream(sourceFile));
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // Transfer bytes from input to output.
            int length;
            // read returns -1 at end of stream; only the first length bytes of the buffer hold
            // data from this pass.
            while((length=input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        }
        catch (Exception exception) { copyWasSuccessful = false; }

        // Close streams.
        try {
            // Closing output also flushes the buffered stream, so the last bytes reach the file
            // here, and a failure to write them fails the copy. An exception from input.close
            // skips output.close.
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (Exception exception) { copyWasSuccessful = false; }

        // If failed, delete file.
        if (copyWasSuccessful == false) destinationFile.delete();

        return copyWasSuccessful;
    }

    /**
     * Create a temp file.
     * NOTE: Will not work unless you call setTempDirectory during initialisation.
     */
    public static File createTempFile() {
        if (tmpDir == null) return null;

        File file = null;
        // Names start with "imagine_"; a null suffix makes the JDK use ".tmp".
        try { file = File.createTempFile("imagine_", null, tmpDir); }
        catch (IOException e) { e.printStackTrace(); }
        return file;
    }

    /**
     * Removes an extension from a filename.
     *
     * @param extensions Allowable extensions that can be removed.  If null then
     *                   remove any extension.
     * @return The original file name without the extensions.  If null or the
     *         extensions is not one provided then null is returned.
     */
    public static String removeExtension(String fileName, String[] extensions) {
        if (fileName == null) return null;

        // Does string have an extension.
        //  -1     if no '.' symbol
        //  -1+len if last char is '.', which we treat as no extension.
        int dot = fileName.lastIndexOf(".");
        // Example: "photo." and "photo" both return null, and ".jpg" returns the empty string.
        if (dot == -1 || dot == fileName.length()-1) return null;

        // Check extension is an allowed value.
        String suffix = fileName.substring(dot+1);
        if (extensions != null) {
            boolean allowed = false;
            for (String extension : extensions) {
                // Matching ignores case, so "JPG" matches "jpg".
                if (extension.equalsIgnoreCase(suffix)) {
                    allowed = true;
                    break;
                }
            }
            if (allowed == false) return null;
        }

        // Grab name.
        return fileName.substring(0, dot);
    }

    public static boolean isExtensionValid(String fileName, String[] extensions) {
        if (fileName == null) return false;

        // Does string have an extension.
        //  -1     if no '.' symbol
        //  -1+len if last char is '.', which we treat as no extension.
        int dot = fileName.lastIndexOf(".");
        if (dot == -1 || dot == fileName.length()-1) return false;

        // Check extension is an allowed value.
        String suffix = fileName.substring(dot+1);
        // Unlike removeExtension, a null extensions array is not accepted here and throws
        // NullPointerException.
        for (String extension : extensions) {
            if (extension.equalsIgnoreCase(suffix)) {
                return true;
            }
        }

        return false;
    }
}
