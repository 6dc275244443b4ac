// Stand-in for JAI 1.1, which no registry here serves: only the JPEG encoder.
package com.sun.media.jai.codec;

import java.io.OutputStream;

public class ImageCodec {

    public static ImageEncoder createImageEncoder(String name, OutputStream dst, JPEGEncodeParam param) {
        if (!name.equals("JPEG")) {
            throw new IllegalArgumentException("Unsupported encoder " + name);
        }
        return new ImageEncoder(dst, param);
    }
}
