package com.galvodex.hiim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Checks a picture that reached the server: its size and its colour (JPEG keeps it within a few steps). */
public final class Pictures {
	private Pictures() {
	}

	public static void assertPicture(byte[] image, int width, int height, int rgb) throws IOException {
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(image));
		assertEquals(width + "x" + height, read.getWidth() + "x" + read.getHeight());
		int got = read.getRGB(width / 2, height / 2);
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Integer.toHexString(got), Math.abs((got >> shift & 0xFF) - (rgb >> shift & 0xFF)) <= 8);
		}
	}
}
