package com.ellaza.meldeza.launcher.models.bean;

/**
 * The route a voice query planned (QasResult's driveResult).
 */
public class DriveResult {
}
