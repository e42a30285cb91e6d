package base;

import javax.microedition.lcdui.Image;

/*
 * Image scaling utility class
 * 
 */
public final class ImageScaler {

	/**
	 * Scales an image to fit in the selected size
	 * 
	 * @param input
	 *            Source Image
	 * @param fullWidth
	 *            Width to scale to
	 * @param fullHeight
	 *            Height to scale to
	 * @param processAlpha
	 *            Whether the alpha channel of the pixels is kept
	 * @return A scaled version of the source image to fit the specified size
	 */
	public static Image scale(Image input, int fullWidth, int fullHeight,
			boolean processAlpha) {
		int[] rgbin = new int[input.getHeight() * input.getWidth()];
		input.getRGB(rgbin, 0, input.getWidth(), 0, 0, input.getWidth(),
				input.getHeight());
		int[] rgbout = new int[fullWidth * fullHeight];

		// Nearest-neighbour stepping: each column advances Ddelt source pixels plus a carried
		// remainder Dirdlt/fullWidth; rows do the same with Dirsta/fullHeight.
		final int Dptra = input.getWidth() * (input.getHeight() / fullHeight)
				- input.getWidth();
		final int Dirsta = input.getHeight() % fullHeight;
		final int Ddelt = input.getWidth() / fullWidth;
		final int Dirdlt = input.getWidth() % fullWidth;
		int Dptr = 0, i = 0;
		int bcnt, ccnt;
		int Ddir = 0;
		// Row error accumulator, kept across rows
		int Drow = 0;

		for (ccnt = fullHeight; ccnt > 0; ccnt--) {
			Ddir = 0;
			for (bcnt = fullWidth; bcnt > 0; bcnt--) {
				rgbout[Dptr++] = rgbin[i];
				i += Ddelt;
				Ddir += Dirdlt;
				if (Ddir >= fullWidth) {
					Ddir -= fullWidth;
					i++;
				}
			}

			// Each output row has already moved i one source row (fullWidth*Ddelt + Dirdlt = source
			// width); Dptra adds the rest of the row step. E.g. 768x64 to 384x32: Ddelt 2, Dptra
			// 768.
			i += Dptra;
			Drow += Dirsta;
			if (Drow >= fullHeight) {
				Drow -= fullHeight;
				i += input.getWidth();
			}
		}

		return Image.createRGBImage(rgbout, fullWidth, fullHeight, processAlpha);
	}
}
