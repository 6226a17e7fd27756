package com.ellaza.handwriting;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Handwriting: strokes collected point by point and recognised into candidate characters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandWritingRecognizerTest {

    @Test
    public void crossOfTwoStrokesIsRecognisedAsTen() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared recognizer must initialise without error before it can recognise.
        assertEquals(HandWritingRecognizer.ErrorCode.none, SimpleRecognizer.getInstance().init(app));

        HandWritingRecognizer.RecognizeStrokeCollection strokes = new HandWritingRecognizer.RecognizeStrokeCollection();
        // The first stroke runs left to right at y about 50; the second runs top to bottom at x
        // about 50, crossing it.
        strokes.add(10, 50);
        strokes.add(50, 52);
        strokes.add(90, 50);
        strokes.endStroke();
        strokes.add(50, 10);
        strokes.add(51, 50);
        strokes.add(50, 90);
        strokes.endStroke();

        String candidates = SimpleRecognizer.getInstance().recognize(strokes);
        // The best candidate is 十, with + in second place.
        assertEquals('十', candidates.charAt(0));
        assertEquals('+', candidates.charAt(1));
    }

    @Test
    public void strokesLongerThanTheFirstBufferKeepTheirPoints() {
        HandWritingRecognizer recognizer = new HandWritingRecognizer();
        recognizer.init(RuntimeEnvironment.getApplication(), null);
        // Limited to one candidate, so the whole result is a single character.
        recognizer.setMaxCandidateNumber(1);

        // 80 points of a stroke down the middle, then a short stroke across: 164 values, more
        // than the 128 the collection starts with
        HandWritingRecognizer.RecognizeStrokeCollection strokes = new HandWritingRecognizer.RecognizeStrokeCollection();
        for (int y = 0; y < 80; y++) {
            // y runs from 10 to 168 in steps of 2.
            strokes.add(100, 10 + 2 * y);
        }
        strokes.endStroke();
        strokes.add(60, 120);
        strokes.add(140, 120);
        strokes.endStroke();

        assertEquals("⊥", recognizer.recognize(strokes));
    }
}
