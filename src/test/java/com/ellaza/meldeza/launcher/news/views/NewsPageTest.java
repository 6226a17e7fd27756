/*
 * Opens the news page from home, checks the first page of the newest list, then opens the top item
 * and checks its page and text, and that reading it aloud runs to its end. The Started helpers
 * drive the phone and wait on conditions. A listener on Robolectric's ShadowAudioTrack counts the
 * PCM bytes written while the item is read.
 */
package com.ellaza.meldeza.launcher.news.views;

import static com.ellaza.meldeza.launcher.Started.main;
import static com.ellaza.meldeza.launcher.Started.text;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Started;

import device.Device;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The news page: a channel's newest news, one of them opened and read aloud. */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {
    /**
     * An AtomicLong keeps the byte count whole whichever thread writes the audio.
     */
    private final AtomicLong spoken = new AtomicLong();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> spoken.addAndGet(pcm.length);

    @After
    public void tearDown() throws Exception {
        // ShadowAudioTrack keeps its listeners statically, so the counter is removed to stop it
        // counting audio in later tests.
        ShadowAudioTrack.removeAudioDataListener(speaker);
        Started.end();
    }

    @Test
    public void theNewestNewsListAndOneReadAloud() throws Exception {
        Device.Phone phone = Started.agreed();
        phone.command("click lnlyt_news");
        assertEquals(7, main(phone).getCurrentPagePosition());
        ViewGroup list = (ViewGroup) phone.view("lv_news_list");
        // The list fills only after the news has loaded, so the checks below wait for its first
        // row.
        Started.until(phone, "the news", () -> list.getChildCount() > 0);
        // the first channel of stubs/pages/news.txt, newest first, three a page
        assertEquals("今日要闻", text(phone, "news_title"));
        String[] titles = {"图书馆延长周末开放时间", "气象部门提醒注意昼夜温差", "新能源汽车充电设施加快布局"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(phone.view("tv_news_item_title").getId())).getText().toString());
        }
        assertEquals("1/2", text(phone, "tv_news_page"));

        // Added only now, so that only the opened item's audio is counted.
        ShadowAudioTrack.addAudioDataListener(speaker);
        Started.item(phone, "lv_news_list", 0);
        assertEquals(8, main(phone).getCurrentPagePosition());
        assertEquals(titles[0], text(phone, "tv_news_content_title"));
        ViewGroup content = (ViewGroup) phone.view("lnlyt_news_content");
        // Three rows: the source with its time, then two paragraphs.
        Started.until(phone, "the news' text", () -> content.getChildCount() == 3);
        assertEquals("示例新闻网  05-06 14:05", ((TextView) content.getChildAt(0)).getText().toString());
        // The two paragraphs joined are the text read aloud. It has 34 characters, so the last
        // assertion expects 34 × 6400 = 217600 bytes, where 200 ms × 16000 samples × 2 bytes gives
        // 6400 bytes a character.
        String read = ((TextView) content.getChildAt(1)).getText().toString() + ((TextView) content.getChildAt(2)).getText();
        assertEquals("市图书馆自本月起周末闭馆时间延后两小时。读者可通过线上平台预约座位。", read);
        SeekBar progress = (SeekBar) phone.view("sbar_news_content");
        Started.until(phone, "the reading's end", () -> progress.getProgress() == 100);
        assertEquals(text(phone, "tv_news_total_time"), text(phone, "tv_news_current_time"));
        // the TTS stand-in's 200 ms of 16 kHz 16-bit PCM a character
        assertEquals(read.length() * 6400L, spoken.get());
    }
}
