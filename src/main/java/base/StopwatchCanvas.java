/*
 * Draws and drives a full-screen stopwatch: a background, a start or pause button and the elapsed
 * time drawn with two bitmap fonts. Time is advanced inside paint, which counts whole seconds from
 * lastTime and carries them into minutes, hours, days and years, so the count only moves when a
 * paint runs. The run loop keeps asking for repaints until the MIDlet's finished flag is set. Key
 * presses move a two-row cursor that picks one of three options, and FIRE acts on the picked one
 * by changing the flags and counters that the next paint reads.
 */
package base;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StopwatchCanvas extends Canvas implements Runnable {
	private QuickStopwatch stopwatch;

	/**
	 * Milliseconds past the last counted second; after a paint while playing it is 0 to 999, and
	 * it is shown only while the time is under an hour.
	 */
	private long milis;
	private long seconds;
	private long minutes;
	private long hours;
	private long days;
	private long years;

	/**
	 * Clock reading at the start of the current uncounted second; FIRE on option 0 sets it so that
	 * counting resumes from milis.
	 */
	private long lastTime;

	/**
	 * While onstart is true and playing is false, paint draws neither the start nor the pause
	 * button.
	 */
	private boolean playing;

	/**
	 * 0 is the wide top button, 1 the lower-left and 2 the lower-right; only updateSelection sets
	 * it.
	 */
	private int selectedOption;

	private BitmapFont smallFont;
	private BitmapFont largeFont;

	private int width, height;
	private Image imgBackground;
	private Image imgBackgroundSelected;

	private Image imgStart;
	private Image imgStartSelected;

	private Image imgPause;
	private Image imgPauseSelected;

	private boolean onstart;
	private int cursorX;
	private int cursorY;

	public StopwatchCanvas(QuickStopwatch stopwatch) {
		setFullScreenMode(true);
		this.stopwatch = stopwatch;
		milis = 0;
		seconds = 0;
		minutes = 0;
		hours = 0;
		days = 0;
		years = 0;

		width = getWidth();
		height = getHeight();

		try {
			imgBackground = Image.createImage("/images/mainScreen.png");
			imgBackgroundSelected = Image
					.createImage("/images/mainScreenSelected.png");

			imgStart = Image.createImage("/images/start.png");
			imgStartSelected = Image.createImage("/images/startSelected.png");

			imgPause = Image.createImage("/images/pause.png");
			imgPauseSelected = Image.createImage("/images/pauseSelected.png");

			// Resize the background to be able to fit the screen
			imgBackground = ImageScaler.scale(imgBackground, width, height,
					false);
			imgBackgroundSelected = ImageScaler.scale(imgBackgroundSelected,
					width, height, false);

			// Button images are scaled to the full screen as well, so they line up with the
			// background when drawn at 0,0 through a clip.
			imgStart = ImageScaler.scale(imgStart, width, height, false);
			imgStartSelected = ImageScaler.scale(imgStartSelected, width,
					height, false);

			imgPause = ImageScaler.scale(imgPause, width, height, false);
			imgPauseSelected = ImageScaler.scale(imgPauseSelected, width,
					height, false);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Both fonts share one strip; the small one halves every metric, e.g. at width 240 a glyph
		// is 64 pixels high in the large font and 32 in the small one.
		largeFont = new BitmapFont(width, height, 0, 1.0);
		largeFont.loadImage("/images/font.png", 1.0);

		smallFont = new BitmapFont(width, height, 0, 0.5);
		smallFont.loadImage("/images/font.png", 0.5);

		selectedOption = 0;
		cursorX = 0;
		cursorY = 0;

		playing = false;

		onstart = false;
	}

	public final void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.drawImage(imgBackground, 0, 0, 20);

		// The selected background is drawn only inside the chosen option's area, so it highlights
		// that option; e.g. on a 240x320 screen option 0 clips to x 24, y 206, 195 by 40.
		if (selectedOption == 0) {
			g.setClip(
					(int) Math.floor(0.1 * width),
					(int) Math.floor(0.64375 * height),
					(int) Math.floor(0.8125 * width),
					(int) Math.floor(0.125 * height));
		} else if (selectedOption == 1) {
			g.setClip(
					(int) Math.floor(0.0625 * width),
					(int) Math.floor(0.78125 * height),
					(int) Math.floor(0.4375 * width),
					(int) Math.floor(0.125 * height));
		} else if (selectedOption == 2) {
			g.setClip(
					(int) Math.floor(0.5 * width),
					(int) Math.floor(0.78125 * height),
					(int) Math.floor(0.4375 * width),
					(int) Math.floor(0.125 * height));
		}

		g.drawImage(imgBackgroundSelected, 0, 0, 20);

		// Resets the clip so later drawing is not confined to the highlight.
		g.setClip(0, 0, width, height);

		// Before the first start, the start button sits in the top area; its unselected version
		// uses a slightly shorter clip.
		if (!onstart) {
			if (selectedOption == 0) {
				g.setClip((int) Math.floor(0.1 * width),
						(int) Math.floor(0.64375 * height),
						(int) Math.floor(0.8125 * width),
						(int) Math.floor(0.125 * height));
				g.drawImage(imgStartSelected, 0, 0, 20);
				g.setClip(0, 0, width, height);
			} else {
				g.setClip(
						(int) Math.floor(0.1 * width),
						(int) Math.floor(0.64375 * height),
						(int) Math.floor(0.8125 * width),
						(int) Math.floor(0.10625 * height));
				g.drawImage(imgStart, 0, 0, 20);
				g.setClip(0, 0, width, height);
			}
		} else if (playing) {
			if (selectedOption == 0) {
				g.setClip((int) Math.floor(0.1 * width),
						(int) Math.floor(0.64375 * height),
						(int) Math.floor(0.8125 * width),
						(int) Math.floor(0.125 * height));
				g.drawImage(imgPauseSelected, 0, 0, 20);
				g.setClip(0, 0, width, height);
			} else {
				g.setClip(
						(int) Math.floor(0.1 * width),
						(int) Math.floor(0.64375 * height),
						(int) Math.floor(0.8125 * width),
						(int) Math.floor(0.125 * height));
				g.drawImage(imgPause, 0, 0, 20);
				g.setClip(0, 0, width, height);
			}
		}

		long newTime = System.currentTimeMillis();

		if (playing) {
			// milis is the time since the last counted second; while past 999 a second is counted
			// and lastTime moves on by one second, keeping any excess.
			milis = newTime - lastTime;

			// E.g. milis 2350 counts two seconds, leaves 350 and moves lastTime 2000 forward.
			while (milis > 999) {
				milis = milis - 1000;
				lastTime = lastTime + 1000;
				seconds = seconds + 1;

				// Carries cascade: 60 seconds, 60 minutes, 24 hours, then 365 days to a year.
				if (seconds == 60) {
					seconds = 0;
					minutes = minutes + 1;

					if (minutes == 60) {
						minutes = 0;
						hours = hours + 1;

						if (hours == 24) {
							hours = 0;
							days = days + 1;

							if (days == 365) {
								days = 0;
								years = years + 1;
							}
						}
					}
				}
			}
		}

		String textString = "";

		g.setColor(255, 255, 255);

		// Minutes, seconds and hours are padded to two digits; days and years are printed
		// unpadded.
		String sminutes = "";
		String sseconds = "";
		String shours = "";

		if (minutes < 10) {
			sminutes = "0" + minutes;
		} else {
			sminutes = "" + minutes;
		}

		if (seconds < 10) {
			sseconds = "0" + seconds;
		} else {
			sseconds = "" + seconds;
		}

		if (hours < 10) {
			shours = "0" + hours;
		} else {
			shours = "" + hours;
		}

		// Under an hour the large text is mm:ss: and the small millisecond count starts where
		// measureText says it ends, e.g. at width 240 "05:07:" measures 4 digits of 32 plus 2
		// colons of 12, so the milliseconds start at 30 + 152 = 182.
		if (years == 0 && days == 0 && hours == 0) {
			textString = textString + sminutes + ":" + sseconds + ":";
			largeFont.drawText(g, textString,
					width / 8,
					(int) Math.floor(0.3375 * height));
			smallFont
					.drawText(g, milis + "",
							width / 8
									+ largeFont.measureText(textString),
							(int) Math.floor(0.4125 * height));
		} else if (years == 0 && days == 0 && hours != 0) {
			// Under a day the large text is hh:mm: with the seconds in the small font after it.
			textString = textString + shours + ":" + sminutes + ":";
			largeFont.drawText(g, textString,
					width / 8,
					(int) Math.floor(0.3375 * height));
			smallFont.drawText(
					g,
					sseconds,
					width / 8
							+ largeFont.measureText(textString),
					(int) Math.floor(0.4125 * height));
		} else if (years == 0 && days != 0) {
			// From one day on the whole string is in the small font, and its width grows as the
			// unpadded days and years gain digits.
			textString = textString + days + ":" + shours + ":" + sminutes + ":"
					+ sseconds;
			smallFont.drawText(g, textString,
					width / 6,
					(int) Math.floor(0.4125 * height));
		} else if (years != 0) {
			textString = textString + years + ":" + days + ":" + shours + ":"
					+ sminutes + ":" + sseconds;
			smallFont.drawText(g, textString,
					width / 8,
					(int) Math.floor(0.4125 * height));
		}

		// drawText leaves the clip on its last glyph, so it is widened back for the next paint.
		g.setClip(0, 0, width, height);
	}

	/**
	 * Sleeps 1 ms between calls; repaint only queues a paint, so the platform sets the real redraw
	 * rate, and an interrupt prints its trace and ends the loop.
	 */
	public final void run() {
		try {
			while (!stopwatch.isFinished()) {
				Thread.sleep(1);
				repaint();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cursor (1,0) matches no branch and would leave the option unchanged; the key handlers never
	 * move the cursor there.
	 */
	private void updateSelection() {
		if (this.cursorX == 0 && this.cursorY == 0) {
			selectedOption = 0;
		} else if (this.cursorX == 0 && this.cursorY == 1) {
			selectedOption = 1;
		} else if (this.cursorX == 1 && this.cursorY == 1) {
			selectedOption = 2;
		}
	}

	/**
	 * FIRE on 0 toggles running, a start counting on from the milliseconds already shown; on 1 it
	 * clears all counters and returns to the start state; on 2 it ends the app. No repaint here;
	 * the run loop redraws.
	 */
	protected final void keyPressed(int keyCode) {
		// getGameAction maps the device's own keys to FIRE and the four directions.
		int c = getGameAction(keyCode);

		if (c == FIRE) {
			switch (selectedOption) {
			case 0:
				onstart = true;
				// Subtracting milis lets a pause and resume keep the part second already shown.
				lastTime = System.currentTimeMillis() - milis;
				playing = !playing;
				break;
			case 1:
				onstart = false;
				playing = false;
				milis = 0;
				seconds = 0;
				minutes = 0;
				hours = 0;
				days = 0;
				years = 0;
				break;
			case 2:
				// gotoFinished calls destroyApp, which waits for the run loop to return before the
				// app is destroyed.
				largeFont.unload();
				smallFont.unload();
				stopwatch.setFinished();
				stopwatch.gotoFinished();
				break;
			}
		} else if (c == RIGHT) {
			// Only the lower row holds two options, so right and left act only there, while up
			// always returns the cursor to the single top option.
			if (this.cursorY == 1 && this.cursorX == 0) {
				this.cursorX = 1;

				updateSelection();
				repaint();
			}
		} else if (c == LEFT) {
			if (this.cursorY == 1 && this.cursorX == 1) {
				this.cursorX = 0;

				updateSelection();
				repaint();
			}
		} else if (c == DOWN) {
			if (this.cursorY == 0) {
				this.cursorY = 1;

				updateSelection();
				repaint();
			}
		} else if (c == UP) {
			if (this.cursorY == 1) {
				this.cursorX = 0;
				this.cursorY = 0;

				updateSelection();
				repaint();
			}
		}
	}
}
