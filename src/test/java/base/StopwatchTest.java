/*
 * Drives the one launched stopwatch through its canvas's key handler and checks its private
 * counters, read by reflection, and frames painted off screen. A reset before each test brings the
 * clock to zero on the top button, so each test starts from the same state. Timing checks bound
 * the shown time between a lower limit and the wall time measured around the presses.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of one launched MIDlet, driven through its key handler while the host repaints it.
 */
public class StopwatchTest {
	private static final int WHITE = 0xFFFFFF;
	/**
	 * Names of the canvas's long counter fields, smallest unit first; the carry test skips the
	 * first and last.
	 */
	private static final String[] COUNTERS = { "milis", "seconds", "minutes",
			"hours", "days", "years" };

	@BeforeClass
	public static void launch() throws Exception {
		Host.start();
	}

	// Every test begins stopped at zero on the top button: reset from the bottom-left one.
	@Before
	public void reset() throws Exception {
		// DOWN then LEFT reaches the bottom-left button from any of the three, as the moves table
		// below shows; FIRE there resets and UP returns to the top.
		Host.press(Canvas.DOWN);
		Host.press(Canvas.LEFT);
		Host.press(Canvas.FIRE);
		Host.press(Canvas.UP);
	}

	private static long counter(String name) throws Exception {
		return ((Long) Host.get(Host.canvas, name)).longValue();
	}

	// Milliseconds on the clock.
	private static long shown() throws Exception {
		// Minutes are left out, as the timing runs here stay far below one minute.
		return counter("seconds") * 1000 + counter("milis");
	}

	// Starts the clock with FIRE and stops it again after the given time; returns the time it ran.
	private static long runFor(long ms) throws InterruptedException {
		long start = System.currentTimeMillis();
		Host.press(Canvas.FIRE);
		Thread.sleep(ms);
		Host.press(Canvas.FIRE);
		// The wall time spans both presses, so it bounds from above what the clock may show.
		return System.currentTimeMillis() - start;
	}

	private static Image frame() {
		Image image = Image.createImage(Host.canvas.getWidth(),
				Host.canvas.getHeight());
		Host.canvas.paint(image.getGraphics());
		return image;
	}

	@Test
	public void launchShowsTheCanvasAndAResumeStartsNoSecondThread()
			throws Exception {
		assertSame(Host.canvas, Display.getDisplay(Host.midlet).getCurrent());
		Thread thread = (Thread) Host.get(Host.midlet, "thread");
		assertTrue(thread.isAlive());

		// A second startApp, as on a resume, must keep the running thread.
		Host.midlet.startApp();
		assertSame(thread, Host.get(Host.midlet, "thread"));
	}

