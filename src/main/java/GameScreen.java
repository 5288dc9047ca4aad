/*
 * Runs the play screen. startOrResume builds a GameEngine and a GameView on first use, loading the
 * game's MIDI sounds between loading steps, and on later calls it resumes the existing engine;
 * startThread then launches the engine once. Key presses reach the engine only after the
 * post-entry countdown has run out and while the engine accepts input. Direction keys also set the
 * static held flags in GameEngine, which a shared repeat Timer polls to repeat the move until
 * keyReleased clears them. onExit cancels that timer and disposes both the engine and the view.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Screen {
    public GameEngine gameThread;
    public GameView boardView;
    /**
     * Set true by startThread and false by onEnter and onExit; pauseGame and checkPauseKey act
     * only while it is set.
     */
    public static boolean running;
    public static byte keyRepeatState;
    public static int moveDelay;
    public static int dropDelay;
    public static int lockDelay;
    public static int clearDelay;
    public static int spawnDelay;
    public static int lineClearDelay;
    public static int softDropStep;
    public static int moveStep;
    public static int rotateStep;
    public static int fallStep;
    public static boolean gameOver;
    public static byte soundMode;
    /**
     * Holds at most one repeat timer. A new key press replaces it, and it is cleared by its own
     * task when no key is held or by onExit.
     */
    public static Timer repeatTimer;
    /**
     * Set to 2 on entry and lowered by each tick; keyPressed swallows keys while it is above zero.
     */
    public static int countdown;

    public final void onEnter(Object payload) {
        super.ready = true;
        running = false;
        // Keys other than pause are ignored until tick has run twice.
        countdown = 2;
    }

    public final void onExit() {
        running = false;
        // The timer is cancelled first so its task cannot call moves on the engine after the
        // engine below is disposed and nulled.
        if(repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }

        if(this.gameThread != null) {
            this.gameThread.dispose();
            this.gameThread = null;
        }

        if(this.boardView != null) {
            this.boardView.dispose();
            this.boardView = null;
        }
    }

    public final void startOrResume() {
        // The engine and the view are created together, so paint can use boardView whenever
        // gameThread is non-null.
        if(this.gameThread == null) {
            bluelava.loadingStep();

            // A failing load jumps to the empty catch, so the remaining sounds are skipped, but
            // the engine and view are still created.
            try {
                bluelava.loadingStep();
                Settings.loadSound("resource:go.mid", "audio/midi", 1, 0, "gamestart");
                bluelava.loadingStep();
                Settings.loadSound("resource:over.mid", "audio/midi", 1, 0, "gameover");
                bluelava.loadingStep();
                Settings.loadSound("resource:clr.mid", "audio/midi", 1, 0, "clear");
                bluelava.loadingStep();
                Settings.loadSound("resource:t.mid", "audio/midi", 1, 0, "tetris");
                bluelava.loadingStep();
                Settings.loadSound("resource:tx2.mid", "audio/midi", 1, 0, "tetrisx2");
                bluelava.loadingStep();
                Settings.loadSound("resource:lvl.mid", "audio/midi", 1, 0, "levelup");
                bluelava.loadingStep();
                Settings.loadSound("resource:lck.mid", "audio/midi", 1, 0, "lock");
                bluelava.loadingStep();
            } catch(Exception ignore) {
            }

            this.gameThread = new GameEngine();
            this.boardView = new GameView();
            this.boardView.setSize(bluelava.screenWidth(), bluelava.screenHeight());
        } else {
            this.gameThread.resume();
        }
    }

    public final void startThread() {
        // Requires startOrResume to have created the engine first. The isAlive check keeps a
        // running engine from being started again, and running is set only when a start happens
        // here.
        if(!this.gameThread.isAlive()) {
            this.gameThread.start();
            bluelava.onGameStarted();
            running = true;
        }
    }

    public final void pauseGame() {
        if(this.gameThread != null && running) {
            this.gameThread.pause();
        }
    }

    public final void checkPauseKey() {
        // Pushes the "paused" screen only if play has started and nothing is paused yet. The flag
        // is then read again, so the engine is told to pause whenever bluelava.paused is set.
        if(running && !bluelava.paused) {
            bluelava.pushScreen("paused", null);
        }

        if(bluelava.paused) {
            GameEngine.pauseRequested = true;
        }
    }

    public final void paint(Graphics g, boolean firstPaint) {
        if(this.gameThread != null) {
            this.boardView.paint(g, this.gameThread);
            // The menu softkey label is drawn over the board only while the engine's phase is 0.
            if(this.gameThread.phase == 0) {
                ImageUtil.fontSmall.drawString(g, Strings.text[Strings.SOFTKEY_MENU], 2, bluelava.screenHeight() - 12, 0);
            }
        }

    }

    public final boolean keyPressed(int keyCode) {
        // Returns false while paused and true otherwise, including for keys swallowed by the
        // countdown or ignored because the engine is not accepting input.
        if(bluelava.paused) {
            return false;
        } else if(countdown > 0) {
            return true;
        } else {
            if(this.gameThread.acceptingInput) {
                // Each action has two or more key codes. A move happens once at the press itself;
                // the held flag and the repeat timer add the repeats.
                switch(keyCode) {
                    case 1:
                    case 12:
                        this.gameThread.rotate();
                        break;
                    case 2:
                    case 18:
                        this.gameThread.moveDown();
                        GameEngine.downHeld = true;
                        this.startRepeatTimer();
                        break;
                    case 3:
                    case 14:
                        this.gameThread.moveLeft();
                        GameEngine.leftHeld = true;
                        this.startRepeatTimer();
                        break;
                    case 4:
                    case 16:
                        this.gameThread.moveRight();
                        GameEngine.rightHeld = true;
                        this.startRepeatTimer();
                        break;
                    case 5:
                    case 13:
                    case 15:
                    case 17:
                    case 21:
                        this.gameThread.onFireKey();
                        break;
                    case 10:
                        this.gameThread.onZeroKey();
                        break;
                    case 11:
                    case 19:
                    case 20:
                        this.gameThread.onAltKey();
                        break;
                    case 24:
                        this.checkPauseKey();
                }
            }

            return true;
        }
    }

    public final boolean keyReleased(int keyCode) {
        // Only the flags are cleared here. The repeat task sees this on its next run and cancels
        // its timer when no direction is held.
        switch(keyCode) {
            case 2:
            case 18:
                GameEngine.downHeld = false;
                break;
            case 3:
            case 14:
                GameEngine.leftHeld = false;
                break;
            case 4:
            case 16:
                GameEngine.rightHeld = false;
        }

        return true;
    }

    public final boolean tick() {
        // The count keeps falling below zero, so onCountdownFinished fires only on the tick that
        // reaches exactly 0. With the 2 set by onEnter, that is the second tick.
        --countdown;
        if(countdown == 0) {
            bluelava.onCountdownFinished();
        }

        return true;
    }

    public final void startRepeatTimer() {
        // Cancelling an earlier timer keeps a single repeater alive, so a new press never doubles
        // the repeat rate.
        if(repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }

        // Scheduled with 200 and 50, the first repeat comes 200 ms after the press and further
        // moves follow every 50 ms, on the timer's own thread.
        repeatTimer = new Timer();
        // repeats the held direction key until it is released
        repeatTimer.schedule(new TimerTask() {
            // Captured when the task is built, just after the new Timer was stored above, so it
            // names this task's own timer even after a later press replaces the static field.
            private final Timer timer = GameScreen.repeatTimer;

            public final void run() {
                // When several flags are set, left wins over right and right over down; each run
                // makes only one move.
                if(GameEngine.leftHeld) {
                    GameScreen.this.gameThread.moveLeft();
                } else if(GameEngine.rightHeld) {
                    GameScreen.this.gameThread.moveRight();
                } else if(GameEngine.downHeld) {
                    GameScreen.this.gameThread.moveDown();
                } else {
                    // Once no key is held, the timer cancels itself and clears the shared
                    // reference, unless a new press has already put a new timer there.
                    this.timer.cancel();
                    if(GameScreen.repeatTimer == this.timer) {
                        GameScreen.repeatTimer = null;
                    }
                }

            }
        }, 200L, 50L);
    }
}
