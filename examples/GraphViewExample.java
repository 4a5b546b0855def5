import graph3d.Function2;
import graph3d.GraphView;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The graph3d library's example: a window plotting sin(3x) cos(3y), a Function2
 * written in Java, with lines and axes. Drag with button 1 to turn it, with button 3 to zoom.
 */
public class GraphViewExample {
    public static void main(String[] args) throws Exception {
        GraphView view = new GraphView(new Function2() {
            public double call(double x, double y) {
                return Math.sin(3 * x) * Math.cos(3 * y);
            }
        }, -1, 1, -1, 1, GraphView.LINES | GraphView.AXES);

        Frame frame = new Frame("GraphView example");
        frame.add(view);
        frame.setSize(400, 400);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
