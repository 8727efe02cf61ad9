// Stands in for JOGL 1.1's GLDrawableFactory: it makes the canvas that hands on to JOGL 2.
package net.java.games.jogl;

public class GLDrawableFactory {
	private static final GLDrawableFactory factory = new GLDrawableFactory();

	public static GLDrawableFactory getFactory() {
		return factory;
	}

	public GLCanvas createGLCanvas(GLCapabilities capabilities) {
		return new GLCanvas(capabilities);
	}
}
