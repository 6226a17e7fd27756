/*
 * Stand-in for the AIUIEvent of the outside voice-interaction SDK that the app compiles against:
 * only what the app reads, the event's type and arguments, its JSON description and its data.
 */
package com.iflytek.aiui;

import android.os.Bundle;

public class AIUIEvent {

    /** What happened: one of AIUIConstant's EVENT_ values. */
    public int eventType;

    /** Its argument: the state (EVENT_STATE), the error code (EVENT_ERROR). */
    public int arg1;

    /** The event's description, JSON. */
    public String info;

    /** The event's data; the results are byte arrays under the ids named in info. */
    public Bundle data;
}
