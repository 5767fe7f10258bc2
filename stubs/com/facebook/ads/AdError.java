// Stands in for AdError of Facebook Audience Network (audience-network-sdk).
package com.facebook.ads;

/**
 * Carries no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
