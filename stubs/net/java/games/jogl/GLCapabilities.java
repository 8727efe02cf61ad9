// Stands in for JOGL 1.1's GLCapabilities: JOGL 2's capabilities for the GL2 profile.
package net.java.games.jogl;

import com.jogamp.opengl.GLProfile;

public class GLCapabilities extends com.jogamp.opengl.GLCapabilities {
	public GLCapabilities() {
		super(GLProfile.get(GLProfile.GL2));
	}
}
