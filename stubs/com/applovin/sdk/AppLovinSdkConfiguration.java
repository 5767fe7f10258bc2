// Stands in for AppLovinSdkConfiguration of the AppLovin SDK (com.applovin:applovin-sdk).
package com.applovin.sdk;

/**
 * Has no members here, unlike the SDK's.
 */
public interface AppLovinSdkConfiguration {
}
