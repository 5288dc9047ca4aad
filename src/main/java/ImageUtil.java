/*
 * Drawing and image helpers shared by the screens. drawGradient paints a vertical colour ramp and
 * scatters random tiles over it. The three result panels draw that background into
 * bluelava.backBuffer and then write labelled numbers in the static bitmap fonts, which must be
 * assigned before any panel is drawn. remapPngPalette walks PNG chunks from just after the 8-byte
 * signature, rewrites matching PLTE entries and recomputes that chunk's CRC-32 using a lookup
 * table built on first use.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
	/**
	 * Created at the start of drawGradient when null and set back to null at its end, so every
	 * call draws a new tile pattern.
	 */
	public static Random random;
	public static BitmapFont fontMenu;
	public static BitmapFont fontSmall;
	public static BitmapFont fontMedium;
	public static BitmapFont fontLarge;
	public static BitmapFont fontHeading;

	public static final void drawGradientToImage(Image gradientImage, int startColor) {
		drawGradient(gradientImage.getGraphics(), gradientImage.getWidth(), gradientImage.getHeight(), startColor);
	}

	public static final void drawGradient(Graphics g, int width, int height, int startColor) {
		int offsetX = 0;
		int offsetY = 0;
		if (random == null) {
			random = new Random();
		}

		// The value is lowered by one and clamped at 0, so both 1 and -1 give shade 0. Larger
		// values cycle through shades 0 to 4.
		--startColor;
		if (startColor < 0) {
			startColor = 0;
		}

		// Shade 0 fades red from 0 to 0 and blue from 40 to 255, top to bottom. Each higher shade
		// raises the red end by 51 and lowers the blue end by 51, so shade 4 ends at red 204, blue
		// 51.
		int shade = startColor % 5;
		int redStart = shade * 8;
		int blueStart = 40 - shade * 8;
		int redEnd = shade * 51;
		int blueEnd = 255 - shade * 51;
		// The steps are per row in 16.16 fixed point. For example, a rise of 255 over 160 rows
		// adds about 1.59 per row without floating point.
		int redStep = (redEnd - redStart << 16) / height;
		int blueStep = (blueEnd - blueStart << 16) / height;
		int red = redStart << 16;
		int blue = blueStart << 16;

		// background gradient, colours in 16.16 fixed point
		for(int y = 0; y < height; ++y) {
			g.setColor(red >> 16, 0, blue >> 16);
			g.drawLine(0, y, width, y);
			red += redStep;
			blue += blueStep;
		}

		// Tile colours start 20% below the ramp's end colour and climb back to it over 12 rows.
		// For shade 0, blue runs from 204 to 255 while green rises by 5 per row (327680 is 5 <<
		// 16).
		int tileRedStart = redEnd - redEnd / 5;
		int tileGreen = 0;
		int tileBlueStart = blueEnd - blueEnd / 5;
		int tileRedStep = (redEnd - tileRedStart << 16) / 12;
		int tileGreenStep = 327680;
		int tileBlueStep = (blueEnd - tileBlueStart << 16) / 12;
		int tileRed = tileRedStart << 16;
		int tileBlue = tileBlueStart << 16;
		// The height is split into 11 cells. Each tile is the cell less 2 pixels; starting at
		// offset 1, this leaves a 2-pixel gap between neighbours.
		int cell = height / 11;
		int tileSize = cell - 2;
		int tileY = 1;

		// rows of randomly placed tiles, each channel clamped to 0..255
		for(int row = 0; row <= 12; ++row) {
			g.setColor(tileRed >> 16, tileGreen >> 16, tileBlue >> 16);
			// 16711680 is 255 << 16, the largest value of a channel in fixed point.
			if((tileRed += tileRedStep) > 16711680) {
				tileRed = 16711680;
			} else if(tileRed < 0) {
				tileRed = 0;
			}

			if((tileGreen += tileGreenStep) > 16711680) {
				tileGreen = 16711680;
			} else if(tileGreen < 0) {
				tileGreen = 0;
			}

			if((tileBlue += tileBlueStep) > 16711680) {
				tileBlue = 16711680;
			} else if(tileBlue < 0) {
				tileBlue = 0;
			}

			int tileX = 1;

			for(int col = 0; col <= width / cell; ++col) {
				// nextInt is positive for about half its values, so roughly every other cell gets
				// a tile.
				if(random.nextInt() > 0) {
					g.fillRect(tileX, tileY, tileSize, tileSize);
				}

				tileX += cell;
			}

			tileY += cell;
		}

		random = null;
	}

	public static final void drawStatsPanel(String title,int score, int level, int lines, int efficiency, int power) {
		drawGradientToImage(bluelava.backBuffer, 1);
		Graphics g = bluelava.backBuffer.getGraphics();
		int width = bluelava.screenWidth();
		int height = bluelava.screenHeight();
		// Centres the block, then lifts it by 25 pixels. On a 160-pixel screen the SCORE label
		// lands at y 30.
		int lineY = (height - (12 + 50)) / 2 + 6 - 25;
		int halfWidth = width / 2;
		// columnX is the centre of the left half plus 2; the right column sits halfWidth further
		// on.
		int columnX = halfWidth / 2;
		columnX += 2;
		fontLarge.drawString(g, Strings.text[Strings.STATS_HEADING], halfWidth, 2, 1);
		if(Strings.language.compareTo("fr") != 0) {
			fontLarge.drawString(g, title, halfWidth, 16, 1);
		} else {
			fontLarge.drawString(g, title, halfWidth, 16, 1);
		}

		fontSmall.drawString(g, "SCORE", halfWidth, lineY, 1);
		lineY += 12;
		fontLarge.drawString(g, Integer.toString(score), halfWidth, lineY, 1);
		lineY += 24;
		fontSmall.drawString(g, "LEVEL", columnX, lineY, 1);
		fontSmall.drawString(g, "LINES", halfWidth + columnX, lineY, 1);
		lineY += 12;
		fontLarge.drawString(g, Integer.toString(level), columnX, lineY, 1);
		fontLarge.drawString(g, Integer.toString(lines), halfWidth + columnX, lineY, 1);
		lineY += 24;
		fontSmall.drawString(g, "EFFICIENCY", columnX + 2, lineY, 1);
		fontSmall.drawString(g, "POWER", halfWidth + columnX, lineY, 1);
		lineY += 12;
		fontLarge.drawString(g, Integer.toString(efficiency) + "%", columnX, lineY, 1);
		fontLarge.drawString(g, Integer.toString(power), halfWidth + columnX, lineY, 1);

	}

	public static final void drawScoreBox(String title,int score, int level, int lines) {
		drawGradientToImage(bluelava.backBuffer, 1);
		Graphics g = bluelava.backBuffer.getGraphics();
		int width = bluelava.screenWidth();
		int height = bluelava.screenHeight();
		int lineY = (height - (12 + 28)) / 2 + 6;
		int halfWidth = width / 2;
		int columnX = halfWidth / 2;
		lineY -= 30;
		fontLarge.drawString(g, Strings.text[Strings.SCORE_HEADING], halfWidth, 2, 1);
		if(Strings.language.compareTo("fr") != 0) {
			fontLarge.drawString(g, title, halfWidth, 19, 1);
		} else {
			fontLarge.drawString(g, title, halfWidth, 19, 1);
		}

		fontSmall.drawString(g, "SCORE", halfWidth, lineY, 1);
		lineY += 12;
		fontLarge.drawString(g, Integer.toString(score), halfWidth, lineY, 1);
		lineY += 24;
		fontSmall.drawString(g, "LEVEL", columnX, lineY, 1);
		fontSmall.drawString(g, "LINES", halfWidth + columnX, lineY, 1);
		lineY += 12;
		fontLarge.drawString(g, Integer.toString(level), columnX, lineY, 1);
		fontLarge.drawString(g, Integer.toString(lines), halfWidth + columnX, lineY, 1);
	}

	public static final void drawTimeBox(String title,int score, int time) {
		drawGradientToImage(bluelava.backBuffer, 1);
		Graphics g = bluelava.backBuffer.getGraphics();
		int width = bluelava.screenWidth();
		int height = bluelava.screenHeight();
		int lineY = (height - (12 + 28)) / 2 + 6;
		int halfWidth = width / 2;
		lineY -= 30;
		fontLarge.drawString(g, Strings.text[Strings.TIME_HEADING], halfWidth, 2, 1);
		if(Strings.language.compareTo("fr") != 0) {
			fontLarge.drawString(g, title, halfWidth, 19, 1);
		} else {
			fontLarge.drawString(g, title, halfWidth, 19, 1);
		}
		fontSmall.drawString(g, "TIME", halfWidth, lineY, 1);
		lineY += 12;
		// time is in tenths, so 123 prints as "12.3".
		String timeStr = Integer.toString(time / 10) + "." + Integer.toString(time % 10);
		fontLarge.drawString(g, timeStr, halfWidth, lineY, 1);
		lineY += 24;
		fontSmall.drawString(g, "SCORE", halfWidth, lineY, 1);
		lineY += 12;
		fontLarge.drawString(g, Integer.toString(score), halfWidth, lineY, 1);
	}

	/**
	 * Recolours PLTE entries in the PNG bytes in place. With invert false, entries equal to oldColor
	 * become newColor; with invert true, every other entry does. The PLTE CRC is then rewritten so
	 * the image still decodes. eitherColor is not read.
	 */
	public static final void remapPngPalette(byte[] pngData, int oldColor,int newColor,int eitherColor, boolean invert) {
		int newRed = red(newColor);
		int newGreen = green(newColor);
		int newBlue = blue(newColor);
		int oldRed = red(oldColor);
		int oldGreen = green(oldColor);
		int oldBlue = blue(oldColor);
		int plteOffset;
		// findPngChunk returns the offset of the chunk's 4-byte length field, or 0 if there is
		// none. 0 can mean "absent" because the first chunk starts at 8. Palette entries begin 8
		// bytes after that offset, past the length and type fields.
		if((plteOffset = findPngChunk(pngData, "PLTE")) > 0) {
			long plteLen = readUInt32(pngData, plteOffset);
			int entry = plteOffset + 8;

			// The loop bound reuses plteOffset to hold the end of the palette data. Each entry is
			// 3 bytes: red, green, blue.
			for(plteOffset = (int)(plteOffset + 8 + plteLen); entry < plteOffset; entry += 3) {
				boolean matches = false;
				if(oldRed == unsignedByte(pngData[entry]) && oldGreen == unsignedByte(pngData[entry + 1]) && oldBlue == unsignedByte(pngData[entry + 2])) {
					matches = true;
				}

				if(!invert && matches || invert && !matches) {
					pngData[entry] = (byte)newRed;
					pngData[entry + 1] = (byte)newGreen;
					pngData[entry + 2] = (byte)newBlue;
				}
			}

			// The CRC covers the 4-byte type plus the data, which begin 4 bytes after the chunk
			// start. It is written right after the data, where PNG expects it.
			writeChunkCrc(pngData, plteOffset - (int)plteLen - 4, (int)plteLen + 4);
		}

	}

	private static int findPngChunk(byte[] pngData, String chunkName) {
		int offset = 8;

		boolean found = false;
		// Each step skips a whole chunk: 4 length bytes, 4 type bytes, the data and the 4-byte
		// CRC, hence length + 12. The data must contain the wanted chunk or IEND, since nothing
		// else ends the loop.
		while(!found) {
			String currentName;
			if((currentName = new String(pngData, offset + 4, 4)).compareTo(chunkName) == 0) {
				found = true;
			} else if(currentName.compareTo("IEND") == 0) {
				return 0;
			} else {
				offset = (int)(offset + (readUInt32(pngData, offset) + 12L));
			}
		}

		return offset;
	}

	private static void writeChunkCrc(byte[] pngData, int offset, int length) {
		// The register starts at all ones and is inverted at the end, as in the standard CRC-32
		// that PNG uses. The four result bytes are stored big-endian.
		long crc = updateCrc(4294967295L, pngData, offset, length) ^ 4294967295L;
		pngData[offset + length] = (byte)((crc & 0xff000000L) >>> 24);
		pngData[offset + length + 1] = (byte)((crc & 16711680L) >>> 16);
		pngData[offset + length + 2] = (byte)((crc & 65280L) >>> 8);
		pngData[offset + length + 3] = (byte)(crc & 255L);
	}

	/**
	 * Filled by buildCrcTable on the first updateCrc call; crcTableReady keeps it from being
	 * rebuilt.
	 */
	public static long[] crcTable = new long[256];
	public static boolean crcTableReady = false;

	private static long updateCrc(long crc, byte[] pngData, int offset, int length) {
		long value = crc;
		if(!crcTableReady) {
			buildCrcTable();
		}

		for(int i = offset; i < offset + length; ++i) {
			// Masking with 255 after the XOR drops the sign extension of negative bytes.
			value = crcTable[(int)((value ^ pngData[i]) & 255L)] ^ value >>> 8;
		}

		return value;
	}

	private static void buildCrcTable() {
		for(int n = 0; n < 256; ++n) {
			long c = n;
			for(int k = 0; k < 8; ++k) {
				if((c & 1L) != 0L) {
					// 0xedb88320 is the reflected CRC-32 polynomial, which gives the table that
					// PNG checksums need.
					c = 0xedb88320L ^ c >>> 1;
				} else {
					c >>>= 1;
				}
			}

			crcTable[n] = c;
		}

		crcTableReady = true;
	}
	
	public static final int red(int color) {
		return (color & 16711680) >>> 16;
	}

	public static final int green(int color) {
		return (color & 0xff00) >>> 8;
	}

	public static final int blue(int color) {
		return color & 255;
	}

	public static final long readUInt32(byte[] data, int index) {
		return toUnsignedLong(readInt32(data, index));
	}

	/**
	 * Maps -1 to 255 and leaves 0 to 127 unchanged.
	 */
	public static final int unsignedByte(byte b) {
		return b < 0?256 + b:b;
	}

	/**
	 * Reads four bytes big-endian, the byte order of PNG length fields.
	 */
	public static final int readInt32(byte[] data, int index) {
		return (data[index] & 255) << 24 | (data[index + 1] & 255) << 16 | (data[index + 2] & 255) << 8 | data[index + 3] & 255;
	}

	public static final long toUnsignedLong(int data) {
		// Adds 2^32 to negative values, so -1 becomes 4294967295.
		return data < 0?4294967296L + data:data;
	}
}
