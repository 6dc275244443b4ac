// Stand-in for JAI 1.1, which no registry here serves: writes a JPEG with javax.imageio, honouring
// JPEGEncodeParam's quality, subsampling and restart interval.
package com.sun.media.jai.codec;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.PlanarImage;

import org.w3c.dom.NodeList;

/**
 * Encodes only a PlanarImage, whereas JAI's ImageEncoder is an interface whose encode takes any
 * RenderedImage; here the image is first flattened onto white when it has alpha or a palette, each
 * subsampling factor becomes the largest factor divided by it (2 against 2 gives 1), and a
 * positive restart interval adds a dri node ahead of sof.
 */
public class ImageEncoder {

    private static final String FORMAT = "javax_imageio_jpeg_image_1.0";
    private final OutputStream out;
    private final JPEGEncodeParam param;

    ImageEncoder(OutputStream out, JPEGEncodeParam param) {
        this.out = out;
        this.param = param;
    }

    public void encode(PlanarImage planar) throws IOException {
        BufferedImage image = planar.getAsBufferedImage();
        // A JPEG holds neither alpha nor a palette.
        if (image.getColorModel().hasAlpha() || image.getColorModel() instanceof IndexColorModel) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(image, 0, 0, Color.WHITE, null);
            image = rgb;
        }

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(param.quality);
        IIOMetadata metadata = writer.getDefaultImageMetadata(
                ImageTypeSpecifier.createFromRenderedImage(image), writeParam);
        IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree(FORMAT);

        // A subsampling factor of 2 against a largest factor of 2 is a sampling factor of 1.
        NodeList specs = tree.getElementsByTagName("componentSpec");
        int maxH = 1, maxV = 1;
        for (int i = 0; i < specs.getLength(); i++) {
            maxH = Math.max(maxH, param.horizontalSubsampling[i]);
            maxV = Math.max(maxV, param.verticalSubsampling[i]);
        }
        for (int i = 0; i < specs.getLength(); i++) {
            IIOMetadataNode spec = (IIOMetadataNode) specs.item(i);
            spec.setAttribute("HsamplingFactor", String.valueOf(maxH / param.horizontalSubsampling[i]));
            spec.setAttribute("VsamplingFactor", String.valueOf(maxV / param.verticalSubsampling[i]));
        }
        if (param.restartInterval > 0) {
            IIOMetadataNode dri = new IIOMetadataNode("dri");
            dri.setAttribute("interval", String.valueOf(param.restartInterval));
            IIOMetadataNode markers = (IIOMetadataNode) tree.getElementsByTagName("markerSequence").item(0);
            markers.insertBefore(dri, tree.getElementsByTagName("sof").item(0));
        }
        metadata.setFromTree(FORMAT, tree);

        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(image, null, metadata), writeParam);
        stream.close();
        writer.dispose();
    }
}
