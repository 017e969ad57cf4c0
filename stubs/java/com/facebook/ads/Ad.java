package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's ad type (not on Maven Central).
 */
public interface Ad {
}
