package com.selleno.applock.lo;

/**
 * The pattern lock started below API 23. PatternWithFingerprint guards its fingerprint code by API
 * level, so the same screen serves.
 */
public class Pattern extends PatternWithFingerprint {
}
