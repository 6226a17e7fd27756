package com.ellaza.mapdal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>
 * Helpers for dealing with ZIP file
 * </p>
 * 
 */
public class UnzipUtil {
    /**
     * Copy chunk size for extraction; it does not limit the entry size.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * <p>
     * Extract a file from zip archive
     * </p>
     * <p>
     * Notes: The file name can contains relative path: "dir1/dir2/temp.ttf"
     * </p>
     * <p>
     * The file will be extracted to outputDir/temp.ttf (regardless of the
     * intermediate directories)
     */
    public static void extractFile(String zipFile, String fileName,
            String outputDir) throws IOException {
        // read zip from zipFile and look for the entry to extract
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFile));
        // Entries are scanned in archive order, and only the first matching non-directory entry is
        // extracted.
        ZipEntry zipEntry = zipIn.getNextEntry();

        while (zipEntry != null) {
            // The match is an exact, case-sensitive comparison against the full stored path; no
            // match means nothing is written and no error is raised.
            if (!zipEntry.isDirectory()
                    && fileName.equals(zipEntry.getName())) {
                String outputName = zipEntry.getName();
                // Remove directory from file path 
                // To put the file under the output directory directly
                int sep = outputName.lastIndexOf(File.separator); 
                // Splits on File.separator, which on Android is "/" just as in ZIP entry names;
                // "dir1/dir2/temp.ttf" becomes "temp.ttf".
                if (sep > -1) {
                    outputName = outputName.substring(sep
                            + 1, outputName.length());
                }
                // An existing file with that name is overwritten; outputDir must already exist.
                extractFile(zipIn, outputDir + File.separator + outputName);
                break;
            }

            zipIn.closeEntry();
            zipEntry = zipIn.getNextEntry();
        }
        zipIn.close();
    }

    /**
     * Reads until the end of the current entry, not the end of the archive.
     */
    private static void extractFile(ZipInputStream zipIn, String filePath)
            throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(filePath));
        byte[] bytesIn = new byte[BUFFER_SIZE];
        int read = 0;
        while ((read = zipIn.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        bos.close();
    }
}
