/*
 * Single-method callback telling an implementer to set its text.
 */
package com.ellaza.meldeza.launcher.weather.views.interfaces;

public interface ITextListenter {
    void setText();
}
