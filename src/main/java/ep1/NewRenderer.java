/*
 * Draws two stacked views on one canvas: the Mandelbrot set over the mx/my rectangle in the upper
 * half, and the Julia set for c = (cx, cy) over jx/jy in the lower half. Each view is compiled
 * into a GL display list only when its dirty flag is set, and the list is replayed otherwise. A
 * left click in the upper half picks c, and a right-button drag zooms either view. In animation
 * mode two clicked points are collected, and an AnimationThread moves c between them through
 * updateJulia.
 */
package ep1;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLEventListener;
import net.java.games.jogl.GLU;

public class NewRenderer implements GLEventListener, MouseListener,
    MouseMotionListener, KeyListener{

	private static int ITERATIONS = 100; //iteracoes
	private static int DELTA = 4; //Criterio de divergencia  R==sqrt(DELTA)
	private static boolean DEBUG = true;

	private GLCanvas canvasRef;

	private int width;
	private int height;

	private double mxMin;
	private double mxMax;
	private double myMin;
	private double myMax;

	//Coordenadas do whitebox
	private double jxMin;
	private double jxMax;
	private double jyMin;
	private double jyMax;

	//Variaveis com os valores da parte real e da parte imaginaria
	//do valor c
	private double cx;
	private double cy;

	/**
	 * Entries 0 to 7 color Mandelbrot escape counts taken modulo 8; julia returns 8 or 9, which
	 * picks one of the last two entries.
	 */
	private double[][] colorTable =
	{
			//black
			{0.0f, 0.0f, 0.0f},
			//red
			{1.0f, 0.0f, 0.0f},
			//greeen
			{0.0f, 1.0f, 0.0f},
			//blue
			{0.0f, 0.0f, 1.0f},
			//yellow
			{1.0f, 1.0f, 0.0f},
			//purple
			{1.0f, 0.0f, 1.0f},
			//torquoise
			{0.0f, 1.0f, 1.0f},
			//white
			{1.0f, 1.0f, 1.0f},
			//gold
			{0.9, 0.7, 0.3},
			//sky blue
			{0.1, 0.3, 0.7}
	};

	//Dirty bits
	//true se precisa ser redesenhado
	private boolean mDirty=true;
	private boolean jDirty=true;

	/**
	 * Display list ids from glGenLists in init; each list holds the last compiled point cloud of
	 * its view.
	 */
	private int mDisplayList;
	private int jDisplayList;	
	
	//coordenadas da selecao Rbutton
	private boolean inAreaSelection=false;
	/**
	 * Both corners are in GL window coordinates (y counts from the bottom). selectionPoint follows
	 * the drag, and both corners matter only while inAreaSelection is true.
	 */
	private Point selectionStart;
	private Point selectionPoint;

	private boolean animationMode = false;
	private boolean animationInProgress = false;
	/**
	 * Clicks stored flat as x1, y1, x2, y2 in GL window coordinates; when the list reaches four
	 * values the animation starts.
	 */
	private List<Integer> animationPoints = new ArrayList<>();
	private Point currentAnimationPoint;
	private AnimationThread animationThread;


	public NewRenderer(GLCanvas canvasRef){
		this.canvasRef = canvasRef;
		width=this.canvasRef.getPreferredSize().width;
		height=this.canvasRef.getPreferredSize().height;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent keyEvent) {
		char key = keyEvent.getKeyChar();

		switch(key){
		case 'A':
		case 'a':
			// A running animation is stopped and the mode turned off in one step; otherwise the
			// key only toggles the mode. Collected points are cleared in both cases.
			if(animationInProgress){
				animationMode=false;
				animationInProgress=false;
				animationThread.stop();
			}
			else{
			    animationMode = !animationMode;
			}
			System.out.println("Animation mode " + (animationMode? "on":"off"));
			System.out.println();
			animationPoints.clear();	
			canvasRef.display();
			break;
		case 'Q':
		case 'q':
			FractalViewer.cleanExit();
			break;
		case 'R':
		case 'r':
			reset();
			canvasRef.display();
			break;
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	//Define o "viewport" do mandelbrot
	private void reset_mandelbrot() {
		mxMin = -2.2;
		mxMax =  0.8;
		myMin = -1.5;
		myMax =  1.5;
	}

	//Define o whitebox
	private void reset_julia() {
		jxMin = -1.5;
		jxMax =  1.5;
		jyMin = -1.5;
		jyMax =  1.5;
	}

	//Define a parte real e a parte imaginaria do numero
	private void reset_point(){
		cx=-0.62;
		cy=-0.44;
	}

	/**
	 * Restores both views and c and marks both lists for recompiling; called from init and the 'r'
	 * key.
	 */
	private void reset(){
		reset_mandelbrot();
		reset_julia();
		reset_point();
		mDirty=true;
		jDirty=true;
	}

	public void mouseClicked(MouseEvent clickEvent) {
		int glX = clickEvent.getX();
		// AWT y grows downward and GL y grows upward; with height 600, a click at AWT y 100
		// becomes glY 500, in the upper Mandelbrot half.
		int glY = height - clickEvent.getY();

		// Clicks are ignored while an animation runs, for any button but the left one, and in the
		// lower half (glY at or below height/2).
		if(animationInProgress || clickEvent.getButton()!= MouseEvent.BUTTON1){
			return;
		}

		else if(glY <= height/2){
			//Botao esquerdo fora do mandelbrot nao eh valido
			return;
		}
		System.out.println("left button clicked inside Mandelbrot Viewport");
		System.out.println("Coords: x = " + clickEvent.getX() + " y =" + clickEvent.getY());

		if(animationMode){
			//Animation mode
			animationPoints.add(glX);
			animationPoints.add(glY);

			double x = translate(glX, mxMin, mxMax, width);
			// The Mandelbrot half starts at height/2, so y is shifted down before it is mapped
			// over myMin..myMax across height/2 pixels.
			double y = translate(glY - height/2, myMin, myMax, height/2);

			// Four values mean both points are set: the marker starts at the first point, and a
			// new AnimationThread sweeps c between the two.
			if(animationPoints.size() == 4){
				// Segundo ponto de referencia definido
			    System.out.println("AnimationPoint 2 selected: " + x + " + i " + y);
				animationInProgress = true;
				currentAnimationPoint = new Point(animationPoints.get(0).intValue(), animationPoints.get(1).intValue() - height/2);
				animationThread = new AnimationThread(this);
				Thread t= new Thread(animationThread);
				t.start();
			}
			else{
				// Primeiro ponto de referencia definido
			    System.out.println("AnimationPoint 1 selected: " + x + " + i " + y);
			}
		}
		else{
		    cx = translate(glX, mxMin, mxMax, width);
		    cy = translate(glY - height/2, myMin, myMax, height/2);
		    System.out.println("New point for Julia-Fatou set: " + cx + " + i " + cy);
		    jDirty=true;
		}

		System.out.println();
		canvasRef.display();
	}

	public void mousePressed(MouseEvent pressEvent) {
		int glX = pressEvent.getX();
		int glY = height - pressEvent.getY();

		// A right press outside animation mode starts a zero-size selection box at the press
		// point.
		if(!animationMode && pressEvent.getButton()== MouseEvent.BUTTON3){
			System.out.println("right button pressed");
			System.out.println("Coords: x = " + pressEvent.getX() + " y =" + pressEvent.getY());
			System.out.println();
		    selectionStart = new Point(glX,glY);
		    selectionPoint = selectionStart;
		    inAreaSelection=true;
		    canvasRef.display();
		}
	}

	public void mouseReleased(MouseEvent releaseEvent) {
		// Only a right release that ends an active selection does anything. A box whose corners
		// lie on opposite sides of the midline is rejected; otherwise the half that holds
		// selectionStart is zoomed. A start exactly on height/2 matches no branch, so the
		// selection is simply cleared.
		if(!inAreaSelection || releaseEvent.getButton()!= MouseEvent.BUTTON3){
			return;
		}
		else if((selectionStart.y < height/2 && selectionPoint.y > height/2) ||
				(selectionStart.y > height/2 && selectionPoint.y < height/2)){
			//nada acontece
			System.out.println("right button released inside Mandelbrot Viewport");
			System.out.println("Coords: x = " + releaseEvent.getX() + " y =" + releaseEvent.getY());
			System.out.println("invalid rectangle definition");
			System.out.println();
		}
		else if(selectionStart.y > height/2){
			System.out.println("right button released inside Mandelbrot Viewport");
			System.out.println("Coords: x = " + releaseEvent.getX() + " y =" + releaseEvent.getY());
			
			//zoom no mandelbrot
		    double newXMin, newXMax, newYMin, newYMax;
		    // Corners are ordered per axis so min stays below max whichever way the drag went;
		    // each is mapped through the current Mandelbrot rectangle.
		    if(selectionStart.x < selectionPoint.x){
		        newXMin = translate(selectionStart.x, mxMin, mxMax, width);
		        newXMax = translate(selectionPoint.x, mxMin, mxMax, width);
		    }
		    else{
		        newXMin = translate(selectionPoint.x, mxMin, mxMax, width);
		        newXMax = translate(selectionStart.x, mxMin, mxMax, width);
		    }

		    if(selectionStart.y < selectionPoint.y){
		        newYMin = translate(selectionStart.y - height/2, myMin, myMax, height/2);
		        newYMax = translate(selectionPoint.y - height/2, myMin, myMax, height/2);
		    }
		    else{
		        newYMin = translate(selectionPoint.y - height/2, myMin, myMax, height/2);
		        newYMax = translate(selectionStart.y - height/2, myMin, myMax, height/2);
		    }

		    mxMin = newXMin;
		    mxMax = newXMax;
		    myMin = newYMin;
		    myMax = newYMax;
		    System.out.println("New Julia-Fatou view rect: " + mxMin + " " + mxMax + " " + myMin + " " + myMax);
		    System.out.println();
		    mDirty=true;
		}
		else if(selectionStart.y < height/2){
			//zoom no julia
			System.out.println("right button released inside Julia Viewport");
			System.out.println("Coords: x = " + releaseEvent.getX() + " y =" + releaseEvent.getY());
		    double newXMin, newXMax, newYMin, newYMax;
		    // Same corner ordering for the Julia half; it starts at y 0, so no shift is applied
		    // before mapping through jx/jy.
		    if(selectionStart.x < selectionPoint.x){
		        newXMin = translate(selectionStart.x, jxMin, jxMax, width);
		        newXMax = translate(selectionPoint.x, jxMin, jxMax, width);
		    }
		    else{
		        newXMin = translate(selectionPoint.x, jxMin, jxMax, width);
		        newXMax = translate(selectionStart.x, jxMin, jxMax, width);
		    }

		    if(selectionStart.y < selectionPoint.y){
		        newYMin = translate(selectionStart.y, jyMin, jyMax, height/2);
		        newYMax = translate(selectionPoint.y, jyMin, jyMax, height/2);
		    }
		    else{
		        newYMin = translate(selectionPoint.y, jyMin, jyMax, height/2);
		        newYMax = translate(selectionStart.y, jyMin, jyMax, height/2);
		    }

		    jxMin = newXMin;
		    jxMax = newXMax;
		    jyMin = newYMin;
		    jyMax = newYMax;
		    System.out.println("New Julia-Fatou view rect: " + jxMin + " " + jxMax + " " + jyMin + " " + jyMax);
		    System.out.println();
		    jDirty=true;			
		}
		
		// Cleared after every right release that ends a selection, rejected boxes included, so the
		// box is no longer drawn.
		inAreaSelection = false;
		canvasRef.display();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void init(GLDrawable drawable) {
		// reset runs before the lists exist and leaves both views dirty, so the first display
		// compiles them.
		reset();
		GL gl = drawable.getGL();
		GLU glu = drawable.getGLU();

		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();
		// One GL unit per pixel with the origin at the lower left, matching the glX/glY computed
		// from mouse events.
		glu.gluOrtho2D(0, width-1, 0, height-1);
		gl.glMatrixMode(GL.GL_MODELVIEW);

		gl.glClearColor(0f, 0f, 0f, 1f);
		mDisplayList = gl.glGenLists(1);
		jDisplayList = gl.glGenLists(1);
	}

	public void reshape(GLDrawable drawable, int x, int y, int w, int h) {
		height=h;
		width =w;

		GL gl = drawable.getGL();
		GLU glu = drawable.getGLU();

		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();
		glu.gluOrtho2D(0, width-1, 0, height-1);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glViewport(0, 0, width-1, height-1);

		// Both point clouds were built for the old pixel grid, so both views are recompiled on the
		// next display.
		mDirty=true;
		jDirty=true;
	}

	public void display(GLDrawable drawable) {
		long inicio=0;
		long fim=0;
		if(DEBUG){
			inicio = System.currentTimeMillis();
		}

		GL gl = drawable.getGL();

	    gl.glPushMatrix();
	    // The Mandelbrot list draws at y 0..height/2 in its own coordinates, so it is raised into
	    // the upper half; the Julia list draws at the origin.
	    gl.glTranslated(0, height/2, 0);
	    display_mandelbrot(gl);
	    gl.glPopMatrix();
	    display_julia(gl);

	    //Desenha a caixa de selecao para zooming
	    if(inAreaSelection){
	        // Four separate segments outline the box between the two corners in window
	        // coordinates; they are drawn after both views so the box stays on top.
	        gl.glBegin(GL.GL_LINES);
	        	gl.glColor3d(1, 0, 0);

	        	gl.glVertex2d(selectionStart.x, selectionStart.y);
	        	gl.glVertex2d(selectionPoint.x, selectionStart.y);

	        	gl.glVertex2d(selectionStart.x, selectionPoint.y);
	        	gl.glVertex2d(selectionPoint.x, selectionPoint.y);

	        	gl.glVertex2d(selectionStart.x, selectionStart.y);
	        	gl.glVertex2d(selectionStart.x, selectionPoint.y);

	        	gl.glVertex2d(selectionPoint.x, selectionStart.y);
	        	gl.glVertex2d(selectionPoint.x, selectionPoint.y);
	        gl.glEnd();
	    }

	    //Animation points & animated point
	    gl.glPushMatrix();
	    gl.glTranslated(0, height/2, 0);

	    if(animationMode){
	        gl.glColor3d(1, 1, 1);

	        int x1,y1,x2,y2;

	        // Each stored point gets a white square once both its x and y are present.
	        if(animationPoints.size()>=2){
	            x1 = animationPoints.get(0);
	            y1 = animationPoints.get(1)-height/2;
	            renderQuad(gl, x1, y1);
	        }
	        if(animationPoints.size()>=4){
	            x2 = animationPoints.get(2);
	            y2 = animationPoints.get(3)-height/2;
	            renderQuad(gl, x2, y2);
	        }
	    }
	    if(animationInProgress){
	        gl.glColor3d(1, 0, 0);
	        renderQuad(gl, currentAnimationPoint);
	    }
	    gl.glPopMatrix();

	    if(DEBUG){
	    	fim = System.currentTimeMillis();
	    }
	}

    /**
     * Filled square of side 6 units centred on (x, y) in the current coordinates; the caller sets
     * the color.
     */
    public void renderQuad(GL gl, double x, double y){
        gl.glBegin(GL.GL_QUADS);
            gl.glVertex2d(x-3,y+3);
            gl.glVertex2d(x+3,y+3);
            gl.glVertex2d(x+3,y-3);
            gl.glVertex2d(x-3,y-3);
        gl.glEnd();
    }

    public void renderQuad(GL gl, Point point){
        renderQuad(gl, point.x, point.y);
    }

	public void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged) {
	}

	/**
	 * Iterates z = z squared plus c from z = (r, s) with c = (cx, cy). Returns 8 if the squared
	 * magnitude goes above DELTA within ITERATIONS steps, else 9, so each point gets one of the
	 * last two colors.
	 */
	int julia(double r, double s) {
		 double za = r;
		 double zb = s;
		 for(int i=0; i<ITERATIONS; i++){
			double aux = za*za - zb*zb + cx; 
			zb = cy + 2*za*zb;
			za = aux;

			if((za*za+zb*zb)>DELTA){
				return 8;
			}
		 }

		 return 9;
	}

	void display_julia(GL gl) {
		if(jDirty){ //Precisa ser redesenhada
			gl.glNewList(jDisplayList, GL.GL_COMPILE);

			gl.glBegin(GL.GL_POINTS);

			// Every pixel of the lower half is sampled once, x over width and y over height/2,
			// each mapped into jx/jy; with width 300 and the default -1.5..1.5 range, x 150 maps
			// to 0.0.
			for(int y=0; y<height/2; y++){
				for(int x=0; x<width; x++){
					double r = translate(x, jxMin, jxMax, width);
					double s = translate(y, jyMin, jyMax, height/2);
					gl.glColor3dv(colorTable[julia(r, s)]);
					gl.glVertex2d(x,y);
				}
			}
		
			gl.glEnd();
			gl.glEndList();
			jDirty=false;			
		}

		gl.glCallList(jDisplayList);
	}
	
	/**
	 * Starts at z = c = (r, s) and tests before each step, so a start already outside the radius
	 * also returns 0.
	 */
	int mandelbrot(double r, double s) {
		/* Retorna o numero de iteracoes ate divergir,
		 * ou 0 se nao divergir (membro do conjunto). */
		 double za = r;
		 double zb = s;
		 for(int i=0; i<ITERATIONS; i++){
			if((za*za+zb*zb)>DELTA){	
				return i;
			}

			double aux = za*za - zb*zb + r; 
			zb = s + 2*za*zb;
			za = aux;
		 }

		 return 0;
	}
	 
	void display_mandelbrot(GL gl) {
		if(mDirty){ //precisa ser redesenhada
			gl.glNewList(mDisplayList, GL.GL_COMPILE);
			gl.glBegin(GL.GL_POINTS);
			
			for(int y=0; y<height/2; y++){
				for(int x=0; x<width; x++){
					double r = translate(x, mxMin, mxMax, width);
					double s = translate(y, myMin, myMax, height/2);
					// The count modulo 8 cycles through the first eight colors, and 0, the value
					// for points that never escape, is black.
					gl.glColor3dv(colorTable[mandelbrot(r, s) % 8]);
					gl.glVertex2d(x,y);
				}
			}

			gl.glEnd();
			gl.glEndList();
			mDirty=false;
		}
		gl.glCallList(mDisplayList);
	}

	/*
	* Transforma um ponto em uma coordenada real entre dois valores min e max 
	*/
	private double translate(double i, double min, double max, double length) {
		// Linear map from pixel to plane: with width 300 and range -2.2..0.8, pixel 150 gives
		// 150/300*3.0 - 2.2 = -0.7.
		return(i/length)*(max-min)+min;
	}

	public void mouseDragged(MouseEvent e) {
		int glX = e.getX();
		int glY = height - e.getY();

		if(animationMode)
			return;

		if(!inAreaSelection)
			return;

		// Shift forces a square: the y offset equals the horizontal distance, on the cursor's
		// side. A start of (100, 400) and a cursor at (130, 350) give dx 30 and the corner (130,
		// 370).
		if(e.isShiftDown()){
			//Squarify
			int dx = Math.abs(glX - selectionStart.x);
			int sy = selectionStart.y + dx*(glY>selectionStart.y?1:-1);
			
			selectionPoint = new Point(glX,sy);
		}
		else{
			selectionPoint = new Point(glX,glY);
		}
		canvasRef.display();
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Called from AnimationThread with alfa in [0, 1] while it holds that thread's lock, so stop
	 * waits until a running update ends. It reads all four values of animationPoints.
	 */
	public void updateJulia(double alfa){
		int x1,y1,x2,y2;
        x1 = animationPoints.get(0).intValue();
        y1 = animationPoints.get(1).intValue() - height/2;
        
        x2 = animationPoints.get(2).intValue();
        y2 = animationPoints.get(3).intValue() - height/2;
        
        //(x,y) do quadrado no glCoordinate
        currentAnimationPoint = new Point(x1 + (int)(alfa*(x2-x1)), y1 + (int)(alfa*(y2-y1)));
	    
        // The marker and c both move linearly: at alfa 0.5 each sits midway between the two
        // clicked points, the marker in pixels and c in the plane through the current Mandelbrot
        // rectangle.
        double fromX,fromY,toX,toY;
	    fromX = translate(x1, mxMin, mxMax, width);
	    fromY = translate(y1, myMin, myMax, height/2);

	    toX = translate(x2, mxMin, mxMax, width);
	    toY = translate(y2, myMin, myMax, height/2);
	
	    cx = fromX + alfa*(toX - fromX);
	    cy = fromY + alfa*(toY - fromY);
	    jDirty=true;
	    canvasRef.display();
	}
}
