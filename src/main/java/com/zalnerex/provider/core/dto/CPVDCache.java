package com.zalnerex.provider.core.dto;

/**
 * One key-value entry of the shared CPVD cache.
 */
public class CPVDCache {

    private String key;
    private String value;

    public CPVDCache(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
