// Stands in for MaxAd of the AppLovin SDK (com.applovin:applovin-sdk).
package com.applovin.mediation;

/**
 * Has no members, unlike the SDK's MaxAd.
 */
public interface MaxAd {
}
