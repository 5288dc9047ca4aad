import java.util.Random;

import javax.microedition.lcdui.Display;

/**
 * The game itself: a well 10 wide and 20 high, the seven four-block pieces, gravity, full rows,
 * score and level. Moves come from the key thread and GameScreen's repeat timer as well as the
 * engine's own thread, so everything that changes the well is synchronized. The engine holds its
 * thread rather than extending Thread, whose resume() is final on Java SE.
 */
public final class GameEngine implements Runnable {
    public static final int WIDTH = 10;
    public static final int HEIGHT = 20;
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean downHeld;
    public static volatile boolean pauseRequested;

    /**
     * Cell offsets {x0, y0, x1, y1, ...} from each piece's pivot, as it spawns: I, O, T, S, Z, J,
     * L. The O piece does not turn.
     */
    static final int[][] SHAPES = {
        {-1, 0, 0, 0, 1, 0, 2, 0},
        {0, -1, 1, -1, 0, 0, 1, 0},
        {-1, 0, 0, 0, 1, 0, 0, -1},
        {-1, 0, 0, 0, 0, -1, 1, -1},
        {-1, -1, 0, -1, 0, 0, 1, 0},
        {-1, -1, -1, 0, 0, 0, 1, 0},
        {1, -1, -1, 0, 0, 0, 1, 0}
    };
    static final int[] COLOURS = {0x00e0e0, 0xe0e000, 0xa000e0, 0x00e000, 0xe00000, 0x2040ff, 0xff8000};

    // 0 is empty; a settled block holds its piece number plus one.
    int[][] well = new int[HEIGHT][WIDTH];
    boolean[] fullRows = new boolean[HEIGHT];
    int piece;
    int[] shape = new int[8];
    int pieceX;
    int pieceY;
    int next;
    // -1 while nothing is held.
    int held = -1;
    boolean holdUsed;
    int score;
    int level = 1;
    int lines;
    boolean lastWasFour;
    // 0 play, 1 full rows flashing, 2 game over.
    public int phase;
    public boolean acceptingInput = true;
    private volatile boolean paused;
    private volatile boolean running = true;
    private long phaseStart;
    private long lastFall;
    private Random random = new Random();
    private Thread thread = new Thread(this);

    public GameEngine() {
        this.next = this.randomPiece();
        this.spawn(this.randomPiece());
    }

    private int randomPiece() {
        // The shift clears the sign bit, so the remainder is 0..6. nextInt() alone can be negative
        // and would give a negative index.
        return (this.random.nextInt() >>> 1) % SHAPES.length;
    }

    public final void start() {
        this.thread.start();
    }

    public final boolean isAlive() {
        return this.thread.isAlive();
    }

    public final void run() {
        this.lastFall = System.currentTimeMillis();

        while(this.running) {
            try {
                // This gives about 50 passes a second. Fall and clear timings are measured against
                // the clock, so they are only as fine as this sleep.
                Thread.sleep(20L);
            } catch(InterruptedException ignore) {
            }

            long now = System.currentTimeMillis();
            // While paused the timers follow the clock. After a resume the piece does not fall at
            // once, and a flash or game-over wait starts over.
            if(this.paused || pauseRequested) {
                this.lastFall = now;
                this.phaseStart = now;
            } else {
                this.step(now);
                bluelava.requestRepaint();
            }
        }
    }

    private synchronized void step(long now) {
        if(this.phase == 0) {
            if(now - this.lastFall >= this.fallDelay()) {
                this.lastFall = now;
                if(!this.shift(0, 1)) {
                    this.lock();
                }
            }
        } else if(this.phase == 1) {
            if(now - this.phaseStart >= GameScreen.clearDelay) {
                this.removeFullRows();
                this.phase = 0;
                this.acceptingInput = true;
                this.spawn(this.nextPiece());
            }
        } else if(now - this.phaseStart >= 3000L) {
            this.running = false;
            Display.getDisplay(bluelava.instance).callSerially(new Runnable() {
                public final void run() {
                    bluelava.newGame();
                }
            });
        }
    }

    /**
     * GameScreen.dropDelay at level 1, 60 ms less each level, never under 100 ms.
     */
    final int fallDelay() {
        // With dropDelay 800, level 1 is 800 ms and level 5 is 560. Level 13 would be 80 and is
        // held at 100.
        int delay = GameScreen.dropDelay - (this.level - 1) * 60;
        return delay < 100 ? 100 : delay;
    }

    private int nextPiece() {
        int type = this.next;
        this.next = this.randomPiece();
        return type;
    }

    /**
     * Puts a new piece of this type at the top. When it overlaps the settled blocks, the game is
     * over.
     */
    final synchronized void spawn(int type) {
        this.piece = type;
        // shape is the engine's own array, never a row of SHAPES.
        System.arraycopy(SHAPES[type], 0, this.shape, 0, 8);
        this.pieceX = 4;
        this.pieceY = 1;
        this.holdUsed = false;
        // Overlap at spawn is the only way the game ends.
        if(!this.fits(this.shape, this.pieceX, this.pieceY)) {
            this.phase = 2;
            this.acceptingInput = false;
            this.phaseStart = System.currentTimeMillis();
            Settings.playSound("gameover", 0);
            ImageUtil.drawScoreBox(Strings.text[Strings.GAME_OVER], this.score, this.level, this.lines);
        }
    }

