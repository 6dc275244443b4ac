// Stand-in for JAI 1.1, which no registry here serves: holds an image that JAI.create loaded.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class PlanarImage {

    private final BufferedImage image;

    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getAsBufferedImage() {
        return image;
    }
}
