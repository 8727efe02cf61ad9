/*
 * Runs a back-and-forth animation. Each instance adds itself to the shared static list, and its
 * run loop sweeps alfa from 0 to 1 and back, passing it to the renderer's updateJulia about every
 * 50 ms until stop clears running. stopPendingThreads stops every listed instance still running.
 */
package ep1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnimationThread implements Runnable{
	private static long STEPS = 20;

	private NewRenderer rendererRef;

	private boolean running = true;

	public static List<AnimationThread> threadsList = new ArrayList<>();
	
	public static void stopPendingThreads(){
		System.out.println("stoping running threads...");
		Iterator<AnimationThread> it = threadsList.iterator();
		int count=0;
		while(it.hasNext()){
			AnimationThread at = it.next();
			if(at.running){
				System.out.println("stoping animation thread " + ++count);
				at.stop();
			}
		}
	}
	
	public AnimationThread(NewRenderer r){
		super();
		rendererRef = r;
		threadsList.add(this);
	}
	
	public synchronized void stop(){
		running = false;
	}
	
	@Override
	public void run() {
		double alfa;
		int counter=0;
		int step=1;

		while(true){
			// The flag check and the updateJulia call hold the same lock as stop, so once stop
			// returns no new update can start.
			synchronized (this) {
				if(!running){
					break;
				}
				
				// With STEPS 20, counter 0 to 20 gives alfa 0.0, 0.05 and so on up to 1.0, where
				// step flips to -1 and counts back down.
				alfa = (double)counter/STEPS;
				if(alfa >= 1.0){
					alfa=1.0;
					step=-1;
				}
				if(alfa <= 0.0){
					alfa=0.0;
					step=1;
				}
					
				rendererRef.updateJulia(alfa);
			}

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			counter+=step;
			
		}
		System.out.println("animation thread finished.");
	}
}
