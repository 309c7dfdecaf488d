// Stand-in for the old JDK JPEG codec, written from this program's callers; the work is done by
// javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
