package com.obreno.wawapak.item.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Decodes an animated GIF written by the JDK's encoder: an interlaced frame of random 256-colour
 * pixels (12-bit codes, full code tables and clear codes), a plain frame of long one-colour runs
 * (codes used in the step that defines them), and a small frame with a transparent colour drawn
 * over the one before it.
 */
@RunWith(RobolectricTestRunner.class)
public class GIFDecodeTest {
	static final int W = 100, H = 60;

	static final IndexColorModel PALETTE;
	static {
		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		for (int i = 0; i < 256; i++) {
			r[i] = (byte) i;
			g[i] = (byte) (i * 7);
			b[i] = (byte) (255 - i);
		}
		PALETTE = new IndexColorModel(8, 256, r, g, b);
	}

	static BufferedImage randomImage(int w, int h, long seed) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, PALETTE);
		Random random = new Random(seed);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.getRaster().setSample(x, y, 0, random.nextInt(256));
			}
		}
		return img;
	}

	static BufferedImage stripedImage(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, PALETTE);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.getRaster().setSample(x, y, 0, (y / 7 * 13 + x / 40) % 256);
			}
		}
		return img;
	}

	static IIOMetadata frameMetadata(ImageWriter writer, BufferedImage img, int left, int top, boolean transparent0)
			throws Exception {
		IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
		String format = meta.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			IIOMetadataNode node = (IIOMetadataNode) nodes.item(i);
			if (node.getNodeName().equals("ImageDescriptor")) {
				node.setAttribute("imageLeftPosition", String.valueOf(left));
				node.setAttribute("imageTopPosition", String.valueOf(top));
			} else if (node.getNodeName().equals("GraphicControlExtension")) {
				node.setAttribute("transparentColorFlag", String.valueOf(transparent0).toUpperCase());
				node.setAttribute("transparentColorIndex", "0");
			}
		}
		meta.setFromTree(format, root);
		return meta;
	}

	@Test
	public void decodesFramesInOrderAndComposesTransparentFrame() throws Exception {
		BufferedImage first = randomImage(W, H, 1);
		BufferedImage second = stripedImage(W, H);
		BufferedImage patch = randomImage(20, 10, 3);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
		ImageWriteParam interlaced = writer.getDefaultWriteParam();
		interlaced.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		ImageWriteParam plain = writer.getDefaultWriteParam();
		plain.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
		writer.writeToSequence(new IIOImage(first, null, frameMetadata(writer, first, 0, 0, false)), interlaced);
		writer.writeToSequence(new IIOImage(second, null, frameMetadata(writer, second, 0, 0, false)), plain);
		writer.writeToSequence(new IIOImage(patch, null, frameMetadata(writer, patch, 30, 20, true)), plain);
		writer.endWriteSequence();
		out.close();

		GIFDecode decode = new GIFDecode();
		decode.read(new ByteArrayInputStream(bytes.toByteArray()));

		assertPixels(first, decode.getFrame(0));
		assertPixels(second, decode.getFrame(1));
		Bitmap third = decode.getFrame(2);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				boolean inPatch = x >= 30 && x < 50 && y >= 20 && y < 30;
				int index = inPatch ? patch.getRaster().getSample(x - 30, y - 20, 0) : 0;
				int expected = inPatch && index != 0 ? PALETTE.getRGB(index) : second.getRGB(x, y);
				assertEquals("frame 2 pixel " + x + "," + y, expected, third.getPixel(x, y));
			}
		}

		assertSame(decode.getFrame(1), decode.next());
		assertSame(decode.getFrame(2), decode.next());
		assertSame(decode.getFrame(0), decode.next());
	}

	static void assertPixels(BufferedImage expected, Bitmap actual) {
		assertEquals(W, actual.getWidth());
		assertEquals(H, actual.getHeight());
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), actual.getPixel(x, y));
			}
		}
	}
}
