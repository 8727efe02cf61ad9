/*
 * Sends the window's close request to FractalViewer.cleanExit.
 */
package ep1;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FractalViewerWindowAdapter extends WindowAdapter {
        public void windowClosing(WindowEvent e)
        {
            FractalViewer.cleanExit();
        }
    }
