/*
 * Loads a glyph strip image from a resource and draws strings by clipping to one character cell
 * and offsetting the strip so the wanted glyph falls inside that cell. One constructor parses a
 * small header followed by embedded image bytes, and the other takes the cell metrics as arguments
 * and treats the whole resource as the image. Both can recolour white palette entries before the
 * image is created. drawString restores the caller's clip after its per-character clipping.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    /**
     * Glyph index 0 corresponds to firstChar, frameWidth and rowStride step through the strip, and
     * charAdvance is the pen step between drawn characters.
     */
    public int firstChar, frameWidth, frameHeight;
    public int charAdvance, rowStride;
    public Image glyphImage;
    public boolean multiRow = false;
    public int columns = 0;

    public BitmapFont (String fileName, int toColor)
    {
        try
        {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream (fileName));
            // The resource must begin with the bytes 'F' and '1'; otherwise the constructor
            // returns with glyphImage left null.
            if (in.readUnsignedByte() != 'F') return;
            if (in.readUnsignedByte() != '1') return;
            this.firstChar    = in.readByte();
            this.frameWidth   = in.readByte();
            this.frameHeight  = in.readByte();
            this.charAdvance  = in.readByte();
            this.rowStride    = in.readByte();

            int length = in.readShort();
            byte[] imageBuffer = new byte[length];
            in.readFully (imageBuffer, 0, length);

            // -1 keeps the original colours, and any other value remaps white in the PNG palette
            // before decoding.
            if (toColor != -1) ImageUtil.remapPngPalette (imageBuffer, 0xffffff, toColor, 100, false);

            this.glyphImage = Image.createImage (imageBuffer, 0, length);

            in.close();
        }
        catch (IOException ioe)
        {
            return;
        }
    }

    public BitmapFont(String file, int cellW, int cellH, int firstChar, boolean multiRow, int columns, int toColor)
    {
        try
        {
            this.firstChar = firstChar;
            this.frameWidth = cellW;
            this.frameHeight = cellH;
            this.charAdvance = cellW;
            this.rowStride = cellH;
            this.columns = columns;
            this.multiRow = multiRow;

            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(file));
            byte[] array = new byte[dis.available()];
            System.out.println("available:" + Integer.toString(array.length));
            dis.readFully(array, 0, array.length);
            dis.close();

            if (toColor != -1) ImageUtil.remapPngPalette(array, 0xffffff, toColor, 100, false);
            this.glyphImage = Image.createImage(array, 0, array.length);
        }
        catch (Exception ex) {}
    }

    // align: 1 centers, 2 right-aligns, anything else draws left-aligned
    public void drawString (Graphics g, String text, int x, int y, int align)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int length = text.length();

        switch (align)
        {
            // Centring shifts x left by half the string's total advance; for example, 5 characters
            // at advance 6 move x left by 15.
            case 1: x -= (charAdvance * length) / 2; break;
            case 2: x -= (charAdvance * length); break;
        }

        for (int i = 0; i < length; i ++)
        {
            int ch = text.charAt(i);
            // Code points 191 and above are lowered by 100, so 199 becomes 99 before firstChar is
            // subtracted.
            if (ch >= 191) ch -= 100;

            ch -= firstChar;

            if (ch > 58) ch = mapChar (ch);

            // A character below firstChar gives a negative index and draws nothing, but the pen
            // still advances, which leaves a gap.
            if (ch >= 0)
            {
                g.setClip (x, y, frameWidth, frameHeight);
                if (multiRow == true && ch >= columns){
                    int row = ch / columns;
                    int col = ch % columns;
                    // Shifting the strip left and up puts cell (row, col) under the one-cell clip;
                    // with 10 columns, index 23 uses row 2, column 3.
                    g.drawImage (glyphImage, x - (col * frameWidth), y - (row * rowStride), 20);
                } else {
                    g.drawImage (glyphImage, x - (ch * frameWidth), y, 20);
                }

            }
            x += charAdvance;
        }
        g.setClip (clipX, clipY, clipW, clipH);
    }


    private int mapChar (int c)
    {
        if (c <= 67) return c;
        switch (c)
        {
            case 0x81: return 92;
        }
        return c;
    }
}
