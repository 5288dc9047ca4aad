/*
 * Help-text reader. onEnter reads the resource at Strings.helpPath into one string, word-wraps it
 * into lines of at most a fixed number of characters and splits them into pages. paint shows one
 * page above a 16-pixel status bar. keyPressed only moves currentPage within 0 to pageCount-1 and
 * asks for a repaint, so wrapping happens once per entry, and lines is dropped on exit.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends Screen {
    public int lineCount;
    public int linesPerPage;
    public int currentPage;
    public int pageCount;
    public int lineHeight;
    public Vector lines;

    public final void onEnter(Object payload) {
        super.ready = true;
        this.lines = new Vector();

        try {
            Image.createImage("/icons.png");
            InputStream in = this.getClass().getResourceAsStream(Strings.helpPath);
            StringBuffer s = new StringBuffer(2048);
            InputStreamReader r = new InputStreamReader(in);
            char[] c = new char[256];

            int read;
            String val;
            while((read = r.read(c, 0, 256)) != -1) {
                for(int k = 0; k < read; ++k) {
                    s.append(c[k]);
                }
            }

            r.close();
            val = s.toString();
            // Wrapping counts characters, not pixels. With a 128-pixel width and an advance of 6,
            // max is 21.
            int max = bluelava.screenWidth() / ImageUtil.fontSmall.charAdvance;
            int endIdx = 0;
            boolean flow = true;
            String word = "";

            // word-wrap the text; a word that did not fit starts the next line
            while(flow || word.length() > 0) {
                String line = "" + word;
                boolean lineEnd = false;
                boolean lineFull = true;
                int length = line.length();

                while(lineFull) {
                    word = "";
                    int wordLen = 0;

                    char ch;
                    while(true) {
                        try {
                            // Reading past the end of the text throws, and that ends both the
                            // current line and the whole flow, but for a word carried over.
                            ch = val.charAt(endIdx++);
                        } catch(IndexOutOfBoundsException ignore) {
                            lineFull = false;
                            flow = false;
                            break;
                        }

                        if(ch == '\n') {
                            lineFull = false;
                            lineEnd = true;
                            break;
                        }

                        // Each word keeps its trailing space, so the space counts towards the line
                        // width.
                        word = word + ch;
                        ++wordLen;
                        if(ch == ' ') {
                            break;
                        }
                    }

                    // A word that would pass max stays in word for the next line. A word longer
                    // than max ends up alone on its own line.
                    if(length + wordLen > max) {
                        break;
                    }

                    line = line + word;
                    length += wordLen;
                    word = "";
                }

                this.lines.addElement(line);
                // At a newline, a carried word gets its own line and a blank line follows. For
                // example, "AB\nCD" becomes "AB", "", "CD".
                if(lineEnd) {
                    // This identity test works because word is always reset to the "" literal when
                    // it is cleared.
                    if(word != "") {
                        this.lines.addElement(word);
                        word = "";
                    }

                    this.lines.addElement("");
                }
            }

            this.lineCount = this.lines.size();
            this.lineHeight = ImageUtil.fontSmall.rowStride;
            // 16 pixels are kept for the status bar.
            this.linesPerPage = (bluelava.screenHeight() - 16) / this.lineHeight;
            this.currentPage = 0;
            // Rounds up, so 25 lines at 10 per page give 3 pages.
            this.pageCount = this.lineCount / this.linesPerPage;
            if(this.linesPerPage * this.pageCount < this.lineCount) {
                ++this.pageCount;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void onExit() {
        this.lines = null;
    }

    public final boolean keyPressed(int keyCode) {
        switch(keyCode) {
            case 1:
            case 3:
                if(this.currentPage > 0) {
                    --this.currentPage;
                    bluelava.requestRepaint();
                }
                break;
            case 2:
            case 4:
                // Paging stops at the first and last page, so nothing repaints at either end.
                if(this.currentPage < this.pageCount - 1) {
                    ++this.currentPage;
                    bluelava.requestRepaint();
                }
                break;
            case 23:
                bluelava.back();
        }

        return true;
    }

    public final void paint(Graphics g, boolean firstPaint) {
        int w = bluelava.screenWidth();
        int h = bluelava.screenHeight();
        int statusY = h - 16;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, statusY);
        int startLine = this.currentPage * this.linesPerPage;
        int endLine = startLine + this.linesPerPage;
        // The last page may hold fewer lines than linesPerPage.
        if(endLine > this.lineCount) {
            endLine = this.lineCount;
        }

        int y = 4;

        for(int idx = startLine; idx < endLine; ++idx) {
            ImageUtil.fontSmall.drawString(g, (String)this.lines.elementAt(idx), 0, y, 0);
            y += this.lineHeight;
        }

        g.setColor(0, 0, 128);
        g.fillRect(0, statusY, w, 16);
        // Shows "page N of M" with N counted from 1.
        ImageUtil.fontMenu.drawString(g, Strings.text[Strings.PAGE] + " " + (this.currentPage + 1) + " " + Strings.text[Strings.OF] + " " + this.pageCount, 0, statusY + 3, 0);
        ImageUtil.fontSmall.drawString(g, Strings.text[Strings.SOFTKEY_BACK], bluelava.screenWidth() - 2, statusY + 3, 2);
    }
}
