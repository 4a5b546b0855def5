package ui;

import static org.junit.Assert.assertEquals;

import graph3d.CodeGenerator;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class AppTest {
    @Test
    public void definedFunctionsAreListedWithOptimizeOffAndOn() {
        Preferences.getInstance().setMathcOptimize(false);
        App.getInstance().newCB("sq(x) := x*x  g(x, y) := sq(x + y)");
        assertEquals("[sq(f)f, g(ff)f]", CodeGenerator.getInstance().getFunctions().toString());

        Preferences.getInstance().setMathcOptimize(true);
        App.getInstance().newCB("cube(x) := x*x*x  h(x, y, z) := cube(x - y) + z");
        assertEquals("[sq(f)f, g(ff)f, cube(f)f, h(fff)f]", CodeGenerator.getInstance().getFunctions().toString());
    }

    @Test
    public void syntaxErrorMessageResolvesInBothBundles() {
        ResourceBundle.Control control = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_CLASS);
        assertEquals("Syntax Error.", ResourceBundle.getBundle("ui.res.Strings", Locale.ROOT, control)
                .getString("errmsg-" + "syntax-error"));
        assertEquals("Syntaxfehler.", ResourceBundle.getBundle("ui.res.Strings", Locale.GERMAN, control)
                .getString("errmsg-" + "syntax-error"));
    }
}
