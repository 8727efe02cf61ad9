/*
 * Starts the real viewer through FractalViewer.main for each test and finds its displayable frame.
 * It then sends synthetic mouse and key events straight to the canvas on the AWT event thread.
 * Results are checked two ways: by text the viewer prints to System.out, which a tee stream copies
 * into a buffer, and by Robot screen captures. The top 300 rows of the canvas hold the Mandelbrot
 * half and the bottom 300 rows the Julia-Fatou half. Drawing runs asynchronously, so pixel checks
 * poll through await, and stop closes the viewer unless the test already disposed it.
 */
package ep1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.java.games.jogl.GLCanvas;

/** Drives the viewer as FractalViewer.main builds it, with AWT events on its canvas, and reads the screen. */
public class FractalViewerTest {
	/**
	 * Colours of the Julia-Fatou half: leftClickPicksC expects SKY_BLUE inside the unit disc,
	 * where points stay bounded, and GOLD outside it.
	 */
	private static final Color GOLD = new Color(230, 179, 77);
	private static final Color SKY_BLUE = new Color(26, 77, 179);

	/**
	 * Holds everything printed since start, so contains-checks see the whole test's output and not
	 * just the latest line.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream originalOut;
	private Frame frame;
	private Component canvas;
	private Robot robot;

	@Before
	public void start() throws Exception {
		originalOut = System.out;
		// Writes each byte to the old stream and the buffer, so the console still shows the
		// output; autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				originalOut.write(b);
				printed.write(b);
			}
		}, true));
		robot = new Robot();
		FractalViewer.main(new String[0]);
		// Frames from earlier tests are disposed and no longer displayable, so the loop keeps the
		// last displayable one.
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable()) {
				frame = f;
			}
		}
		// The canvas is taken to be the frame's first component; mandelbrotAndJuliaCounts casts it
		// to GLCanvas.
		canvas = frame.getComponent(0);
		// A gold bottom-left corner shows the Julia half has been drawn, so tests start from a
		// drawn image.
		await("first drawing", () -> is(shot(), 5, 595, GOLD));
	}

	@After
	public void stop() throws Exception {
		// Quit and close tests already dispose the frame. cleanExit runs on the event thread and
		// finishes before System.out is restored.
		if (frame.isDisplayable()) {
			EventQueue.invokeAndWait(FractalViewer::cleanExit);
		}
		System.setOut(originalOut);
	}

	@Test
	public void startDrawsBothSets() {
		assertEquals("MAC 420 - EP1 - Fractal Viewer", frame.getTitle());
		assertEquals(300, canvas.getWidth());
		assertEquals(600, canvas.getHeight());
		BufferedImage shot = shot();
		assertTrue("c = 0 is a member", is(shot, 220, 150, Color.BLACK));
		assertTrue("1.49i escapes after one step", is(shot, 220, 1, Color.RED));
		assertTrue("0 stays bounded for c = -0.62 - 0.44i, the corner escapes", is(shot, 150, 450, SKY_BLUE));
	}

	@Test
	public void leftClickPicksC() throws Exception {
		click(220, 150, MouseEvent.BUTTON1);
		assertTrue(printed().contains("New point for Julia-Fatou set: "));
		// c = 0 makes the set the unit disc: radius 100 pixels around (150, 450). A 20-pixel grid
		// is sampled, skipping points within 5% of the edge. For example, (10, 310) gives r =
		// hypot(140, 140) / 100 ≈ 1.98, so it must be GOLD.
		await("the unit disc", () -> {
			BufferedImage shot = shot();
			for (int x = 10; x < 300; x += 20) {
				for (int y = 310; y < 600; y += 20) {
					double r = Math.hypot(x - 150, 450 - y) / 100;
					if (Math.abs(r - 1) > 0.05 && !is(shot, x, y, r < 1 ? SKY_BLUE : GOLD)) {
						return false;
					}
				}
			}
			return true;
		});
	}

	@Test
	public void rightDragZoomsTheHalfItIsDrawnIn() throws Exception {
		BufferedImage before = shot();
		mouse(MouseEvent.MOUSE_PRESSED, 150, 60, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, 260, 160, MouseEvent.NOBUTTON, InputEvent.BUTTON3_DOWN_MASK);
		// Both sample points lie on the rectangle's top edge at row 60.
		await("red rectangle", () -> is(shot(), 170, 60, Color.RED) && is(shot(), 240, 60, Color.RED));
		mouse(MouseEvent.MOUSE_RELEASED, 260, 160, MouseEvent.BUTTON3, 0);
		// At the start the top half has 100 pixels per unit, with 0 at (220, 150). So x 150..260
		// gives -0.7..0.4 and rows 160..60 give -0.1..0.9, the order bounds() reads them in.
		assertArrayEquals(new double[] {-0.7, 0.4, -0.1, 0.9}, bounds(), 1e-9);
		// The top half must change while the Julia half stays pixel-identical.
		await("the Mandelbrot half drawn again", () -> !same(shot(), before, 0) && same(shot(), before, 300));
	}

	@Test
	public void animationMovesCBetweenTwoPoints() throws Exception {
		key('a');
		assertTrue(printed().contains("Animation mode on"));
		// In animation mode, the two left clicks set the endpoints that c moves between, each
		// marked by a white point.
		click(100, 150, MouseEvent.BUTTON1);
		click(200, 100, MouseEvent.BUTTON1);
		await("two white points", () -> is(shot(), 100, 150, Color.WHITE) && is(shot(), 200, 100, Color.WHITE));
		BufferedImage first = shot();
		await("the Julia half following c", () -> !same(shot(), first, 300));
		key('a');
		// The thread ends on its own after the second 'a', so its final message is awaited.
		await("the thread stopped", () -> printed().contains("animation thread finished."));
		assertTrue(printed().contains("Animation mode off"));
	}

	@Test
	public void resetGivesBackTheStart() throws Exception {
		BufferedImage start = shot();
		click(220, 150, MouseEvent.BUTTON1);
		// One drag zooms the Julia half and the other the Mandelbrot half; 'r' must restore both
		// exactly.
		drag(50, 350, 150, 400, 0);
		drag(150, 60, 260, 160, 0);
		await("both halves changed", () -> !same(shot(), start, 0) && !same(shot(), start, 300));
		key('r');
		await("the start image", () -> same(shot(), start, 0) && same(shot(), start, 300));
	}

	@Test
	public void quitStopsTheAnimationAndDisposes() throws Exception {
		key('a');
		click(100, 150, MouseEvent.BUTTON1);
		click(200, 100, MouseEvent.BUTTON1);
		key('q');
		assertFalse(frame.isDisplayable());
		// These two lines must be adjacent; "\n" matches because printed() drops "\r".
		assertTrue(printed().contains("stoping running threads...\nstoping animation thread 1"));
		await("the thread stopped", () -> printed().contains("animation thread finished."));
	}

	@Test
	public void closingTheWindowDisposesIt() throws Exception {
		// invokeAndWait returns after the close handler ran, so disposal is checked at once.
		dispatch(frame, new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isDisplayable());
		assertTrue(printed().contains("stoping running threads..."));
	}

	@Test
	public void mandelbrotAndJuliaCounts() {
		// Built on the running canvas but never initialised, so only the escape counting is
		// exercised.
		NewRenderer renderer = new NewRenderer((GLCanvas) canvas);
		assertEquals(0, renderer.mandelbrot(0, 0));
		assertEquals(2, renderer.mandelbrot(1, 0));
		// before init, c = 0: the Julia-Fatou set is the unit disc
		assertEquals(9, renderer.julia(0.5, 0));
		assertEquals(8, renderer.julia(1.5, 0));
	}

	@Test
	public void leftClickInJuliaHalfOrOtherButtonIsIgnored() throws Exception {
		// (150, 450) lies in the Julia half, and BUTTON3 is not a pick, so neither click prints
		// "New point".
		click(150, 450, MouseEvent.BUTTON1);
		click(220, 150, MouseEvent.BUTTON3);
		assertFalse(printed().contains("New point"));
	}

	@Test
	public void rectangleAcrossTheHalvesIsRefused() throws Exception {
		BufferedImage start = shot();
		// Rows 250..400 cross the border at row 300, so the zoom is refused and both halves stay
		// unchanged.
		drag(50, 250, 100, 400, 0);
		assertTrue(printed().contains("invalid rectangle definition"));
		assertFalse(printed().contains("view rect"));
		assertTrue(same(shot(), start, 0) && same(shot(), start, 300));
	}

	@Test
	public void shiftSquaresTheRectangle() throws Exception {
		// The 100 × 50 drag grows to 100 × 100: x 50..150 gives -1..0 and rows 450..350 give 0..1,
		// with 0 at (150, 450).
		drag(50, 350, 150, 400, InputEvent.SHIFT_DOWN_MASK);
		assertArrayEquals(new double[] {-1, 0, 0, 1}, bounds(), 1e-9);
	}

	@Test
	public void noZoomInAnimationMode() throws Exception {
		key('a');
		drag(150, 60, 260, 160, 0);
		assertFalse(printed().contains("right button"));
		assertFalse(printed().contains("view rect"));
	}

	private String printed() {
		// Strips "\r" so expected text with "\n" matches Windows line ends too.
		return printed.toString().replace("\r", "");
	}

	private double[] bounds() {
		String text = printed();
		// Takes the four numbers after the last "view rect: " (11 characters), so only the latest
		// zoom counts; at least one such line is needed.
		String[] words = text.substring(text.lastIndexOf("view rect: ") + 11).split("\\s+");
		double[] bounds = new double[4];
		for (int i = 0; i < 4; i++) {
			bounds[i] = Double.parseDouble(words[i]);
		}
		return bounds;
	}

	private void dispatch(Component target, AWTEvent event) throws Exception {
		// invokeAndWait returns only after the listeners ran, so printed output can be checked
		// immediately.
		EventQueue.invokeAndWait(() -> target.dispatchEvent(event));
	}

	private void mouse(int id, int x, int y, int button, int modifiers) throws Exception {
		dispatch(canvas, new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
	}

	private void click(int x, int y, int button) throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, x, y, button, 0);
	}

	private void drag(int fromX, int fromY, int toX, int toY, int modifiers) throws Exception {
		// Press and release carry BUTTON3 and the drag carries NOBUTTON, as AWT reports drags.
		// Extra modifiers such as Shift go on all three, and the button mask is cleared on
		// release.
		mouse(MouseEvent.MOUSE_PRESSED, fromX, fromY, MouseEvent.BUTTON3, modifiers | InputEvent.BUTTON3_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, MouseEvent.NOBUTTON, modifiers | InputEvent.BUTTON3_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, toX, toY, MouseEvent.BUTTON3, modifiers);
	}

	private void key(char c) throws Exception {
		// Only a KEY_RELEASED event is sent.
		dispatch(canvas, new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				KeyEvent.getExtendedKeyCodeForChar(c), c));
	}

	private BufferedImage shot() {
		// Captures the screen under the canvas, so the window must be visible and uncovered.
		return robot.createScreenCapture(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()));
	}

	private static boolean is(BufferedImage shot, int x, int y, Color expected) {
		Color c = new Color(shot.getRGB(x, y));
		// Channel differences must sum below 12; for example, (236, 179, 77) against GOLD differs
		// by 6 and matches.
		return Math.abs(c.getRed() - expected.getRed()) + Math.abs(c.getGreen() - expected.getGreen())
				+ Math.abs(c.getBlue() - expected.getBlue()) < 12;
	}

	/** Whether the half of the canvas that starts at row top is the same in both shots. */
	private static boolean same(BufferedImage a, BufferedImage b, int top) {
		// Rows top..top+299 across the full 300-pixel width: 0 gives the Mandelbrot half, 300 the
		// Julia half.
		return Arrays.equals(a.getRGB(0, top, 300, 300, null, 0, 300), b.getRGB(0, top, 300, 300, null, 0, 300));
	}

	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms. After 30 s, fail throws and ends the wait.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
		}
	}
}
