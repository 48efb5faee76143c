package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (an ad service that cannot be reached here): an ad that
 * is handed to listener callbacks.
 */
public interface Ad {
}
