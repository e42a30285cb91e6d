/*
 * Checks the drawing helpers by reading pixels back from images made in the started host:
 * nearest-pixel scaling of a 6x4 RGB image down and up, and a bitmap font whose glyph cells each
 * carry their own grey.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ImageScaler and BitmapFont, on the images of the host that runs the MIDlet.
 */
public class DrawingTest {
	@BeforeClass
	public static void launch() throws Exception {
		Host.start();
	}

	@Test
	public void scaleTakesTheNearestSourcePixelDownAndUp() {
		int[] source = new int[6 * 4];
		for (int i = 0; i < source.length; i++) {
			// Each of the 24 pixels gets a distinct colour, and 23 * 0x0A0B0C still fits in 24
			// bits, so the alpha-free value from Host.pixel compares whole.
			source[i] = i * 0x0A0B0C;
		}
		Image input = Image.createRGBImage(source, 6, 4, false);
		int[][] sizes = { { 4, 3 }, { 9, 7 } };
		for (int s = 0; s < sizes.length; s++) {
			int w = sizes[s][0], h = sizes[s][1];
			Image output = ImageScaler.scale(input, w, h, false);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// The expected pixel is the floor of x * 6 / w and y * 4 / h; at 4x3, x = 3
					// and y = 2 give column 4, row 2, index 16.
					assertEquals(w + "x" + h + " at " + x + "," + y,
							source[y * 4 / h * 6 + x * 6 / w],
							Host.pixel(output, x, y));
				}
			}
		}
	}

	// cells.png: 12 cells of 64x64, cell k plain grey 0x15 * (k + 1); no cell is white. Each line
	// fits the view, past which drawText clips.
	@Test
	public void eachCharacterIsCutFromItsOwnCellAndMeasuredAsDrawn() {
		String[] lines = { " 01234", "56789:" };
		int[] widths = { 176, 360 };
		double[] scales = { 1.0, 0.5 };
		for (int v = 0; v < widths.length; v++) {
			for (int s = 0; s < scales.length; s++) {
				String at = "width " + widths[v] + ", scale " + scales[s];
				BitmapFont font = new BitmapFont(widths[v], widths[v], 0, scales[s]);
				assertTrue(font.loadImage("/cells.png", scales[s]));
				Image image = Image.createImage(widths[v], widths[v]);
				for (int l = 0; l < lines.length; l++) {
					int y = l * widths[v] / 2;
					font.drawText(image.getGraphics(), lines[l], 0, y);
					int x = 0;
					for (int k = 0; k < lines[l].length(); k++) {
						// Each character is probed at the middle of its own measured width, one
						// row below the line's top, so a glyph cut from the wrong cell or placed
						// off its advance shows the wrong grey.
						int w = font.measureText(lines[l].substring(k, k + 1));
						assertEquals(at + ", '" + lines[l].charAt(k) + "'",
								0x151515 * (6 * l + k + 1), Host.pixel(image, x + w / 2, y + 1));
						x += w;
					}
					int end = font.measureText(lines[l]);
					assertEquals(at, 0x151515 * (6 * l + 6), Host.pixel(image, end - 1, y + 1));
					assertEquals(at, 0xFFFFFF, Host.pixel(image, end, y + 1));
				}
			}
		}
	}
}
