// Stands in for JOGL 1.1's GL: the constants and calls the viewer uses, handed on to JOGL 2's GL2.
package net.java.games.jogl;

import com.jogamp.opengl.GL2;

/**
 * Unlike JOGL 1.1, where GL is an interface, here it is a class that only code in this package can
 * construct around a GL2.
 */
public class GL {
	public static final int GL_PROJECTION = GL2.GL_PROJECTION;
	public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
	public static final int GL_POINTS = GL2.GL_POINTS;
	public static final int GL_LINES = GL2.GL_LINES;
	public static final int GL_QUADS = GL2.GL_QUADS;
	public static final int GL_COMPILE = GL2.GL_COMPILE;

	private final GL2 gl;

	GL(GL2 gl) {
		this.gl = gl;
	}

	public void glMatrixMode(int mode) { gl.glMatrixMode(mode); }
	public void glLoadIdentity() { gl.glLoadIdentity(); }
	public void glPushMatrix() { gl.glPushMatrix(); }
	public void glPopMatrix() { gl.glPopMatrix(); }
	public void glTranslated(double x, double y, double z) { gl.glTranslated(x, y, z); }
	public void glViewport(int x, int y, int width, int height) { gl.glViewport(x, y, width, height); }
	public void glClearColor(float red, float green, float blue, float alpha) { gl.glClearColor(red, green, blue, alpha); }
	public int glGenLists(int range) { return gl.glGenLists(range); }
	public void glNewList(int list, int mode) { gl.glNewList(list, mode); }
	public void glEndList() { gl.glEndList(); }
	public void glCallList(int list) { gl.glCallList(list); }
	public void glBegin(int mode) { gl.glBegin(mode); }
	public void glEnd() { gl.glEnd(); }
	public void glColor3d(double red, double green, double blue) { gl.glColor3d(red, green, blue); }
	public void glColor3dv(double[] v) { gl.glColor3dv(v, 0); }
	public void glVertex2d(double x, double y) { gl.glVertex2d(x, y); }
}
