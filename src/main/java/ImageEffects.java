import javax.microedition.lcdui.Image;

/**
 * Pixel operations on images.
 */
public class ImageEffects {

	/**
	 * Nearest-neighbour scaling to w by h; processAlpha keeps the source's transparency, as in
	 * Image.createRGBImage.
	 */
	public static Image resizeImage(Image src, int w, int h, boolean processAlpha) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		int[] in = new int[sw * sh];
		src.getRGB(in, 0, sw, 0, 0, sw, sh);
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Integer scaling picks the source pixel: with sw 100 and w 50, x 3 reads column 6.
			int row = (y * sh / h) * sw;
			for (int x = 0; x < w; x++) {
				out[y * w + x] = in[row + x * sw / w];
			}
		}
		return Image.createRGBImage(out, w, h, processAlpha);
	}
}
