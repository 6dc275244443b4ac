// Stand-in for JAI 1.1, which no registry here serves: only the "fileload" operation, read with
// javax.imageio.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JAI {

    /**
     * "fileload" reads the file named by the first parameter; null where it can't be read as an
     * image.
     */
    public static PlanarImage create(String opName, ParameterBlock pb) {
        if (!opName.equals("fileload")) {
            throw new IllegalArgumentException("Unsupported operation " + opName);
        }
        try {
            BufferedImage image = ImageIO.read(new File((String) pb.getObjectParameter(0)));
            return image == null ? null : new PlanarImage(image);
        } catch (IOException ex) {
            return null;
        }
    }
}
