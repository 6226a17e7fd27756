/*
 * AsrGrammar fills the AsrCommon hooks with stubs: init, getType and both write overloads return 0
 * without reading the session or buffer.
 */
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.Session;

public class AsrGrammar extends AsrCommon {

	public AsrGrammar(IAsrHandler handler) {
		super(handler);
	}

	@Override
	protected final int init(Session session) {
		return 0;
	}

	@Override
	protected final int getType() {
		return 0;
	}

	@Override
	protected final int write(Session session, byte[] buffer) {
		return 0;
	}

	@Override
	protected final int write(Session session, byte[] buffer, int length) {
		return 0;
	}
}
