import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

/**
 * Writes an image as an 8-bit RGB PNG. CLDC has no deflater, so the zlib stream holds stored
 * blocks.
 */
public class SeaEncoderPng {
	static int[] crcTable;

	Image image;
	OutputStream out;
	int crc;
	int adler1, adler2;
	/**
	 * Raw bytes still to come in all, and in the current stored block.
	 */
	int remaining, blockLeft;

	public SeaEncoderPng(Image image, OutputStream out) {
		this.image = image;
		this.out = out;
		if (crcTable == null) {
			crcTable = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				// The reflected CRC-32 polynomial used by PNG.
				for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				crcTable[n] = c;
			}
		}
	}

	public void compressPng() throws IOException {
		int w = image.getWidth();
		int h = image.getHeight();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });

		startChunk("IHDR", 13);
		putInt(w);
		putInt(h);
		put(8); // bit depth
		put(2); // colour type: RGB
		put(0);
		put(0);
		put(0);
		endChunk();

		// Each row is a filter byte (0, none) and three bytes a pixel.
		remaining = h * (3 * w + 1);
		// A stored block holds at most 65535 bytes: w 100 and h 100 give 30100 bytes, which fit in
		// one block.
		int blocks = (remaining + 65534) / 65535;
		// Chunk length: 2 zlib header bytes, the data, 5 header bytes per block and the 4-byte
		// Adler-32.
		startChunk("IDAT", 2 + remaining + 5 * blocks + 4);
		// 0x78 0x01 means deflate with a 32K window; 0x7801 is a multiple of 31, as zlib's check
		// requires.
		put(0x78);
		put(0x01);
		adler1 = 1;
		adler2 = 0;
		blockLeft = 0;
		int[] row = new int[w];
		ImageProperty.fsize = h;
		PhotoCanvas.progressbar = true;
		for (int y = 0; y < h; y++) {
			image.getRGB(row, 0, w, 0, y, w, 1);
			data(0);
			for (int x = 0; x < w; x++) {
				// data keeps only the low byte, so alpha is dropped.
				data(row[x] >> 16);
				data(row[x] >> 8);
				data(row[x]);
			}
			ImageProperty.fpos = y + 1;
			ImageProperty.calc();
		}
		// The Adler-32 is written big-endian, after the last block, still inside IDAT.
		putInt((adler2 << 16) | adler1);
		endChunk();

		startChunk("IEND", 0);
		endChunk();
		ImageProperty.fpos = 1;
		ImageProperty.fsize = 1;
	}

	/**
	 * One byte of image data: opens a stored block when the last one is full, and sums Adler-32.
	 */
	void data(int b) throws IOException {
		b &= 0xFF;
		if (blockLeft == 0) {
			blockLeft = Math.min(remaining, 65535);
			// BFINAL is set only on the last block; block type 00 means stored.
			put(blockLeft == remaining ? 1 : 0);
			put(blockLeft);
			put(blockLeft >> 8);
			// NLEN is the one's complement of LEN, written low byte first.
			put(~blockLeft);
			put(~blockLeft >> 8);
		}
		put(b);
		adler1 = (adler1 + b) % 65521;
		adler2 = (adler2 + adler1) % 65521;
		blockLeft--;
		remaining--;
	}

	void startChunk(String type, int length) throws IOException {
		putInt(length);
		// The length is written before the reset, so the CRC covers only the type and the data.
		crc = 0xFFFFFFFF;
		for (int i = 0; i < 4; i++) put(type.charAt(i));
	}

	void endChunk() throws IOException {
		// The CRC starts at all ones and is inverted at the end, as PNG specifies.
		putInt(~crc);
	}

	void putInt(int v) throws IOException {
		put(v >> 24);
		put(v >> 16);
		put(v >> 8);
		put(v);
	}

	/**
	 * Writes one byte of a chunk and adds it to the chunk's CRC-32.
	 */
	void put(int b) throws IOException {
		out.write(b);
		crc = crcTable[(crc ^ b) & 0xFF] ^ (crc >>> 8);
	}
}
