/*
 * Tests the application layer through its singletons. App compiles definitions into the shared
 * graph3d.CodeGenerator and plots functions. DocumentWindow animates the current document. The
 * ui.res.Strings bundles supply messages. The first test depends on the generator's list carrying
 * over from one newCB call to the next.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import graph3d.CodeGenerator;
import graph3d.Function3;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class AppTest {
    @Test
    public void definedFunctionsAreListedWithOptimizeOffAndOn() {
        Preferences.getInstance().setMathcOptimize(false);
        App.getInstance().newCB("sq(x) := x*x  g(x, y) := sq(x + y)");
        assertEquals("[sq(f)f, g(ff)f]", CodeGenerator.getInstance().getFunctions().toString());

        // The second list must still begin with sq and g, so newCB adds to the generator's list
        // rather than replacing it. cube stays listed with the optimizer on.
        Preferences.getInstance().setMathcOptimize(true);
        App.getInstance().newCB("cube(x) := x*x*x  h(x, y, z) := cube(x - y) + z");
        assertEquals("[sq(f)f, g(ff)f, cube(f)f, h(fff)f]", CodeGenerator.getInstance().getFunctions().toString());
    }

    @Test
    public void animationStopsWhenIconifiedAndRunsAgainWhenDeiconified() throws Exception {
        App.getInstance().plotCB(new Function3() {
            public double call(double x, double y, double z) {
                return x + y + z;
            }
        });
        DocumentWindow document = DocumentWindow.getCurrentDocument();
        document.loopAnimate(-1.0, 1.0, 0.02);
        // Iconifying must stop the animator thread, deiconifying must start one again, and
        // stopAnimation must end it.
        document.setIcon(true);
        assertFalse(animating());
        document.setIcon(false);
        assertTrue(animating());
        document.stopAnimation();
        assertFalse(animating());
    }

    /** whether a loop animator still runs a second after it was asked to stop */
    static boolean animating() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("Loop Animator")) {
                t.join(1000);
                if (t.isAlive())
                    return true;
            }
        return false;
    }

    @Test
    public void syntaxErrorMessageResolvesInBothBundles() {
        // FORMAT_CLASS limits lookup to class bundles, and the no-fallback control never tries the
        // machine's default locale. The outcome therefore doesn't depend on where the test runs.
        // The German text differing from the root text shows that the German bundle defines the
        // key itself.
        ResourceBundle.Control control = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_CLASS);
        assertEquals("Syntax Error.", ResourceBundle.getBundle("ui.res.Strings", Locale.ROOT, control)
                .getString("errmsg-" + "syntax-error"));
        assertEquals("Syntaxfehler.", ResourceBundle.getBundle("ui.res.Strings", Locale.GERMAN, control)
                .getString("errmsg-" + "syntax-error"));
    }
}
