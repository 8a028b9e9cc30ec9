import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

/**
 * Writes an image as a baseline JPEG: YCbCr with no subsampling, the standard quantisation tables
 * scaled by the quality (1 to 100) and the standard Huffman tables.
 */
public class JpegEncoder {
	/**
	 * Natural (row by row) index of each position in zigzag order.
	 */
	static final int[] ZIGZAG = { 0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26,
			33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22,
			15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63 };

	/**
	 * Quantisation tables at quality 50, in natural order.
	 */
	static final int[] LUMINANCE = {
			16, 11, 10, 16, 24, 40, 51, 61,
			12, 12, 14, 19, 26, 58, 60, 55,
			14, 13, 16, 24, 40, 57, 69, 56,
			14, 17, 22, 29, 51, 87, 80, 62,
			18, 22, 37, 56, 68, 109, 103, 77,
			24, 35, 55, 64, 81, 104, 113, 92,
			49, 64, 78, 87, 103, 121, 120, 101,
			72, 92, 95, 98, 112, 100, 103, 99 };
	static final int[] CHROMINANCE = {
			17, 18, 24, 47, 99, 99, 99, 99,
			18, 21, 26, 66, 99, 99, 99, 99,
			24, 26, 56, 99, 99, 99, 99, 99,
			47, 66, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99 };

	/**
	 * Standard Huffman tables: 16 code counts by length, then the symbols.
	 */
	static final int[] DC_LUMINANCE = { 0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0,
			0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b };
	static final int[] AC_LUMINANCE = { 0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 125,
			0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
			0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
			0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
			0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
			0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
			0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
			0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
			0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
			0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
			0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
			0xf9, 0xfa };
	static final int[] DC_CHROMINANCE = { 0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0,
			0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b };
	static final int[] AC_CHROMINANCE = { 0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 119,
			0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
			0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
			0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
			0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
			0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
			0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
			0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
			0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
			0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
			0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
			0xf9, 0xfa };

	/**
	 * Huffman tables as DHT stores them: 16 code counts by length, then the symbols. In order:
	 * DC and AC for luminance, then DC and AC for chrominance.
	 */
	static final int[][] HUFFMAN = { DC_LUMINANCE, AC_LUMINANCE, DC_CHROMINANCE, AC_CHROMINANCE };
	/**
	 * DHT class and id bytes: high nibble 0 for DC and 1 for AC, low nibble the table id.
	 * Luminance uses tables 0 and chrominance uses tables 1, as in SOS.
	 */
	static final int[] HUFFMAN_ID = { 0x00, 0x10, 0x01, 0x11 };

	/**
	 * cos[x * 8 + u] = C(u) / 2 * cos((2x + 1) u pi / 16), with C(0) = 1 / sqrt(2).
	 */
	static double[] cos;

	OutputStream out;
	int[][] quant = new int[2][64];
	int[][] codes = new int[4][256];
	int[][] sizes = new int[4][256];
	int[] predictor = new int[3];
	/**
	 * Work arrays for one block, kept so that no block allocates.
	 */
	double[] tmp = new double[64];
	int[] q = new int[64];
	int bitBuffer, bitCount;

	public JpegEncoder(Image image, int quality, OutputStream out) throws IOException {
		this.out = out;
		if (cos == null) {
			cos = new double[64];
			for (int x = 0; x < 8; x++)
				for (int u = 0; u < 8; u++)
					cos[x * 8 + u] = (u == 0 ? Math.sqrt(0.5) : 1) / 2 * Math.cos((2 * x + 1) * u * Math.PI / 16);
		}
		int w = image.getWidth();
		int h = image.getHeight();
		if (quality < 1) quality = 1;
		if (quality > 100) quality = 100;
		// Quality 80 gives scale 40, so a luminance entry of 16 becomes (16 * 40 + 50) / 100 = 6.
		// Quality 25 gives scale 200.
		int scale = quality < 50 ? 5000 / quality : 200 - 2 * quality;

		write(new int[] { 0xFF, 0xD8, 0xFF, 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0 });
		// Length: 2 bytes for itself, plus for each of the two tables one id byte and 64 eight-bit
		// values.
		write(new int[] { 0xFF, 0xDB, 0, 2 + 2 * 65 });
		for (int t = 0; t < 2; t++) {
			out.write(t);
			for (int i = 0; i < 64; i++) {
				int q = ((t == 0 ? LUMINANCE : CHROMINANCE)[i] * scale + 50) / 100;
				// A table entry must fit in 8 bits, and a zero would make encodeBlock divide by
				// zero.
				quant[t][i] = Math.max(1, Math.min(255, q));
			}
			// The file needs zigzag order; quant stays in natural order for encodeBlock.
			for (int i = 0; i < 64; i++) out.write(quant[t][ZIGZAG[i]]);
		}
		// SOF0 header: 8-bit samples, height then width in 16 bits, and three components sampled
		// 1x1. Component 1 uses quant table 0; components 2 and 3 use table 1.
		write(new int[] { 0xFF, 0xC0, 0, 17, 8, h >> 8, h, w >> 8, w, 3, 1, 0x11, 0, 2, 0x11, 1, 3, 0x11, 1 });
		int length = 2;
		// Each table adds its id byte plus its 16 counts and its symbols.
		for (int t = 0; t < 4; t++) length += 1 + HUFFMAN[t].length;
		write(new int[] { 0xFF, 0xC4, length >> 8, length });
		for (int t = 0; t < 4; t++) {
			out.write(HUFFMAN_ID[t]);
			write(HUFFMAN[t]);
			// Canonical codes: each length's codes follow the last shorter one, shifted left.
			int code = 0;
			// The symbols start after the 16 counts.
			int k = 16;
			// For DC luminance there is no 1-bit code, one 2-bit code 00, then 010 to 110 at 3
			// bits, then 1110.
			for (int len = 1; len <= 16; len++, code <<= 1) {
				for (int i = 0; i < HUFFMAN[t][len - 1]; i++, k++, code++) {
					codes[t][HUFFMAN[t][k]] = code;
					sizes[t][HUFFMAN[t][k]] = len;
				}
			}
		}
		// SOS header: component 1 takes DC/AC tables 0, components 2 and 3 take tables 1. Spectral
		// range 0 to 63 with approximation 0 is baseline.
		write(new int[] { 0xFF, 0xDA, 0, 12, 3, 1, 0x00, 2, 0x11, 3, 0x11, 0, 63, 0 });

		// One strip of 8 rows; the last strip may hold fewer rows.
		int[] strip = new int[w * 8];
		double[][] block = new double[3][64];
		// The progress fields count strips.
		ImageProperty.fsize = (h + 7) / 8;
		PhotoCanvas.progressbar = true;
		for (int by = 0; by < h; by += 8) {
			int rows = Math.min(8, h - by);
			image.getRGB(strip, 0, w, 0, by, w, rows);
			for (int bx = 0; bx < w; bx += 8) {
				// Blocks past the right or bottom edge repeat the last column or row.
				for (int i = 0; i < 64; i++) {
					// With w 10 and bx 8, column 5 of the block reads min(13, 9) = 9.
					int p = strip[Math.min(i / 8, rows - 1) * w + Math.min(bx + i % 8, w - 1)];
					int r = (p >> 16) & 0xFF;
					int g = (p >> 8) & 0xFF;
					int b = p & 0xFF;
					// Y is shifted by -128 so it centres on zero; Cb and Cr are centred already
					// because their +128 offset is left out.
					block[0][i] = 0.299 * r + 0.587 * g + 0.114 * b - 128;
					block[1][i] = -0.168736 * r - 0.331264 * g + 0.5 * b;
					block[2][i] = 0.5 * r - 0.418688 * g - 0.081312 * b;
				}
				for (int c = 0; c < 3; c++) encodeBlock(block[c], c);
			}
			ImageProperty.fpos = by / 8 + 1;
			ImageProperty.calc();
		}
		while (bitCount != 0) writeBits(1, 1);
		write(new int[] { 0xFF, 0xD9 });
		ImageProperty.fpos = 1;
		ImageProperty.fsize = 1;
	}

