/*
 * Stand-in for the listener of the outside voice-interaction SDK's agent (AIUIAgent): it hears the
 * agent's events.
 */
package com.iflytek.aiui;

public interface AIUIListener {

    void onEvent(AIUIEvent event);
}
