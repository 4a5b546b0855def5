/*
 * Tests functions compiled through the shared graph3d.CodeGenerator instance and evaluated by the
 * peer Context. compile runs the parser, the type checker, the optional optimizer and code
 * emission. find picks a function by its printed signature, and eval runs it through its handle.
 * Because every compile writes into one generator, the generator is flushed first, so each
 * returned list holds only that call's definitions.
 */
package graph3d.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import graph3d.CodeGenerator;

import java.io.StringReader;
import java.util.Vector;

import mathc.ParserContext;
import mathc.TypeChecker;

import org.junit.Test;

public class PeerFunctionTest {
    /** compiles definitions through graph3d.CodeGenerator as ui.App does */
    static Vector compile(String definitions, boolean optimize) throws Exception {
        ParserContext parser = new ParserContext(new StringReader(definitions));
        parser.parse();
        TypeChecker checker = new TypeChecker(parser);
        checker.check();
        if (optimize)
            checker.optimize();
        // Without this flush, functions from earlier compiles would stay in the generator's list.
        CodeGenerator.getInstance().flush();
        checker.emitCode(CodeGenerator.getInstance());
        return CodeGenerator.getInstance().getFunctions();
    }

    /**
     * Matches on the text name + "(", so "f" finds f(ff)f but not a function such as fac.
     */
    static InterpretedFunction find(Vector functions, String name) {
        for (int i = 0; i < functions.size(); i++)
            if (functions.elementAt(i).toString().startsWith(name + "("))
                return (InterpretedFunction) functions.elementAt(i);
        throw new AssertionError("no function " + name);
    }

    static double eval(Vector functions, String name, double... args) throws graph3d.RuntimeException {
        return Context.getInstance().evaluate(find(functions, name).getHandle(), args);
    }

    @Test
    public void compiledFunctionEvaluates() throws Exception {
        Vector functions = compile("f(x,y) := x*x + 2.5*y", false);
        // The printed form gives the parameter types and then the result type: two floats to a
        // float. f(2, 3) = 2*2 + 2.5*3 = 11.5.
        assertEquals("f(ff)f", functions.elementAt(0).toString());
        assertEquals(11.5, eval(functions, "f", 2, 3), 0.0);
    }

    @Test
    public void languageRules() throws Exception {
        Vector functions = compile(
                "step(x, y) := condition is x < 0.0 : 0.0 is x < 1.0 : 0.5 is default : 1.0\n"
                + "fac(n: int): int := if n < 2 then 1 else n * fac(n - 1)\n"
                + "ap(g: function(float,float): float, x, y) := g(y, x)  d(x, y) := x - y  h(x, y) := ap(d, x, y)\n"
                + "m(a: int, b: int): int := (a / b) * 10 + a % b + 2 ** 3 - -a\n", false);
        // step(-1) takes the first branch (0.0), step(0.5) the second (0.5), and step(2) the
        // default (1.0).
        assertEquals(0.0, eval(functions, "step", -1, 0), 0.0);
        assertEquals(0.5, eval(functions, "step", 0.5, 0), 0.0);
        assertEquals(1.0, eval(functions, "step", 2, 0), 0.0);
        // fac(5) = 5*4*3*2*1 = 120. h(2, 3) = ap(d, 2, 3) = d(3, 2) = 1. m(7, 2) = 3*10 + 1 + 8 +
        // 7 = 46, so int / truncates and - -a adds a.
        assertEquals(120.0, eval(functions, "fac", 5), 0.0);
        assertEquals(1.0, eval(functions, "h", 2, 3), 0.0);
        assertEquals(46.0, eval(functions, "m", 7, 2), 0.0);

        // With the optimizer on, g(2, 3) = sq(5) = 25. k3(2, 3) = (1 + 5*5) + (sq(-1) + sq(6)) =
        // 26 + 37 = 63, through nested calls.
        assertEquals(25.0, eval(compile("sq(x) := x*x  g(x,y) := sq(x+y)", true), "g", 2, 3), 0.0);
        assertEquals(63.0, eval(compile("sq(a) := a*a  h(x, y) := sq(x - y) + sq(x * y)\n"
                + "sq3(a, b) := b + a*a  k3(x, y) := sq3(x + y, 1.0) + h(x, y)", true), "k3", 2, 3), 0.0);
    }

    @Test
    public void runtimeErrors() throws Exception {
        // Float division by zero, int remainder by zero and endless recursion must each surface as
        // graph3d.RuntimeException. eval passes 2 and 3 to each of them.
        Vector functions = compile("f(x,y) := x / (y - y)  m(a: int, b: int): int := a % (b - b)  r(a: int): int := r(a) + 1", false);
        String[] names = {"f", "m", "r"};
        for (int i = 0; i < names.length; i++) {
            try {
                eval(functions, names[i], 2, 3);
                fail(names[i]);
            } catch (graph3d.RuntimeException e) {
            }
        }
    }

    @Test(expected = CodeGenerator.DataSizeExceededException.class)
    public void tooManyConstantsExceedTheDataBuffer() throws Exception {
        // Appending CONSTANTS_SIZE constants must overflow the generator's data buffer during
        // compile.
        StringBuffer definition = new StringBuffer("f(x,y) := x");
        for (int i = 0; i < Context.CONSTANTS_SIZE; i++)
            definition.append(" + 0.5");
        compile(definition.toString(), false);
    }
}
