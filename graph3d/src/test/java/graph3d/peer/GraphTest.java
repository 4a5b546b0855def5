/*
 * Tests the plotting peer. A function compiled by PeerFunctionTest.compile goes to a GraphView,
 * which is printed into an in-memory page. Graph3d is checked for the inputs it must refuse and
 * for how it sets modes and lights.
 */
package graph3d.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import graph3d.Function2;
import graph3d.Function3;
import graph3d.GraphView;
import graph3d.TypeMismatchException;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.DebugGraphics;

import org.junit.Test;

public class GraphTest {
    @Test
    public void graphViewPlotsAndPrintsACompiledFunction() throws Exception {
        // With a single definition, element 0 of the returned list is f. It is cast to
        // graph3d.Function because GraphView takes that type.
        Vector functions = PeerFunctionTest.compile("f(x,y) := x*x - y*y", false);
        GraphView view = new GraphView((graph3d.Function) functions.elementAt(0), -2, 2, -1, 1,
                                       GraphView.LINES | GraphView.AXES);
        // 612 x 792 points is a letter page at 72 points to the inch. A TYPE_INT_RGB image starts
        // all black, so any non-zero pixel counted later must have come from print.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        final int[] printed = new int[2];
        // Wraps the page's graphics so the test can record the width and height of the image that
        // print draws, and so learn the resolution it renders at.
        Graphics graphics = new DebugGraphics(page.createGraphics()) {
            public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
                printed[0] = img.getWidth(null);
                printed[1] = img.getHeight(null);
                return super.drawImage(img, x, y, width, height, observer);
            }
        };
        assertEquals(Printable.PAGE_EXISTS, view.print(graphics, new PageFormat(), 0));
        // a letter page, 8.5 x 11 inches, is printed from an image of 150 dots an inch
        assertEquals(1275, printed[0]);
        assertEquals(1650, printed[1]);
        // Counts pixels whose RGB part is not black. The test requires more than 1000 of them.
        int drawn = 0;
        for (int x = 0; x < page.getWidth(); x++)
            for (int y = 0; y < page.getHeight(); y++)
                if ((page.getRGB(x, y) & 0xffffff) != 0)
                    drawn++;
        assertTrue(drawn > 1000);
        // The graph takes a single page, so page index 1 must give NO_SUCH_PAGE.
        assertEquals(Printable.NO_SUCH_PAGE, view.print(page.createGraphics(), new PageFormat(), 1));
    }

    @Test
    public void unplottableFunctionsAndRanges() throws Exception {
        Vector functions = PeerFunctionTest.compile("g(x) := x  f(x,y) := 1.0 / x", false);
        try {
            // g takes one float, typed (f)f, so it can't be plotted over x and y. The constructor
            // must throw TypeMismatchException.
            new Graph3d(PeerFunctionTest.find(functions, "g"));
            fail("(f)f plotted");
        } catch (TypeMismatchException e) {
        }
        try {
            // x from 1 to 1 is an empty range and must be refused.
            new Graph3d(PeerFunctionTest.find(functions, "f"), 1, 1, -1, 1, Graph3d.LINES);
            fail("empty range plotted");
        } catch (IllegalArgumentException e) {
        }
        try {
            // The test expects sampling over -1..1 to reach x = 0, where 1.0 / x raises
            // graph3d.RuntimeException.
            new Graph3d(PeerFunctionTest.find(functions, "f"), -1, 1, -1, 1, Graph3d.LINES);
            fail("division by zero at x = 0 plotted");
        } catch (graph3d.RuntimeException e) {
        }
        // On 1..2, x never reaches 0, so this graph builds. A reversed x range, 2 to 1, must still
        // be refused.
        Graph3d graph = new Graph3d(PeerFunctionTest.find(functions, "f"), 1, 2, -1, 1, Graph3d.LINES);
        try {
            graph.setRangeX(null, 2, 1);
            fail("empty range set");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void zModesAndLights() throws Exception {
        Graph3d graph = new Graph3d(new Function3() {
            public double call(double x, double y, double z) {
                return x + y + z;
            }
        }, -1, 1, -1, 1, Graph3d.LINES | Graph3d.AXES);
        // A Function3 has a z argument, so hasZ holds. A Function2 passed to the one-argument
        // constructor gives false.
        assertTrue(graph.hasZ());
        assertTrue(!new Graph3d(new Function2() {
            public double call(double x, double y) {
                return x;
            }
        }).hasZ());

        // setMode ORs bits in and unsetMode clears them. LINES|AXES plus SMOOTH|LIGHTS, minus
        // LINES, leaves SMOOTH|LIGHTS|AXES, read through the mask 0xff.
        graph.setMode(null, Graph3d.SMOOTH | Graph3d.LIGHTS);
        graph.unsetMode(null, Graph3d.LINES);
        assertEquals(Graph3d.SMOOTH | Graph3d.LIGHTS | Graph3d.AXES, graph.mode(0xff));
        graph.setDefaultMode(null);
        assertEquals(Graph3d.LINES | Graph3d.AXES, graph.mode(0xff));

        // Only lights 0 and 1 exist, so light index 2 must throw IllegalArgumentException.
        try {
            graph.setLightColor(null, 2, 1, 1, 1);
            fail("light #2 set");
        } catch (IllegalArgumentException e) {
        }
    }
}
