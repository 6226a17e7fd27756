/*
 * Converts one engine-specific result object into a SpeechResult.
 */
package com.ellaza.meldeza.launcher.views.view.aitalkpage;

public interface ISpeechResultAdapter<Data> {
     SpeechResult adapterSpeechData(Data data);
}
