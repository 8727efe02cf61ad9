// Stands in for JOGL 1.1's GLDrawable: what a listener draws with, handed on to JOGL 2.
package net.java.games.jogl;

public interface GLDrawable {
	GL getGL();

	GLU getGLU();
}
