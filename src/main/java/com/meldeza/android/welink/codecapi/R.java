package com.meldeza.android.welink.codecapi;

public final class R {
	private R(){}
}
