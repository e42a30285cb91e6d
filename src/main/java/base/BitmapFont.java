package base;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws space, digits and ':' from one horizontal glyph strip; charWidths index 0 is space, 1-10
 * the digits, 11 the colon.
 */
public final class BitmapFont {
	private int viewWidth;
	private int viewHeight;

	private int glyphHeight;
	private int glyphStride;
	private int spaceWidth;
	private int digitWidth;
	private int colonWidth;
	private int letterSpacing;
	private int[] charWidths;
	private int colonOffset;

	private Image fontImage;

	/**
	 * @param vw Width of container view.
	 * @param vh Height of container view.
	 * @param ls Spacing between each letter (currently ignored, spacing is 0).
	 * @param ms Scale factor applied to the glyph metrics.
	 */
	public BitmapFont(int vw, int vh, int ls, double ms) {
		viewWidth = vw;
		viewHeight = vh;

		letterSpacing = 0;
		// Metrics follow view width, e.g. width 240 at ms 1: height and stride 64, digit 32, space
		// 16, colon 12, colon offset 30.
		glyphHeight = (int) Math.floor(viewWidth / 3.75 * ms);
		glyphStride = (int) Math.floor(viewWidth / 3.75 * ms);
		colonOffset = (int) Math.floor(viewWidth / 8 * ms);
		colonWidth = (int) Math.floor(0.05 * viewWidth * ms);
		spaceWidth = (int) Math.floor(viewWidth / 15 * ms);
		digitWidth = (int) Math.floor(viewWidth / 7.5 * ms);

		charWidths = new int[12];

		charWidths[0] = spaceWidth;
		for (int i = 1; i < 11; i++) {
			charWidths[i] = digitWidth;
		}

		charWidths[11] = colonWidth;
	}

	// Loads the image specified by path into memory.
	public final boolean loadImage(String path, double ms) {
		try {
			// Unload previous image
			if (fontImage != null)
				fontImage = null;

			// Load font image
			fontImage = Image.createImage(path);

			// Where it differs, the strip is resized to 12 glyph strides by one glyph height to match
			// the metrics, e.g. 384x32 at width 240 and 0.5; at width 240 and 1.0 it stays 768x64.
			if (fontImage.getWidth() != 12 * glyphStride
					|| fontImage.getHeight() != glyphHeight) {
				fontImage = ImageScaler.scale(fontImage, 12 * glyphStride,
						glyphHeight, true);
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// Unloads the image from memory.
	public final void unload() {
		fontImage = null;
	}

	// Draws the text specified by string to the graphics context.
	public final void drawText(Graphics g, String str, int x, int y) {
		int slen = str.length();
		int sprite = 0;
		int width = 0;
		int cx = x;
		int xoffset = 0;

		if (slen == 0) {
			return;
		}

		for (int i = 0; i < slen; i += 1) {
			sprite = str.charAt(i);

			// ' ' (32) maps to 0 and '0'..':' (48..58) to 1..11, matching charWidths.
			if (sprite == ' ') {
				sprite -= 32;
			} else {
				sprite -= 47;
			}

			width = charWidths[sprite];
			// Glyph's x in the strip; the image is drawn shifted left by it so the glyph lands at
			// cx. E.g. '1' at width 240: 16 + 2*64 = 144.
			xoffset = spaceWidth + sprite * glyphStride;

			if (sprite == 11) {
				xoffset = colonOffset + sprite * glyphStride;
			}

			// Set clipping region to single character.
			g.setClip(0, 0, viewWidth, viewHeight);
			g.clipRect(cx, y, width, glyphHeight);

			// Draw font image.
			g.drawImage(fontImage, cx - xoffset, y, 20);

			cx += width + letterSpacing;
		}
	}

	// Returns the width of the text specified by str as it would be
	// drawn with drawText() using the specified character properties.
	public final int measureText(String str) {
		final int slen = str.length();
		int sprite = 0;
		int width = 0;

		if (slen == 0) {
			return 0;
		}

		for (int i = 0; i < slen; i++) {
			sprite = str.charAt(i);

			if (sprite == ' ') {
				sprite -= 32;
			} else {
				sprite -= 47;
			}

			width += charWidths[sprite] + letterSpacing * (slen - 1);
		}

		return width;
	}
}
