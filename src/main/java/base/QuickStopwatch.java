/*
 * Runs the stopwatch as a MIDlet: the first startApp shows the canvas and starts a thread on it,
 * and a synchronized finished flag ends that thread's loop.
 */
package base;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class QuickStopwatch extends MIDlet {
	private StopwatchCanvas canvas;
	private Thread thread;
	private boolean started;
	private boolean finished = false;
	
	public QuickStopwatch() {
		canvas = new StopwatchCanvas(this);
	}

	public void startApp() {
		if (!started) {
			started = true;
			Display.getDisplay(this).setCurrent(canvas);
			thread = new Thread(canvas);
			thread.start();
		}
		finished = false;
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		setFinished();
		try {
			// Waits for the canvas loop to see the flag and return before notifying the platform.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		notifyDestroyed();
	}

	public synchronized boolean isFinished() {
		return finished;
	}
	
	public synchronized void setFinished() {
		this.finished = true;
	}

	public void gotoFinished() {
		destroyApp(true);
	}
}
