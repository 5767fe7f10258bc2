// Stands in for AdSize of Facebook Audience Network (audience-network-sdk).
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int height;

    private AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
