// Stands in for MaxError of the AppLovin SDK (com.applovin:applovin-sdk).
package com.applovin.mediation;

/**
 * Has no members, unlike the SDK's MaxError.
 */
public interface MaxError {
}
