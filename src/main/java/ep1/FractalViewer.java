/*
 * Builds the window: a 300x600 GL canvas whose single NewRenderer gets GL, mouse, key and
 * mouse-motion events, inside a frame whose close event calls cleanExit. cleanExit is also reached
 * from the renderer's quit key; it stops running animation threads and then disposes the frame.
 */
package ep1;

import java.awt.Dimension;
import java.awt.Frame;

import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawableFactory;

public class FractalViewer {
	public static final int WIDTH = 300;
	public static final int HEIGHT = 600;

	private static GLCanvas canvas;
	private static NewRenderer renderer;
	private static Frame frame;
	
	public static void main(String [] args)
	{
		frame = new Frame("MAC 420 - EP1 - Fractal Viewer");
		GLCapabilities capabilities = new GLCapabilities();

		canvas = GLDrawableFactory.getFactory().createGLCanvas(capabilities);
		// The renderer reads this preferred size in its constructor, so it must be set first.
		canvas.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		renderer = new NewRenderer(canvas);

		canvas.addGLEventListener(renderer);
		canvas.addMouseListener(renderer);
		canvas.addKeyListener(renderer);
		canvas.addMouseMotionListener(renderer);

		frame.add(canvas);
		frame.addWindowListener(new FractalViewerWindowAdapter());

		frame.pack();
		frame.setVisible(true);
	}

	public static void cleanExit(){
		//threads de animacao
		AnimationThread.stopPendingThreads();

		frame.dispose();
	}
}
