import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game through GameScreen and the engine, as bluelava joins them. */
public class GameTest {
    /**
     * Indexes into GameEngine.SHAPES; the well marks a locked cell with its type + 1, so 0 is
     * empty.
     */
    static final int I = 0, O = 1, T = 2;

    @BeforeClass
    public static void startGame() {
        Emulator.startToSplash();
    }

    /** A new game, started from the menu; gravity is held unless a test sets dropDelay. */
    @Before
    public void play() {
        // A delay this long keeps the piece still while a test presses keys.
        GameScreen.dropDelay = 1000000;
        // On, so the sound test sees its players start.
        Settings.setSoundEnabled(true);
        Emulator.onEventThread(bluelava::newGame);
        // MENU opens the menu over the splash, and FIRE picks CONTINUE, its first item, which
        // starts the game.
        Emulator.press(Emulator.MENU);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the game to start", () -> GameScreen.running);
    }

    static GameEngine engine() {
        return bluelava.gameScreen.gameThread;
    }

    /** An empty well, nothing held, no score, and a new piece of this type. */
    static GameEngine fresh(int type) {
        GameEngine e = engine();
        // Phase 1 is the row flash and 2 the game over, as the tests below show; the well is
        // replaced only in phase 0.
        Emulator.waitFor("play", () -> e.phase == 0);
        // Under the engine's monitor, so code that locks the engine never sees the reset half
        // done.
        synchronized (e) {
            e.well = new int[GameEngine.HEIGHT][GameEngine.WIDTH];
            e.held = -1;
            e.score = 0;
            e.lines = 0;
            e.level = 1;
            // A new piece starts at row 1, column 4, as the tests below expect.
            e.spawn(type);
        }
        return e;
    }

    /**
     * Fills the bottom n rows but their first cell, then drops an upright I into that column:
     * 16 rows of hard drop, 32 points.
     */
    static void clearRows(int n) {
        GameEngine e = engine();
        Emulator.waitFor("play", () -> e.phase == 0);
        synchronized (e) {
            e.well = new int[GameEngine.HEIGHT][GameEngine.WIDTH];
            // Rows HEIGHT - n to the bottom are filled from column 1 on, leaving column 0 open for
            // the I.
            for (int y = GameEngine.HEIGHT - n; y < GameEngine.HEIGHT; y++) {
                for (int x = 1; x < GameEngine.WIDTH; x++) {
                    e.well[y][x] = 3;
                }
            }
            e.spawn(I);
        }
        Emulator.press(Emulator.UP);
        for (int i = 0; i < 4; i++) {
            Emulator.press(Emulator.LEFT);
        }
        Emulator.press(Emulator.FIRE);
    }

    @Test
    public void piecesFallOneRowAtATimeAndTheNextIsShown() {
        GameEngine e = fresh(T);
        assertTrue(e.next >= 0 && e.next < GameEngine.SHAPES.length);
        GameScreen.dropDelay = 100;
        // The piece starts at row 1, so the first fall reaches row 2.
        Emulator.waitFor("a fall", () -> e.pieceY == 2);
        Emulator.waitFor("a second fall", () -> e.pieceY == 3);
        Emulator.paintTop();
    }

    @Test
    public void arrowsAndFourSixMoveAndHoldingKeepsMoving() {
        GameEngine e = fresh(T);
        Emulator.press(Emulator.LEFT);
        // From column 4, one column per press.
        assertEquals(3, e.pieceX);
        Emulator.press('4');
        assertEquals(2, e.pieceX);
        Emulator.press(Emulator.RIGHT);
        Emulator.press('6');
        assertEquals(4, e.pieceX);

        Emulator.down(Emulator.LEFT);
        Emulator.sleep(500);
        Emulator.up(Emulator.LEFT);
        // Held, it moved on until the wall stopped it.
        assertEquals(1, e.pieceX);
    }

    @Test
    public void downAndEightDropOneRowForOnePoint() {
        GameEngine e = fresh(T);
        Emulator.press(Emulator.DOWN);
        assertEquals(2, e.pieceY);
        Emulator.press('8');
        assertEquals(3, e.pieceY);
        // Two soft drops at one point each.
        assertEquals(2, e.score);
    }

