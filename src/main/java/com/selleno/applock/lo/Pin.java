package com.selleno.applock.lo;

/**
 * The PIN lock started below API 23. PinWithFingerprint guards its fingerprint code by API level,
 * so the same screen serves.
 */
public class Pin extends PinWithFingerprint {
}
