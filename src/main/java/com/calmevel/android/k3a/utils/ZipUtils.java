/*
 * Unpacks a zip archive into a folder, reading the entries one by one from a single ZipInputStream
 * and writing each file through a shared 8 KB buffer. Entries whose resolved path would land
 * outside the output folder are skipped. Folders are created as they are met, or as the parent of
 * a file.
 */
package com.calmevel.android.k3a.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacking of zip archives.
 */
public class ZipUtils {

    /** Unpacks every entry of the archive under outPath, keeping the folders. */
    public static void UnZipFolder(String zipFileString, String outPath) throws IOException {
        File outDir = new File(outPath);
        // Resolved once so that each entry's canonical path can be compared against it. Symbolic
        // links and ".." are resolved on both sides.
        String outCanonical = outDir.getCanonicalPath();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                String targetCanonical = target.getCanonicalPath();
                // Keeps only targets equal to outPath or under it plus a separator. For an output
                // folder /out, an entry "../x" resolves to /x and is skipped. "/outside" is also
                // refused, because the separator is appended.
                if (!targetCanonical.equals(outCanonical) && !targetCanonical.startsWith(
                        outCanonical.endsWith(File.separator) ? outCanonical : outCanonical + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made here too, since an archive may list a file before its folder
                // entry or have no folder entries at all.
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // The stream's read stops at the end of the current entry, so each file gets
                    // exactly its own bytes.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