    private boolean fits(int[] cells, int x, int y) {
        for(int i = 0; i < 8; i += 2) {
            int cx = x + cells[i];
            int cy = y + cells[i + 1];
            // Bounds are checked before the well is read, so an off-well cell never indexes the
            // array.
            if(cx < 0 || cx >= WIDTH || cy < 0 || cy >= HEIGHT || this.well[cy][cx] != 0) {
                return false;
            }
        }

        return true;
    }

    private boolean shift(int dx, int dy) {
        // No moves while rows flash or after game over.
        if(this.phase != 0 || !this.fits(this.shape, this.pieceX + dx, this.pieceY + dy)) {
            return false;
        }

        this.pieceX += dx;
        this.pieceY += dy;
        return true;
    }

    /**
     * Turns the piece a quarter: clockwise when dir is 1, counter-clockwise when -1.
     */
    private void turn(int dir) {
        // Piece 1 is O, which does not turn.
        if(this.phase != 0 || this.piece == 1) {
            return;
        }

        int[] turned = new int[8];
        for(int i = 0; i < 8; i += 2) {
            // (x, y) becomes (-dir*y, dir*x). With y growing down and dir 1, the cell (1, 0) to
            // the right goes to (0, 1) below, a clockwise turn.
            turned[i] = -dir * this.shape[i + 1];
            turned[i + 1] = dir * this.shape[i];
        }

        // A turn that does not fit is dropped; no other position is tried.
        if(this.fits(turned, this.pieceX, this.pieceY)) {
            this.shape = turned;
        }
    }

    public final synchronized void rotate() {
        this.turn(1);
    }

    public final synchronized void onAltKey() {
        this.turn(-1);
    }

    public final synchronized void moveLeft() {
        this.shift(-1, 0);
    }

    public final synchronized void moveRight() {
        this.shift(1, 0);
    }

    /**
     * Soft drop: one row, one point.
     */
    public final synchronized void moveDown() {
        if(this.shift(0, 1)) {
            ++this.score;
        }
    }

    /**
     * Hard drop: two points a row, and the piece locks at once.
     */
    public final synchronized void onFireKey() {
        if(this.phase != 0) {
            return;
        }

        // For example, falling six rows scores 12 before the lock.
        while(this.shift(0, 1)) {
            this.score += 2;
        }

        this.lock();
    }

    /**
     * Swaps the falling piece with the held one, once a piece.
     */
    public final synchronized void onZeroKey() {
        if(this.phase != 0 || this.holdUsed) {
            return;
        }

        // The first hold takes the next piece, and a new next is drawn.
        int type = this.held < 0 ? this.nextPiece() : this.held;
        this.held = this.piece;
        this.spawn(type);
        // Set after spawn, which clears it.
        this.holdUsed = true;
    }

    /**
     * Settles the piece. Full rows then flash for GameScreen.clearDelay ms and score; otherwise the
     * next piece comes.
     */
    private void lock() {
        for(int i = 0; i < 8; i += 2) {
            // Stored as piece + 1, since 0 marks an empty cell.
            this.well[this.pieceY + this.shape[i + 1]][this.pieceX + this.shape[i]] = this.piece + 1;
        }

        Settings.playSound("lock", 0);
        int count = 0;
        for(int y = 0; y < HEIGHT; ++y) {
            this.fullRows[y] = true;
            for(int x = 0; x < WIDTH; ++x) {
                if(this.well[y][x] == 0) {
                    this.fullRows[y] = false;
                }
            }

            if(this.fullRows[y]) {
                ++count;
            }
        }

        if(count == 0) {
            this.spawn(this.nextPiece());
            return;
        }

        this.phase = 1;
        this.acceptingInput = false;
        this.phaseStart = System.currentTimeMillis();
        // Scored at the level before these rows count: two rows at level 3 give 300 * 3 = 900.
        this.score += new int[] {100, 300, 500, 800}[count - 1] * this.level;
        if(count < 4) {
            Settings.playSound("clear", 0);
        } else {
            // A second four in a row plays its own sound.
            Settings.playSound(this.lastWasFour ? "tetrisx2" : "tetris", 0);
        }

        // Any clear of fewer than four rows breaks the run.
        this.lastWasFour = count == 4;
        this.lines += count;
        // Ten rows make a level, so 25 lines is level 3. The level never drops.
        int newLevel = 1 + this.lines / 10;
        if(newLevel > this.level) {
            this.level = newLevel;
            Settings.playSound("levelup", 0);
        }
    }

    private void removeFullRows() {
        int to = HEIGHT - 1;
        // Kept rows move down from the bottom. to is never above from, so a row is read before
        // anything is copied onto it.
        for(int from = HEIGHT - 1; from >= 0; --from) {
            if(!this.fullRows[from]) {
                System.arraycopy(this.well[from], 0, this.well[to], 0, WIDTH);
                --to;
            }

            this.fullRows[from] = false;
        }

        for(; to >= 0; --to) {
            // Rows left over at the top become empty.
            this.well[to] = new int[WIDTH];
        }
    }

    public final synchronized void pause() {
        this.paused = true;
    }

    public final synchronized void resume() {
        // Both flags clear, so either kind of pause ends here.
        this.paused = false;
        pauseRequested = false;
    }

    public final void dispose() {
        // The thread ends at its next pass through the loop.
        this.running = false;
    }
}
