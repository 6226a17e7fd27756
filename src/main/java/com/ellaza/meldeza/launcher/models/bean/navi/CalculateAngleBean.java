package com.ellaza.meldeza.launcher.models.bean.navi;

/**
 * A point (degrees) with what the bearing between two points is computed from: its longitude and
 * latitude in radians and the radii of the parallel (Ed) and meridian (Ec) through it.
 */
public class CalculateAngleBean {
    /** Equatorial and polar radius of the earth, metres. */
    private static final double Rc = 6378137;
    private static final double Rj = 6356725;

    public double m_Longitude, m_Latitude;
    public double m_RadLo, m_RadLa;
    public double Ec;
    public double Ed;

    public CalculateAngleBean(double longitude, double latitude) {
        m_Longitude = longitude;
        m_Latitude = latitude;
        // Degrees are turned into radians for the trigonometry, e.g. 90 degrees becomes π/2.
        m_RadLo = longitude * Math.PI / 180.;
        m_RadLa = latitude * Math.PI / 180.;
        // The radius goes in a straight line from Rc at the equator to Rj at the pole, e.g.
        // latitude 45 gives 6367431.
        Ec = Rj + (Rc - Rj) * (90. - m_Latitude) / 90.;
        // The radius of the parallel shrinks with the cosine of latitude, e.g. at 45 degrees about
        // 4502474.
        Ed = Ec * Math.cos(m_RadLa);
    }
}