    @Test
    public void upAndTwoTurnClockwiseAndOneNineStarTheOtherWay() {
        GameEngine e = fresh(T);
        int[] spawned = GameEngine.SHAPES[T];
        // Four (x, y) offset pairs; this is the spawned T turned once clockwise.
        int[] clockwise = {0, -1, 0, 0, 0, 1, 1, 0};
        Emulator.press(Emulator.UP);
        assertArrayEquals(clockwise, e.shape);
        Emulator.press('1');
        assertArrayEquals(spawned, e.shape);
        Emulator.press('2');
        assertArrayEquals(clockwise, e.shape);
        Emulator.press('9');
        assertArrayEquals(spawned, e.shape);
        Emulator.press('*');
        // '*' from the spawned shape gives the counter-clockwise turn.
        assertArrayEquals(new int[] {0, 1, 0, 0, 0, -1, -1, 0}, e.shape);
    }

    @Test
    public void fireFiveThreeSevenAndHashDropAtOnceForTwoPointsARow() {
        int[] keys = {Emulator.FIRE, '5', '3', '7', '#'};
        for (int key : keys) {
            GameEngine e = fresh(O);
            Emulator.press(key);
            // The O fell from rows 0-1 to rows 18-19 and locked; a new piece is at the top.
            assertEquals(O + 1, e.well[19][4]);
            assertEquals(O + 1, e.well[18][5]);
            // From row 1 to row 19 is 18 rows, at two points each: 36.
            assertEquals(36, e.score);
            // The new piece is at row 1 again.
            assertEquals(1, e.pieceY);
        }
    }

    @Test
    public void zeroHoldsThePieceOncePerPiece() {
        GameEngine e = fresh(T);
        int next = e.next;
        Emulator.press('0');
        assertEquals(T, e.held);
        assertEquals(next, e.piece);
        // A second hold on the same piece changes nothing.
        Emulator.press('0');
        assertEquals(T, e.held);
        assertEquals(next, e.piece);

        // The next piece may be held once more, and brings the held one back.
        Emulator.press(Emulator.FIRE);
        int current = e.piece;
        Emulator.press('0');
        assertEquals(T, e.piece);
        assertEquals(current, e.held);
    }

    @Test
    public void movesAndTurnsIntoWallsFloorAndBlocksDoNothing() {
        GameEngine e = fresh(I);
        for (int i = 0; i < 5; i++) {
            Emulator.press(Emulator.LEFT);
        }
        assertEquals(1, e.pieceX);
        for (int i = 0; i < 10; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        assertEquals(7, e.pieceX);

        // Upright against the left wall, the I cannot turn flat.
        Emulator.press(Emulator.UP);
        for (int i = 0; i < 10; i++) {
            Emulator.press(Emulator.LEFT);
        }
        assertEquals(0, e.pieceX);
        int[] upright = e.shape.clone();
        Emulator.press('1');
        assertArrayEquals(upright, e.shape);

        e = fresh(O);
        for (int i = 0; i < 20; i++) {
            Emulator.press(Emulator.DOWN);
        }
        // 18 rows at one point each; the extra DOWNs at the floor neither move nor score.
        assertEquals(19, e.pieceY);
        assertEquals(18, e.score);

        e = fresh(T);
        synchronized (e) {
            // One block under the piece and one beside it, so the soft drop, the move right and
            // the turn all collide.
            e.well[2][4] = 1;
            e.well[1][6] = 1;
        }
        int[] spawned = e.shape.clone();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.UP);
        assertEquals(1, e.pieceY);
        assertEquals(4, e.pieceX);
        assertArrayEquals(spawned, e.shape);
    }

    @Test
    public void fullRowsFlashAndGoScoringByLevel() {
        GameEngine e = fresh(O);
        // Points for clearing 1 to 4 rows at once at level 1; each clear also earns 32 for the
        // hard drop.
        int[] points = {100, 300, 500, 800};
        for (int n = 1; n <= 4; n++) {
            int score = e.score;
            clearRows(n);
            // While the full rows flash, input is off and the rows are marked.
            assertEquals(1, e.phase);
            assertFalse(e.acceptingInput);
            assertTrue(e.fullRows[19]);
            Emulator.paintTop();
            Emulator.waitFor("the rows to go", () -> e.phase == 0);
            assertEquals(32 + points[n - 1], e.score - score);
            // Only the I's cells above the cleared rows are left, moved down.
            assertEquals(0, e.well[19][1]);
            assertEquals(n == 4 ? 0 : I + 1, e.well[19][0]);
        }
        // 1 + 2 + 3 + 4 = 10 lines, which reaches level 2.
        assertEquals(10, e.lines);
        assertEquals(2, e.level);
        assertTrue(e.fallDelay() < GameScreen.dropDelay);

        int score = e.score;
        clearRows(1);
        Emulator.waitFor("the row to go", () -> e.phase == 0);
        // One row at level 2 is 100 × 2 = 200, plus 32 for the drop.
        assertEquals(32 + 200, e.score - score);
    }

