package base;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts QuickStopwatch in MicroEmulator's headless host, once per test JVM, as the phone's
 * runtime does, and reaches the MIDlet's private state for the tests.
 */
final class Host {
	static QuickStopwatch midlet;
	static StopwatchCanvas canvas;

	static synchronized void start() throws InterruptedException {
		if (midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system",
					"base.QuickStopwatch" });
			midlet = (QuickStopwatch) MIDletBridge.getCurrentMIDlet();
			while (Display.getDisplay(midlet).getCurrent() == null) {
				Thread.sleep(10);
			}
			canvas = (StopwatchCanvas) Display.getDisplay(midlet).getCurrent();
		}
	}

	// Presses the key of a game action, e.g. Canvas.FIRE, through the canvas's key handler.
	static void press(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	private static Field field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	// Returns the RGB of the pixel at x, y, without alpha.
	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
