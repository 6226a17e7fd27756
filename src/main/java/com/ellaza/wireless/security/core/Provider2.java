package com.ellaza.wireless.security.core;

/**
 * Common type of the providers held in the {@link ProviderRegistry}.
 */
public interface Provider2 {
}
