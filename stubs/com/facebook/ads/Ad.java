// Stands in for Ad of Facebook Audience Network (audience-network-sdk).
package com.facebook.ads;

/**
 * Has no members, unlike the SDK's Ad.
 */
public interface Ad {
}