	@Test
	public void timeCountsWhileRunningNotWhilePausedAndAResumeOrALatePaintLosesNothing()
			throws Exception {
		long ran = runFor(1300);
		Thread.sleep(20);
		long paused = shown();
		// 1300 ms of running must show at least a full second, yet no more than the measured wall
		// time.
		assertTrue("ran " + ran + " ms, shows " + paused, paused >= 1000 && paused <= ran);

		Thread.sleep(1200);
		assertEquals(paused, shown());

		ran = runFor(50);
		Thread.sleep(20);
		long added = shown() - paused;
		assertTrue("ran " + ran + " ms more, added " + added, added >= 40 && added <= ran);

		// A paint held back 2.5 s by the display's event thread still counts all of that time.
		paused = shown();
		// This blocks the event thread, delaying paints while the clock runs 2.7 s; the added time
		// must still reach 2500 ms.
		Display.getDisplay(Host.midlet).callSerially(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
				}
			}
		});
		ran = runFor(2700);
		Thread.sleep(20);
		added = shown() - paused;
		assertTrue("ran " + ran + " ms more, added " + added, added >= 2500 && added <= ran);
	}

	@Test
	public void resetClearsTheClockAndAStartRightAfterCountsFromZero()
			throws Exception {
		runFor(1100);
		// From the top, DOWN selects bottom-left and FIRE resets, clearing every counter and
		// onstart.
		Host.press(Canvas.DOWN);
		Host.press(Canvas.FIRE);
		for (int i = 0; i < COUNTERS.length; i++) {
			assertEquals(COUNTERS[i], 0L, counter(COUNTERS[i]));
		}
		assertEquals(Boolean.FALSE, Host.get(Host.canvas, "onstart"));

		Host.press(Canvas.UP);
		Host.press(Canvas.FIRE);
		// A paint right after the start must not bring in time from before the reset.
		frame();
		assertEquals(0L, counter("seconds"));
		Thread.sleep(1100);
		assertEquals(1L, counter("seconds"));
	}

	@Test
	public void arrowsMoveBetweenTheThreeButtons() throws Exception {
		int w = Host.canvas.getWidth(), h = Host.canvas.getHeight();
		// Centres of the top, bottom-left and bottom-right buttons, and their highlighted colours
		// (startSelected.png, mainScreenSelected.png).
		int[][] centres = { { w * 81 / 160, h * 113 / 160 },
				{ w * 9 / 32, h * 27 / 32 }, { w * 23 / 32, h * 27 / 32 } };
		int[] lit = { 0x40C040, 0x4060A0, 0x4060A0 };
		// Each pair is a key and the selectedOption it must lead to: 0 top, 1 bottom-left, 2
		// bottom-right; UP and RIGHT on the top, and RIGHT and DOWN on bottom-right, change
		// nothing.
		int[][] moves = { { Canvas.UP, 0 }, { Canvas.RIGHT, 0 },
				{ Canvas.LEFT, 0 }, { Canvas.DOWN, 1 }, { Canvas.LEFT, 1 },
				{ Canvas.RIGHT, 2 }, { Canvas.RIGHT, 2 }, { Canvas.DOWN, 2 },
				{ Canvas.LEFT, 1 }, { Canvas.RIGHT, 2 }, { Canvas.UP, 0 } };
		for (int m = 0; m < moves.length; m++) {
			Host.press(moves[m][0]);
			assertEquals("move " + m, moves[m][1],
					((Integer) Host.get(Host.canvas, "selectedOption")).intValue());
			Image image = frame();
			for (int b = 0; b < 3; b++) {
				assertEquals("move " + m + ", button " + b, b == moves[m][1],
						Host.pixel(image, centres[b][0], centres[b][1]) == lit[b]);
			}
		}
	}

	@Test
	public void theTimeIsDrawnLargeThenSmallBySize() throws Exception {
		int w = Host.canvas.getWidth(), h = Host.canvas.getHeight();
		// Rows two pixels into the large and small text lines; at h = 320 they are 110 and 134.
		int largeY = (int) Math.floor(0.3375 * h) + 2;
		int smallY = (int) Math.floor(0.4125 * h) + 2;
		// 00:00: or 01:00: large at w/8; days and years small at w/6 and w/8.
		int afterLarge = w / 8 + new BitmapFont(w, h, 0, 1.0).measureText("00:00:");
		// Each case is hours, days, years, whether large text is drawn, and where the small line
		// starts; here large text appears only while days and years are zero.
		int[][] cases = { { 0, 0, 0, 1, afterLarge }, { 1, 0, 0, 1, afterLarge },
				{ 0, 1, 0, 0, w / 6 }, { 0, 0, 1, 0, w / 8 } };
		for (int c = 0; c < cases.length; c++) {
			Host.set(Host.canvas, "hours", Long.valueOf(cases[c][0]));
			Host.set(Host.canvas, "days", Long.valueOf(cases[c][1]));
			Host.set(Host.canvas, "years", Long.valueOf(cases[c][2]));
			Image image = frame();
			assertEquals("case " + c + " large", cases[c][3] == 1,
					Host.pixel(image, w / 8 + 2, largeY) == WHITE);
			assertEquals("case " + c + " small", WHITE,
					Host.pixel(image, cases[c][4] + 2, smallY));
		}
	}

	@Test
	public void aSecondCarriesFrom364Days235959ToOneYear() throws Exception {
		Host.set(Host.canvas, "days", Long.valueOf(364));
		Host.set(Host.canvas, "hours", Long.valueOf(23));
		Host.set(Host.canvas, "minutes", Long.valueOf(59));
		Host.set(Host.canvas, "seconds", Long.valueOf(59));
		Host.set(Host.canvas, "milis", Long.valueOf(990));
		// Starting 10 ms before day 364 ends, a 100 ms run must roll everything from seconds up
		// into one year.
		runFor(100);
		assertEquals(1L, counter("years"));
		// Seconds through days must be zero; the leftover milliseconds are not checked.
		for (int i = 1; i < COUNTERS.length - 1; i++) {
			assertEquals(COUNTERS[i], 0L, counter(COUNTERS[i]));
		}
	}
}
