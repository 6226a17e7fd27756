/*
 * Stand-in for the outside speech SDK that the app compiles against: the base of a speech
 * recogniser, which a kind of recognition fills in.
 */
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.Session;

public abstract class AsrCommon {

    protected final IAsrHandler handler;

    protected AsrCommon(IAsrHandler handler) {
        this.handler = handler;
    }

    protected abstract int init(Session session);

    protected abstract int getType();

    protected abstract int write(Session session, byte[] buffer);

    protected abstract int write(Session session, byte[] buffer, int length);
}
