/*
 * Stand-in for libmapbar_pinyin (the natives of com.ellaza.pinyin.PinyinIme): instead of the
 * decoder's dictionary it reads the small pinyin table stubs/pinyin.txt. A search gives the words
 * whose spelling is the query, then those whose spelling starts with it, then (with initials
 * allowed, enableShmAsSzm) those whose syllables' first letters are the query. A prediction for a
 * text gives what the table's longer words add after its last character.
 */
package natives;

import android.content.res.AssetManager;

import com.ellaza.pinyin.PinyinIme;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PinyinIme.class)
public class ShadowPinyinIme {

    /** The table, relative to the project folder (tests and tools/start.sh run there). */
    static final String TABLE = "stubs/pinyin.txt";

    private static final class Entry {
        final String spelling;
        final String initials;
        final String[] words;

        Entry(String syllables, String[] words) {
            StringBuilder initials = new StringBuilder();
            for (String syllable : syllables.split("'")) {
                initials.append(syllable.charAt(0));
            }
            this.spelling = syllables.replace("'", "");
            this.initials = initials.toString();
            this.words = words;
        }
    }

    private static List<Entry> table;
    private static boolean initials;

    @Implementation
    protected static boolean nativeOpenDecoder(AssetManager assets, String sysDict, String userDict) {
        if (table != null) {
            return true;
        }
        try {
            List<Entry> entries = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(TABLE), StandardCharsets.UTF_8)) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 2 || fields[0].startsWith("#")) {
                    continue;
                }
                String[] words = new String[fields.length - 1];
                System.arraycopy(fields, 1, words, 0, words.length);
                entries.add(new Entry(fields[0], words));
            }
            table = entries;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static void nativeEnableShmAsSzm(boolean enable) {
        initials = enable;
    }

    @Implementation
    protected static void nativeResetSearch() {
    }

    @Implementation
    protected static String[] nativeSearchAll(String pinyin) {
        if (table == null || pinyin == null || pinyin.isEmpty()) {
            return null;
        }
        String query = pinyin.toLowerCase();
        Set<String> found = new LinkedHashSet<>();
        for (Entry entry : table) {
            if (entry.spelling.equals(query)) {
                add(found, entry.words);
            }
        }
        for (Entry entry : table) {
            if (entry.spelling.startsWith(query)) {
                add(found, entry.words);
            }
        }
        if (initials) {
            for (Entry entry : table) {
                if (entry.initials.length() > 1 && entry.initials.equals(query)) {
                    add(found, entry.words);
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new String[0]);
    }

    @Implementation
    protected static String[] nativeGetPredicts(String history) {
        if (table == null || history == null || history.isEmpty()) {
            return null;
        }
        String last = history.substring(history.length() - 1);
        Set<String> found = new LinkedHashSet<>();
        for (Entry entry : table) {
            for (String word : entry.words) {
                if (word.length() > 1 && word.startsWith(last)) {
                    found.add(word.substring(1));
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new String[0]);
    }

    private static void add(Set<String> found, String[] words) {
        for (String word : words) {
            found.add(word);
        }
    }
}
