/*
 * Extracts location details from an XML message body by walking it with an XmlPullParser and
 * copying the attributes of each location element into one LocMsgBean. x and y are parsed as
 * doubles, scale as an int, and label, maptype and poiname are kept as text; other attributes and
 * elements are ignored.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Xml;

import com.meldeza.android.welink.wechat.model.LocMsgBean;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public final class LocMsgParser {

    public static LocMsgBean parseLocMsg(String content) {
        LocMsgBean domain = new LocMsgBean();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(content));
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // When several location elements occur, later attribute values overwrite
                        // earlier ones in the same bean.
                        if ("location".equals(parser.getName())) {
                            int count = parser.getAttributeCount();
                            // Attributes are applied in document order, so a value that fails to
                            // parse stops the scan and leaves later attributes unset. For example,
                            // x="1.5" y="n/a" sets x only.
                            for (int i = 0; i < count; ++i) {
                                String name = parser.getAttributeName(i);
                                if ("x".equals(name)) {
                                    String xString = parser.getAttributeValue(i);
                                    double x = Double.parseDouble(xString);
                                    domain.setX(x);
                                } else if ("y".equals(name)) {
                                    String yString = parser.getAttributeValue(i);
                                    double y = Double.parseDouble(yString);
                                    domain.setY(y);
                                } else if ("scale".equals(name)) {
                                    String scaleString = parser.getAttributeValue(i);
                                    int scale = Integer.parseInt(scaleString);
                                    domain.setScale(scale);
                                } else if ("label".equals(name)) {
                                    String labelString = parser.getAttributeValue(i);
                                    domain.setLabel(labelString);
                                } else if ("maptype".equals(name)) {
                                    String maptypeString = parser.getAttributeValue(i);
                                    domain.setMaptype(maptypeString);
                                } else if ("poiname".equals(name)) {
                                    String poinameString = parser.getAttributeValue(i);
                                    domain.setPoiname(poinameString);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }
}
