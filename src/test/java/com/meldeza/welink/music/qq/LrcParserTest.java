/*
 * Parses an LRC text, then a QRC text, with one LrcParser, checking lines keyed by whole second
 * and the lyric list each parse leaves.
 */
package com.meldeza.welink.music.qq;

import static org.junit.Assert.assertEquals;

import com.meldeza.welink.music.qq.bean.LyricBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Lyrics of QQ Music: LRC lines "[mm:ss.xx]" and QRC lines "[start,duration]" with word times. */
public class LrcParserTest {

    @Test
    public void lrcAndQrcLinesAreKeyedByTheirSecond() {
        LrcParser parser = new LrcParser();
        // [01:02.20] is 62 seconds in, so its key is "62"; the [ti:] header line gives no entry.
        HashMap<String, String> lrc = parser.parser("[ti:Song]\n[00:01.50]first line\n[01:02.20]second line", false);
        assertEquals(Map.of("1", "first line", "62", "second line"), lrc);
        assertEquals("62020", ((LyricBean) parser.getLyricList().get(1)).getTime());

        // QRC starts are in milliseconds: 880 falls in second 0 and 2300 in second 2; the word
        // times in parentheses are dropped, joining Hel and lo into Hello.
        HashMap<String, String> qrc = parser.parser("[ti:Song]\n[880,560]Hel(880,200)lo(1080,360)\n[2300,900]world(2300,900)");
        assertEquals(Map.of("0", "Hello", "2", "world"), qrc);
        List<?> lines = parser.getLyricList();
        // Two lines, not four: the second parse replaced the LRC lines.
        assertEquals(2, lines.size());
        assertEquals("2300", ((LyricBean) lines.get(1)).getTime());
    }
}