	/**
	 * Transforms, quantises and Huffman-codes one 8x8 block of component c.
	 */
	void encodeBlock(double[] f, int c) throws IOException {
		for (int y = 0; y < 8; y++) {
			for (int u = 0; u < 8; u++) {
				double s = 0;
				// Separable DCT: rows into tmp first, then columns below.
				for (int x = 0; x < 8; x++) s += f[y * 8 + x] * cos[x * 8 + u];
				tmp[y * 8 + u] = s;
			}
		}
		for (int v = 0; v < 8; v++) {
			for (int u = 0; u < 8; u++) {
				double s = 0;
				for (int y = 0; y < 8; y++) s += tmp[y * 8 + u] * cos[y * 8 + v];
				// Rounds halves up: 2.5 becomes 3 and -2.5 becomes -2.
				q[v * 8 + u] = (int) Math.floor(s / quant[c == 0 ? 0 : 1][v * 8 + u] + 0.5);
			}
		}
		// t selects the DC table and t + 1 the AC table; Cb and Cr share tables 2 and 3.
		int t = c == 0 ? 0 : 2;
		int dc = q[0];
		// DC is coded as the difference from the previous block of the same component. With no
		// restart markers, predictor starts at 0 once per image.
		writeValue(t, 0, dc - predictor[c]);
		predictor[c] = dc;
		int run = 0;
		for (int i = 1; i < 64; i++) {
			int v = q[ZIGZAG[i]];
			if (v == 0) {
				run++;
			} else {
				// Each full 16 zeros before a nonzero value costs one ZRL (0xF0), since a run
				// field holds only 0 to 15.
				for (; run > 15; run -= 16) writeBits(codes[t + 1][0xF0], sizes[t + 1][0xF0]);
				writeValue(t + 1, run << 4, v);
				run = 0;
			}
		}
		// Trailing zeros end with EOB; a block whose last coefficient is nonzero writes none.
		if (run > 0) writeBits(codes[t + 1][0], sizes[t + 1][0]);
	}

	/**
	 * Writes the code of symbol plus the size of v, then v in that many bits (negative values
	 * as v - 1).
	 */
	void writeValue(int table, int symbol, int v) throws IOException {
		int size = 0;
		// size is the bit length of |v|: for v = -5 it is 3.
		for (int a = Math.abs(v); a > 0; a >>= 1) size++;
		writeBits(codes[table][symbol | size], sizes[table][symbol | size]);
		// -5 is written as -5 + 8 - 1 = 2, that is 010.
		writeBits(v < 0 ? v + (1 << size) - 1 : v, size);
	}

	/**
	 * Writes the low n bits of value, most significant first; a 0xFF byte is followed by 0.
	 */
	void writeBits(int value, int n) throws IOException {
		for (int i = n - 1; i >= 0; i--) {
			bitBuffer = (bitBuffer << 1) | ((value >> i) & 1);
			if (++bitCount == 8) {
				out.write(bitBuffer);
				// A 0x00 after 0xFF keeps decoders from reading data as a marker.
				if (bitBuffer == 0xFF) out.write(0);
				bitBuffer = 0;
				bitCount = 0;
			}
		}
	}

	void write(int[] bytes) throws IOException {
		for (int i = 0; i < bytes.length; i++) out.write(bytes[i]);
	}
}
