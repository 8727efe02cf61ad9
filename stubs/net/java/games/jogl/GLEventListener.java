// Stands in for JOGL 1.1's GLEventListener; GLCanvas calls it from JOGL 2's callbacks.
package net.java.games.jogl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {
	void init(GLDrawable drawable);

	void display(GLDrawable drawable);

	void reshape(GLDrawable drawable, int x, int y, int width, int height);

	void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
