/*
 * Part of the stand-in for the Tenor GIF SDK: the client ApiClient.getInstance gives. It answers
 * from the GIF files of the folder <stub.data.dir>/tenor/ (system property stub.data.dir, default
 * "stubs/data"), read at each request:
 * - search: the files whose name words (split at anything but letters and digits) start with at
 *   least one of the query words, most words matched first, then by name; an empty query finds
 *   every file. Pages: pos "" (or null) is the first page, next is the position of the following
 *   page, and "0" when there is none (pos "0" answers an empty page with next "0").
 * - getTags: the words of the file names (sorted), or of those asked for the ones some file has.
 */
package com.tenor.android.core.network;

import android.net.Uri;
import android.text.TextUtils;

import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.response.impl.TagsResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.Call;

class LocalApiClient implements IApiClient {

    private static final String END = "0";

    @Override
    public Call<GifsResponse> search(Map<String, String> serviceIds, final String query,
                                     final int limit, final String pos) {
        HttpUrl url = localUrl("search").newBuilder()
                .addQueryParameter("q", query)
                .addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("pos", pos)
                .build();
        return new LocalCall<>(new Request.Builder().url(url).build(), new Callable<GifsResponse>() {
            @Override
            public GifsResponse call() {
                return searchFolder(query, limit, pos);
            }
        });
    }

    @Override
    public Call<TagsResponse> getTags(Map<String, String> serviceIds, final String tags,
                                      String utcOffset) {
        HttpUrl url = localUrl("tags").newBuilder()
                .addQueryParameter("tags", tags)
                .addQueryParameter("utc_offset", utcOffset)
                .build();
        return new LocalCall<>(new Request.Builder().url(url).build(), new Callable<TagsResponse>() {
            @Override
            public TagsResponse call() {
                return listTags(tags);
            }
        });
    }

    private static HttpUrl localUrl(String request) {
        return new HttpUrl.Builder().scheme("http").host("localhost")
                .addPathSegment("tenor").addPathSegment(request).build();
    }

    private static File folder() {
        return new File(System.getProperty("stub.data.dir", "stubs/data"), "tenor");
    }

    /** The folder's GIF files, sorted by name; none when the folder is missing. */
    private static List<File> gifFiles() {
        File[] files = folder().listFiles();
        List<File> gifs = new ArrayList<>();
        if (files == null)
            return gifs;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".gif"))
                gifs.add(file);
        }
        return gifs;
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.substring(0, name.length() - ".gif".length());
    }

    /** Lower-case words of text, split at anything that is not a letter or a digit. */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text == null)
            return words;
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty())
                words.add(word);
        }
        return words;
    }

    private static int matchCount(List<String> queryWords, List<String> nameWords) {
        int count = 0;
        for (String queryWord : queryWords) {
            for (String nameWord : nameWords) {
                if (nameWord.startsWith(queryWord)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    private static GifsResponse searchFolder(String query, int limit, String pos) {
        final List<String> queryWords = words(query);
        List<File> found = new ArrayList<>();
        final Map<File, Integer> matches = new HashMap<>();
        for (File file : gifFiles()) {
            int count = matchCount(queryWords, words(baseName(file)));
            if (queryWords.isEmpty() || count > 0) {
                found.add(file);
                matches.put(file, count);
            }
        }
        // Stable sort: equal counts keep the name order.
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return matches.get(b) - matches.get(a);
            }
        });

        int start = startOf(pos);
        List<Result> results = new ArrayList<>();
        if (start < 0 || start >= found.size())
            return new GifsResponse(results, END);
        int end = limit > 0 ? Math.min(found.size(), start + limit) : found.size();
        for (File file : found.subList(start, end))
            results.add(toResult(file));
        return new GifsResponse(results, end < found.size() ? String.valueOf(end) : END);
    }

    /** The index pos stands for: 0 for ""; -1 (past the end) for "0" or anything unknown. */
    private static int startOf(String pos) {
        if (TextUtils.isEmpty(pos))
            return 0;
        try {
            int start = Integer.parseInt(pos.trim());
            return start > 0 ? start : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Result toResult(File file) {
        File absolute = file.getAbsoluteFile();
        int[] size = gifSize(absolute);
        return new Result(baseName(absolute), Uri.fromFile(absolute), size[0], size[1],
                absolute.length());
    }

    /** Width and height from the GIF header (bytes 6-9, little-endian); 0, 0 if unreadable. */
    private static int[] gifSize(File file) {
        byte[] header = new byte[10];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            if (read == header.length && header[0] == 'G' && header[1] == 'I' && header[2] == 'F') {
                int width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
                int height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
                return new int[]{width, height};
            }
        } catch (IOException e) {
            // unreadable: size unknown
        }
        return new int[]{0, 0};
    }

    private static TagsResponse listTags(String tags) {
        TreeSet<String> names = new TreeSet<>();
        for (File file : gifFiles()) {
            for (String word : words(baseName(file))) {
                // Numbers (e.g. "01" in "cat_01.gif") are no search terms.
                if (!TextUtils.isDigitsOnly(word))
                    names.add(word);
            }
        }
        List<Tag> result = new ArrayList<>();
        if (TextUtils.isEmpty(tags)) {
            for (String name : names)
                result.add(new Tag(name));
        } else {
            for (String wanted : tags.split(",")) {
                String name = wanted.trim().toLowerCase(Locale.ROOT);
                if (names.contains(name))
                    result.add(new Tag(name));
            }
        }
        return new TagsResponse(result);
    }
}
