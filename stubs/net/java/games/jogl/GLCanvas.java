// Stands in for JOGL 1.1's GLCanvas: a JOGL 2 AWT canvas that hands its callbacks on to a JOGL 1.1 listener.
// As in JOGL 1.1, display() draws at once on the thread that calls it.
package net.java.games.jogl;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.Threading;

public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {
	static {
		Threading.disableSingleThreading();
	}

	GLCanvas(GLCapabilities capabilities) {
		super(capabilities);
	}

	public void addGLEventListener(final GLEventListener listener) {
		addGLEventListener(new com.jogamp.opengl.GLEventListener() {
			public void init(GLAutoDrawable drawable) {
				listener.init(wrap(drawable));
			}

			public void display(GLAutoDrawable drawable) {
				listener.display(wrap(drawable));
			}

			public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
				listener.reshape(wrap(drawable), x, y, width, height);
			}

			public void dispose(GLAutoDrawable drawable) {
			}
		});
	}

	private static GLDrawable wrap(GLAutoDrawable drawable) {
		final GL gl = new GL(drawable.getGL().getGL2());
		final GLU glu = new GLU();
		return new GLDrawable() {
			public GL getGL() {
				return gl;
			}

			public GLU getGLU() {
				return glu;
			}
		};
	}
}
