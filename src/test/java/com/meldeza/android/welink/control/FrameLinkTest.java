package com.meldeza.android.welink.control;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

import org.junit.Test;

/** The WL frames the link reads from the head unit. */
public class FrameLinkTest {

    @Test
    public void aLengthThatNoPayloadFollowsEndsTheStreamWithoutTakingItsSize() throws Exception {
        // a header read out of step: type 9, no extra bytes, length 0x7fffffff, then three bytes
        byte[] bytes = { 'W', 'L', 9, 0, 0x7f, (byte) 0xff, (byte) 0xff, (byte) 0xff, 1, 2, 3 };
        try {
            FrameLink.readFrame(new DataInputStream(new ByteArrayInputStream(bytes)));
            fail("a frame was read");
        } catch (EOFException e) {
            // the stream ended inside the payload
        }
    }
}