    @Test
    public void menuHoldsTheWellAndContinuePicksUp() {
        GameEngine e = fresh(T);
        GameScreen.dropDelay = 100;
        Emulator.press(Emulator.MENU);
        assertTrue(bluelava.currentScreen instanceof MainMenuScreen);
        int y = e.pieceY;
        // Even with a 100 ms drop delay the piece must not fall while the menu is up.
        Emulator.sleep(500);
        assertEquals(y, e.pieceY);

        Emulator.press(Emulator.FIRE);
        assertTrue(bluelava.currentScreen instanceof GameScreen);
        Emulator.waitFor("a fall", () -> e.pieceY > y);
    }

    @Test
    public void pauseAndPauseRequestedHoldGravityUntilResume() {
        GameEngine e = fresh(T);
        bluelava.gameScreen.pauseGame();
        // Set after the pause, so only the pause can hold the piece.
        GameScreen.dropDelay = 100;
        Emulator.sleep(400);
        assertEquals(1, e.pieceY);
        e.resume();
        Emulator.waitFor("a fall", () -> e.pieceY == 2);

        // The static flag holds gravity too; resume() releases either hold.
        GameEngine.pauseRequested = true;
        Emulator.sleep(400);
        assertEquals(2, e.pieceY);
        e.resume();
        Emulator.waitFor("a fall", () -> e.pieceY == 3);
    }

    @Test
    public void aPieceWithNoRoomEndsTheGameThenANewOneStarts() {
        GameEngine e = fresh(O);
        synchronized (e) {
            e.score = 1234;
            // The O cannot fit into the single open column, so it locks at the top and the next
            // piece has no room.
            for (int y = 2; y < GameEngine.HEIGHT; y++) {
                for (int x = 0; x < GameEngine.WIDTH - 1; x++) {
                    e.well[y][x] = 4;
                }
            }
        }
        Emulator.press(Emulator.FIRE);
        assertEquals(2, e.phase);
        assertFalse(e.acceptingInput);
        Image shown = Emulator.paintTop();
        int[] shownPixels = new int[128 * 160];
        int[] boxPixels = new int[128 * 160];
        shown.getRGB(shownPixels, 0, 128, 0, 0, 128, 160);
        // While the game is over, the painted screen must equal bluelava.backBuffer pixel for
        // pixel.
        bluelava.backBuffer.getRGB(boxPixels, 0, 128, 0, 0, 128, 160);
        assertArrayEquals(boxPixels, shownPixels);

        Emulator.waitFor("the splash", () -> bluelava.currentScreen instanceof SplashScreen);
        assertNotSame(e, engine());
    }

    private static Player player(String name) throws Exception {
        Player p = (Player) Settings.sounds.get(name);
        // Stopped first, so STARTED afterwards comes from the event under test; a stopped player
        // reports PREFETCHED.
        p.stop();
        return p;
    }

    @Test
    public void eachEventStartsItsSoundOnlyWhenSoundIsOn() throws Exception {
        Player start = player("gamestart");
        // A second new game, which must start "gamestart".
        play();
        assertEquals(Player.STARTED, start.getState());

        Player lock = player("lock");
        Player clear = player("clear");
        fresh(O);
        Emulator.press(Emulator.FIRE);
        assertEquals(Player.STARTED, lock.getState());
        clearRows(1);
        assertEquals(Player.STARTED, clear.getState());

        Player four = player("tetris");
        Player fourTwice = player("tetrisx2");
        clearRows(4);
        assertEquals(Player.STARTED, four.getState());
        // The first four-row clear starts "tetris" only; a second one in a row starts "tetrisx2".
        assertEquals(Player.PREFETCHED, fourTwice.getState());
        clearRows(4);
        assertEquals(Player.STARTED, fourTwice.getState());

        Player level = player("levelup");
        // With 9 lines, one more row reaches 10 and the next level.
        engine().lines = 9;
        clearRows(1);
        assertEquals(Player.STARTED, level.getState());

        Settings.setSoundEnabled(false);
        // Stopped again, so PREFETCHED afterwards shows that nothing was started with sound off.
        lock.stop();
        clear.stop();
        clearRows(1);
        assertEquals(Player.PREFETCHED, lock.getState());
        assertEquals(Player.PREFETCHED, clear.getState());

        Settings.setSoundEnabled(true);
        Player over = player("gameover");
        // Runs that test's steps to reach a game over.
        aPieceWithNoRoomEndsTheGameThenANewOneStarts();
        assertEquals(Player.STARTED, over.getState());
    }
}
