/*
 * Checks that firing the bottom-right button, reached with DOWN then RIGHT, finishes the MIDlet
 * and leaves the canvas thread read at start no longer alive.
 */
package base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitFinishesTheMidletAndEndsTheCanvasThread() throws Exception {
		Host.start();
		Thread thread = (Thread) Host.get(Host.midlet, "thread");
		Host.press(Canvas.DOWN);
		Host.press(Canvas.RIGHT);
		Host.press(Canvas.FIRE);
		assertTrue(Host.midlet.isFinished());
		assertFalse(thread.isAlive());
	}
}
