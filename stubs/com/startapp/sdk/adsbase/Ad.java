// Stands in for Ad of the StartApp SDK (com.startapp:inapp-sdk).
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
