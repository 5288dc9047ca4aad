import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the engine's well, its settled blocks and falling piece, the next and held pieces, and
 * SCORE, LEVEL and LINES. After the game is over it shows bluelava.backBuffer, where the engine
 * drew the score box.
 */
public final class GameView {
    private Image image;
    private int cell;
    private int wellX;
    private int wellY;
    private int panelX;

    /**
     * Sizes the cells to the height and draws the fixed parts once into the view's own image.
     */
    public final void setSize(int w, int h) {
        // Cells fit the height with 4 px spare: a height of 160 gives (160 - 4) / 20 = 7.
        this.cell = (h - 4) / GameEngine.HEIGHT;
        this.wellX = 2;
        // The pixels left over are split above and below: 160 - 140 = 20, so wellY is 10.
        this.wellY = (h - this.cell * GameEngine.HEIGHT) / 2;
        // The panel starts 4 px right of the well: 2 + 70 + 4 = 76 with 7 px cells.
        this.panelX = this.wellX + this.cell * GameEngine.WIDTH + 4;
        this.image = Image.createImage(w, h);
        Graphics g = this.image.getGraphics();
        ImageUtil.drawGradient(g, w, h, 2);
        g.setColor(0);
        g.fillRect(this.wellX, this.wellY, this.cell * GameEngine.WIDTH, this.cell * GameEngine.HEIGHT);
        // These are black boxes for NEXT and HOLD. The previews are drawn into them at y 29 and 61
        // with 5 px cells.
        g.fillRect(this.panelX, 19, 26, 16);
        g.fillRect(this.panelX, 51, 26, 16);
        ImageUtil.fontSmall.drawString(g, "NEXT", this.panelX, 10, 0);
        ImageUtil.fontSmall.drawString(g, "HOLD", this.panelX, 42, 0);
        ImageUtil.fontSmall.drawString(g, "SCORE", this.panelX, 74, 0);
        ImageUtil.fontSmall.drawString(g, "LEVEL", this.panelX, 98, 0);
        ImageUtil.fontSmall.drawString(g, "LINES", this.panelX, 122, 0);
    }

    public final void paint(Graphics g, GameEngine engine) {
        if(engine.phase == 2) {
            g.drawImage(bluelava.backBuffer, 0, 0, 20);
            return;
        }

        g.drawImage(this.image, 0, 0, 20);
        // Full rows flash white while they wait to go.
        boolean flash = System.currentTimeMillis() / 100L % 2L == 0L;

        for(int y = 0; y < GameEngine.HEIGHT; ++y) {
            for(int x = 0; x < GameEngine.WIDTH; ++x) {
                int block = engine.well[y][x];
                if(block != 0) {
                    g.setColor(engine.phase == 1 && flash && engine.fullRows[y] ? 0xffffff : GameEngine.COLOURS[block - 1]);
                    // One pixel less leaves a gap line between cells.
                    g.fillRect(this.wellX + x * this.cell, this.wellY + y * this.cell, this.cell - 1, this.cell - 1);
                }
            }
        }

        if(engine.phase == 0) {
            // Drawn only in play. Once locked, the piece is part of the well and would be drawn
            // twice.
            this.drawPiece(g, engine.piece, engine.shape, this.wellX + engine.pieceX * this.cell, this.wellY + engine.pieceY * this.cell, this.cell);
        }

        // The pivot sits 8 px in, so a -1 offset still falls inside the 26 px box.
        this.drawPiece(g, engine.next, GameEngine.SHAPES[engine.next], this.panelX + 8, 29, 5);
        if(engine.held >= 0) {
            this.drawPiece(g, engine.held, GameEngine.SHAPES[engine.held], this.panelX + 8, 61, 5);
        }

        ImageUtil.fontMedium.drawString(g, Integer.toString(engine.score), this.panelX, 84, 0);
        ImageUtil.fontMedium.drawString(g, Integer.toString(engine.level), this.panelX, 108, 0);
        ImageUtil.fontMedium.drawString(g, Integer.toString(engine.lines), this.panelX, 132, 0);
    }

    /**
     * Draws the four cells of a piece whose pivot cell has its top-left corner at (x, y).
     */
    private void drawPiece(Graphics g, int piece, int[] cells, int x, int y, int size) {
        g.setColor(GameEngine.COLOURS[piece]);
        for(int i = 0; i < 8; i += 2) {
            g.fillRect(x + cells[i] * size, y + cells[i + 1] * size, size - 1, size - 1);
        }
    }

    public final void dispose() {
        this.image = null;
    }
}
