// Stand-in support shared by the Firebase stand-ins under stubs/ (Storage, Firestore, Realtime
// Database, Remote Config), which no registry serves here. It names the local data folder that
// takes the place of the Firebase servers, reads and writes its JSON files, and runs the stand-ins'
// work on the main thread's looper, where the real SDKs complete their Tasks.
package com.google.firebase.stub;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The data folder is named by the system property {@value #PROPERTY}; when it is unset the folder is
 * {@value #DEFAULT_DIR}, relative to the working directory. Under it:
 * <ul>
 * <li>{@code firestore/<document path>.json}: one Firestore document; a collection is the folder
 * {@code firestore/<collection path>/} holding {@code <docId>.json} files;</li>
 * <li>{@code storage/<reference path>}: one Storage file;</li>
 * <li>{@code database.json}: the whole Realtime Database tree;</li>
 * <li>{@code remote_config.json}: the Remote Config values a fetch returns (flat key to value).</li>
 * </ul>
 * The property is read on every access, so a test may point it at its own folder at any time.
 */
public final class StubFiles {

    public static final String PROPERTY = "stub.data.dir";
    public static final String DEFAULT_DIR = "stubs/data";

    private StubFiles() {
    }

    public static File root() {
        return new File(System.getProperty(PROPERTY, DEFAULT_DIR));
    }

    /**
     * A file or folder under the data folder; relative uses '/' as separator.
     */
    public static File file(String relative) {
        return new File(root(), relative);
    }

    /**
     * Runs the work later on the main thread, as the real SDKs deliver their results there.
     */
    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /**
     * Parses a JSON file. A missing file or malformed JSON is an IOException.
     */
    public static JsonElement readJson(File file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(reader);
        } catch (JsonParseException e) {
            throw new IOException("Malformed JSON in " + file + ": " + e.getMessage(), e);
        } finally {
            reader.close();
        }
    }

    /**
     * Writes the JSON, creating the parent folders.
     */
    public static void writeJson(File file, JsonElement json) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(json, writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Splits a slash-separated path into its non-empty segments ("/a//b/" gives a, b).
     */
    public static String[] segments(String path) {
        String trimmed = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (trimmed.isEmpty()) {
            return new String[0];
        }
        return trimmed.split("/");
    }
}
