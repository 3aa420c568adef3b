/*
 * Plays the game activity by drawing its surface view into a display-sized bitmap and classifying
 * pixels by exact colour. The drawables are solid placeholder colours: one per mouse kind, one per
 * reward, and one each for the paw, background and text. The helpers build on each other: pixels()
 * feeds find(), which gives one colour's bounding box. animal() picks the first mouse colour
 * present, whole() keeps the box only when it touches no screen edge, and catchAnimal() draws
 * until such a box appears, then taps its centre. The tests treat each frame() call as one game
 * step. game and surface are set by startGame() and paused after each test so the timer stops.
 */
package us.PrineRia.MouseForCat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The game screen, seen as a person would: frames are drawn from the surface and read pixel by
 * pixel, using the placeholder colours of the drawables, and taps go through the activity's touch
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivity3Test {
    /**
     * The three arrays are parallel by index: animal i is drawn in MICE[i], its reward in
     * REWARDS[i], and it pays COINS[i]; for example, index 1 pays 3 coins.
     */
    private static final int[] MICE = {0xFF606060, 0xFF8B4513, 0xFF6A0DAD};
    private static final int[] REWARDS = {0xFFFFD700, 0xFFFF8C00, 0xFF00B050};
    private static final int[] COINS = {1, 3, 5};
    private static final int PAW = 0xFFFF69B4, BACKGROUND2 = 0xFFD5F5D5, TEXT = 0xFF000000;

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    private ActivityController<MainActivity3> game;
    private Activity3Surface surface;

    private void startGame() {
        game = Robolectric.buildActivity(MainActivity3.class).setup();
        // The surface is the only child of the content frame, so it is taken from there instead of
        // by an id.
        surface = (Activity3Surface) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void stopGame() {
        if (game != null) {
            // Tests that pause the game themselves set game to null so it is not paused twice.
            game.pause();
        }
    }

    private Bitmap frame() {
        // Sized to the display so the whole screen, edges included, lands in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(surface.getResources().getDisplayMetrics().widthPixels,
                surface.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int[] pixels(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        // The stride equals the width, so pixel (x, y) sits at index y * width + x.
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        return pixels;
    }

    /** Where the coin count's black text is. */
    private BitSet text(Bitmap frame) {
        int[] pixels = pixels(frame);
        BitSet text = new BitSet();
        for (int i = 0; i < pixels.length; i++) {
            // set(i, boolean) also clears bits, and the match is exact, so only fully opaque black
            // counts as text.
            text.set(i, pixels[i] == TEXT);
        }
        return text;
    }

    /** The box around the pixels of one colour, empty when there are none. */
    private Rect find(Bitmap frame, int color) {
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = pixels(frame);
        // Starts inverted (left = width, right = 0) so the box stays empty until a match. right
        // and bottom are exclusive, hence x + 1; a single pixel at (5, 7) gives (5, 7, 6, 8).
        Rect box = new Rect(width, height, 0, 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] == color) {
                    box.set(Math.min(box.left, x), Math.min(box.top, y), Math.max(box.right, x + 1), Math.max(box.bottom, y + 1));
                }
            }
        }
        return box;
    }

    /** Which animal is on screen, or -1. */
    private int animal(Bitmap frame) {
        // If several mouse colours showed, the lowest index would win.
        for (int i = 0; i < MICE.length; i++) {
            if (!find(frame, MICE[i]).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** The box around the animal when it is wholly on screen, else null. */
    private Rect whole(Bitmap frame, int animal) {
        Rect box = animal < 0 ? null : find(frame, MICE[animal]);
        // The strict comparisons reject a box touching column 0, row 0 or the far edges. Sizes and
        // positions are then compared only for a full body; with width 480, right == 480 means the
        // animal is cut at the right edge.
        return box != null && box.left > 0 && box.top > 0 && box.right < frame.getWidth() && box.bottom < frame.getHeight() ? box : null;
    }

    private void tap(float x, float y) {
        // A down event dispatched to the surface reaches the activity's touch listener; no up
        // event is sent.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Draws frames until the animal is wholly on screen, taps its middle and returns which it was. */
    private int catchAnimal(Rect hit) {
        // 300 frames bound the wait, so a game that never shows a whole animal fails instead of
        // hanging.
        for (int i = 0; i < 300; i++) {
            Bitmap frame = frame();
            int animal = animal(frame);
            Rect box = whole(frame, animal);
            if (box != null) {
                hit.set(box);
                tap(box.centerX(), box.centerY());
                return animal;
            }
        }
        throw new AssertionError("no animal crossed the screen");
    }

    private void destroySurface() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Calls every registered callback as if the system had torn the surface down;
            // bestOnlyRises relies on this to save "best".
            callback.surfaceDestroyed(holder);
        }
    }

    @Test
    public void playOpensTheGameOnTheChosenHousesBackground() {
        // false opens the second house, so play starts the game instead of offering an unlock.
        prefs.edit().putBoolean("house1", false).commit();
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        home.findViewById(R.id.button_right).performClick();
        home.findViewById(R.id.button_play).performClick();
        assertEquals(MainActivity3.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        startGame();
        Bitmap frame = frame();
        // The centre pixel shows the second house's background, so the game draws the house chosen
        // on the home screen.
        assertEquals(BACKGROUND2, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void timerRefreshesTheSurfaceUntilPaused() throws Exception {
        startGame();
        // The timer runs on real time: the sleep lets it fire, and idling the main looper runs the
        // invalidation it posted.
        shadowOf(surface).clearWasInvalidated();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(surface).wasInvalidated());

        game.pause();
        game = null;
        Thread.sleep(100);
        // This idle flushes anything posted before the pause took effect, so the check below only
        // sees posts that happen afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(surface).clearWasInvalidated();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(surface).wasInvalidated());
    }

    @Test
    public void eachFrameMovesTheAnimalAcrossAndANewOneFollows() {
        startGame();
        Rect last = null;
        boolean onScreen = false;
        int moves = 0, trembles = 0, passes = 0;
        // Stops after 400 frames or two full passes, whichever comes first.
        for (int i = 0; i < 400 && passes < 2; i++) {
            Bitmap frame = frame();
            int animal = animal(frame);
            Rect box = whole(frame, animal);
            if (last != null && box != null) {
                // Example: dx 8 and dy 1 passes as a horizontal step with tremble, while dx 7 and
                // dy 2 fails.
                int dx = Math.abs(box.left - last.left), dy = Math.abs(box.top - last.top);
                // speed is 8 px a frame; the tremble adds or takes one pixel on both axes
                assertTrue(dx + " " + dy, (Math.abs(dx - 8) <= 1 && dy <= 1) || (Math.abs(dy - 8) <= 1 && dx <= 1));
                moves++;
                // min(dx, dy) is nonzero only when the tremble moved the animal on its cross axis.
                trembles += Math.min(dx, dy);
            }
            // A pass ends when an animal that was on screen leaves it entirely.
            if (onScreen && animal < 0) {
                passes++;
            }
            onScreen = animal >= 0;
            last = box;
        }
        assertTrue(moves > 20 && trembles > 0);
        assertEquals(2, passes);
    }

    @Test
    public void aHitPaysByAnimalShowsThePawThenTheRewardAndSendsANewAnimal() {
        prefs.edit().putInt("points", 10).commit();
        // ShadowMediaPlayer needs info registered for a source before it can play it; 300 ms lets
        // the sound finish within the one-second idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.coin),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player created, to count them and check their final state.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        startGame();
        Bitmap before = frame();
        Rect hit = new Rect();
        int animal = catchAnimal(hit);
        // For example, catching animal 2 turns 10 into 15.
        assertEquals(10 + COINS[animal], prefs.getInt("points", 0));
        assertEquals(50, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Bitmap first = frame();
        int next = animal(first);
        // With no mouse colour visible, an empty Rect has width 0 and passes the size check.
        Rect entering = next < 0 ? new Rect() : find(first, MICE[next]);
        // The new animal starts outside the screen, one step in at most.
        assertTrue(Math.min(entering.width(), entering.height()) < 10);
        // The text pixels differ because the coin label changed with the catch.
        assertNotEquals(text(before), text(first));
        // Frame 1 reuses first. Frames 1 to 20 show the paw at the tap point, frames 21 to 40 the
        // reward of that animal, and frame 41 neither.
        for (int i = 1; i <= 41; i++) {
            int pixel = (i == 1 ? first : frame()).getPixel(hit.centerX(), hit.centerY());
            if (i <= 40) {
                assertEquals("frame " + i, i <= 20 ? PAW : REWARDS[animal], pixel);
            } else {
                assertTrue(pixel != PAW && pixel != REWARDS[animal]);
            }
        }
        // The coin sound played once and its player was released when it ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aMissShowsOnlyThePaw() {
        prefs.edit().putInt("points", 10).commit();
        startGame();
        // Before the first frame every animal waits outside the screen.
        tap(100, 100);
        for (int i = 1; i <= 21; i++) {
            // The paw lasts exactly 20 frames: frame 21 no longer shows it.
            assertEquals(i <= 20, frame().getPixel(100, 100) == PAW);
        }
        assertEquals(10, prefs.getInt("points", 0));
        // A miss adds no coins and never vibrates.
        assertEquals(0, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void bestOnlyRises() {
        prefs.edit().putInt("best", 100).commit();
        startGame();
        int coins = COINS[catchAnimal(new Rect())];
        // The session's take, at most 5 coins, is below 100, so saving keeps the higher best.
        destroySurface();
        assertEquals(100, prefs.getInt("best", 0));

        prefs.edit().putInt("best", 0).commit();
        // With best reset to 0, the same session's coins now become the best.
        destroySurface();
        assertEquals(coins, prefs.getInt("best", 0));
    }
}
