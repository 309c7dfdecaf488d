// Stand-in for the old JDK JPEG codec, written from this program's callers; the work is done by
// javax.imageio.
package com.sun.image.codec.jpeg;

/**
 * Encoding parameters: only the quality, from 0.0 to 1.0.
 */
public class JPEGEncodeParam {

    float quality = 0.75f;

    /**
     * forceBaseline is ignored here, unlike the JDK codec, which then limits quantization tables
     * to baseline values.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
