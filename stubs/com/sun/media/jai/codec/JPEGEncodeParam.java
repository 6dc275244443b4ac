// Stand-in for JAI 1.1, which no registry here serves: the JPEG settings ImageEncoder honours.
package com.sun.media.jai.codec;

public class JPEGEncodeParam {

    float quality = 0.75f;
    // Subsampling factors of components 0 to 2: 2 keeps every second sample.
    int[] horizontalSubsampling = {1, 1, 1};
    int[] verticalSubsampling = {1, 1, 1};
    int restartInterval;

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public void setHorizontalSubsampling(int component, int subsample) {
        horizontalSubsampling[component] = subsample;
    }

    public void setVerticalSubsampling(int component, int subsample) {
        verticalSubsampling[component] = subsample;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }
}
