/*
 * Extracts a zip archive entry by entry into a destination folder, creating that folder and any
 * missing parent folders as it goes. Each entry's canonical path is checked against the
 * destination's canonical path before anything is written for it, and one buffer is reused to copy
 * every file. An error stops the extraction partway, and the entries already written stay on disk.
 */
package com.jalrorex.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts downloaded sticker-pack zips.
 */
public class ZipManager {

    private static final int BUFFER_SIZE = 64 * 1024;

    private ZipManager() {
    }

    /**
     * Extracts every entry of the zip at zipFile under destDir, keeping the entries' folders (a
     * pack zip holds one top folder named after the pack). Existing files are overwritten. An
     * entry whose path would land outside destDir stops the extraction with an IOException.
     */
    public static void unzipFast(String zipFile, String destDir) throws IOException {
        File destination = new File(destDir);
        if (!destination.exists() && !destination.mkdirs()) {
            throw new IOException("Cannot create " + destination);
        }
        // The trailing separator makes the prefix test exact: with destination /d/pack, an entry
        // that resolves to /d/pack2/a.png fails because it does not start with "/d/pack/".
        String destPath = destination.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destination, entry.getName());
                // An entry such as "../a.png" resolves to the destination's parent, so it is
                // rejected here before any file is opened.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Zip entry outside the destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Cannot create " + target);
                    }
                } else {
                    // An archive may list a file without a directory entry for its folder, so the
                    // folder is created here.
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Cannot create " + parent);
                    }
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target), BUFFER_SIZE);
                    try {
                        int count;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ((count = zis.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }
}
