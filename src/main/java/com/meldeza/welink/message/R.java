package com.meldeza.welink.message;

public final class R {
}
