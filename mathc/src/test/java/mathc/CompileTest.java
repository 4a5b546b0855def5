/*
 * Tests the mathc compiler end to end. ParserContext parses the source, TypeChecker checks it and
 * may optimize it, RuntimeSystemCodeGenerator emits a data segment, and a RuntimeSystem built over
 * that segment runs it. The helpers compile, find and run chain these steps in that order. The
 * tests check results, error messages, hand-built code and whether optimized inlining keeps the
 * original definitions intact.
 */
package mathc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

public class CompileTest {
    /** compiles definitions as a caller of the library does and returns the run-time data segment */
    static Object[] compile(String definitions, boolean optimize) throws Exception {
        ParserContext parser = new ParserContext(new StringReader(definitions));
        parser.parse();
        TypeChecker checker = new TypeChecker(parser);
        checker.check();
        if (optimize)
            checker.optimize();
        RuntimeSystemCodeGenerator codegen = new RuntimeSystemCodeGenerator();
        checker.emitCode(codegen);
        return codegen.getDS();
    }

    /**
     * The data segment holds entries other than functions, so each entry's type is tested before
     * its name is compared.
     */
    static RuntimeSystem.Function find(Object[] ds, String name) {
        for (int i = 0; i < ds.length; i++)
            if (ds[i] instanceof RuntimeSystem.Function && ((RuntimeSystem.Function) ds[i]).getName().equals(name))
                return (RuntimeSystem.Function) ds[i];
        throw new AssertionError("no function " + name);
    }

    static double run(String definitions, String name, double x, double y, boolean optimize) throws Exception {
        Object[] ds = compile(definitions, optimize);
        return new RuntimeSystem(ds).executeFunction(find(ds, name), x, y);
    }

    /**
     * Runs without the optimizer.
     */
    static double run(String definitions, String name, double x, double y) throws Exception {
        return run(definitions, name, x, y, false);
    }

    @Test
    public void compilesAndRunsAFunction() throws Exception {
        // f(2, 3) = 2*2 + 3*3 = 13.
        assertEquals(13.0, run("f(x,y) := x*x + y*y", "f", 2, 3), 0.0);
    }

    @Test
    public void syntaxErrorGivesLineAndPosition() throws Exception {
        try {
            compile("f(x,y) := x +\ny )", false);
            fail();
        } catch (ParserContext.Exception e) {
            assertTrue(e.getMessage(), e.getMessage().equals("at line 1, position 3: definition statement expected (ParserContext.parse())"));
        }
        // a parser that reads one input after another, as ui.App's does, counts lines per input
        ParserContext parser = new ParserContext(new StringReader("f(x,y) := x\n\n"));
        parser.parse();
        parser.setReader(new StringReader("g(x,y) := )"));
        try {
            parser.parse();
            fail();
        } catch (ParserContext.Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("at line 0, "));
        }
    }

    @Test
    public void unknownIdentifierFailsTheCheck() throws Exception {
        try {
            // zz is defined nowhere, so check must throw CheckErrors naming it.
            compile("f(x,y) := x + zz", false);
            fail();
        } catch (TypeChecker.CheckErrors e) {
            assertTrue(e.getMessage(), e.getMessage().contains("undefined identifier: zz"));
        }
    }

    @Test
    public void languageRules() throws Exception {
        // fac returns an int, so the Object[] overload hands back an Integer: fac(5) = 120.
        Object[] ds = compile("fac(n: int): int := if n < 2 then 1 else n * fac(n - 1)", false);
        assertEquals(new Integer(120), new RuntimeSystem(ds).executeFunction(find(ds, "fac"), new Object[] {new Integer(5)}));

        String step = "step(x, y) := condition is x < 0.0 : 0.0 is x < 1.0 : 0.5 is default : 1.0";
        assertEquals(0.0, run(step, "step", -1, 0), 0.0);
        assertEquals(0.5, run(step, "step", 0.5, 0), 0.0);
        assertEquals(1.0, run(step, "step", 2, 0), 0.0);

        // const k binds 2.5, so g(2, 3) = 2.5 * 2 = 5.
        assertEquals(5.0, run("const k := 2.5  g(x, y) := k * x", "g", 2, 3), 0.0);

        // ap calls its function argument with x and y swapped: h(2, 3) = d(3, 2) = 1.
        assertEquals(1.0, run("ap(g: function(float,float): float, x, y) := g(y, x)  d(x, y) := x - y  h(x, y) := ap(d, x, y)",
                "h", 2, 3), 0.0);
    }

    @Test
    public void runtimeSystemInstructionsAndCalls() throws Exception {
        // dup copies the top of the stack: x * x
        RuntimeSystem.Function sq = new RuntimeSystem.Function("sq", "LfRf",
                new int[] {RuntimeSystem.PUSHL, 0, RuntimeSystem.DUP, RuntimeSystem.FMUL, RuntimeSystem.RET}, 1, 1);
        // The hand-built code pushes local 0, duplicates it and multiplies, so sq(3) = 9 even over
        // an empty data segment.
        assertEquals(9.0, new RuntimeSystem(new Object[0]).executeFunction(sq, 3.0), 0.0);

        Object[] ds = compile("d(x, y) := x - y", false);
        // the array overload hands the arguments in the order of the typed ones
        assertEquals(new Double(-1.0), new RuntimeSystem(ds).executeFunction(find(ds, "d"), new Object[] {new Double(2.0), new Double(3.0)}));
        try {
            // d is typed LffRf, so a call with a single double must fail, with a message that
            // names both signatures.
            new RuntimeSystem(ds).executeFunction(find(ds, "d"), 2.0);
            fail();
        } catch (RuntimeSystem.Exception e) {
            assertTrue(e.toString(), e.toString().contains("can't call LffRf as LfRf"));
        }
    }

    @Test
    public void functionTypesHaveOneDescriptorAndAJavaSignature() {
        TypeDescriptor f = FloatDescriptor.getInstance();
        // The no-argument createDescriptor must return the very same instance as function(float):
        // float, so a function type has one descriptor object.
        assertSame(FunctionDescriptor.createDescriptor(), FunctionDescriptor.createDescriptor(new TypeDescriptor[] {f}, f));
        assertEquals("Lmathc/compiled/LfRf;", FunctionDescriptor.createDescriptor().javaSignature());
    }

    @Test(expected = RuntimeSystem.Exception.class)
    public void floatDivisionByZeroIsARuntimeError() throws Exception {
        // f(2, 3) divides by 3 - 3 = 0. For floats this must throw rather than give infinity.
        run("f(x,y) := x / (y - y)", "f", 2, 3);
    }

    /**
     * Takes x = 2. +x gives 2. The four int-against-float comparisons give 1 + 2 + 4 + 8 = 15. h
     * <> h compares a function with itself and is false, giving 0. The optimized g(2, 3) = d(3, 2)
     * = 1.
     */
    @Test
    public void slips() throws Exception {
        // unary plus
        assertEquals(2.0, run("f(x,y) := +x", "f", 2, 3), 0.0);
        // an int compared with a float
        assertEquals(15.0, run("f(x,y) := (if 1 < x then 1.0 else 0.0) + (if 3 > x then 2.0 else 0.0)"
                + " + (if 2 <= x then 4.0 else 0.0) + (if 2 >= x then 8.0 else 0.0)", "f", 2, 3), 0.0);
        // <> on two functions of one type
        assertEquals(0.0, run("h(x,y) := x  f(x,y) := if h <> h then 1.0 else 0.0", "f", 2, 3), 0.0);
        // inlining a call that hands the parameters on in another order
        assertEquals(1.0, run("d(x,y) := x - y  g(x,y) := d(y,x)", "g", 2, 3, true), 0.0);
    }

    @Test
    public void inlinedCopiesLeaveTheirOriginalsAlone() throws Exception {
        // These definitions pass their arguments on reordered, shifted or as function values.
        // Inlining a copy must leave the definition it copies unchanged.
        String defs = "fac(n: int): int := if n < 2 then 1 else n * fac(n - 1)  w(x, y) := fac(3) + x  u(x, y) := w(x, y) - y"
                + "  saddle(x, y) := x*x - y*y  ap(g: function(float, float): float, x, y) := g(y, x)  t(x, y) := ap(saddle, x, y)"
                + "  ap2(g: function(float, float): float, x, y) := g(y + 1.0, x)  t2(x, y) := ap2(saddle, y, x)  a2(x, y) := ap2(saddle, x, y)"
                + "  st(x, y) := condition is x < 0.0 : 0.0 is default : y  tt(x, y) := st(y, x)";
        // u(2, 3) = fac(3) + 2 - 3 = 5. t(2, 3) = saddle(3, 2) = 9 - 4 = 5. a2(2, 3) = saddle(3 +
        // 1.0, 2) = 16 - 4 = 12.
        assertEquals(5.0, run(defs, "u", 2, 3, true), 0.0);
        assertEquals(5.0, run(defs, "t", 2, 3, true), 0.0);
        // t2's inlined copy of ap2 must not rewrite the argument y + 1.0 in ap2 itself
        assertEquals(12.0, run(defs, "a2", 2, 3, true), 0.0);
        // st(2, 3) takes the default y = 3, and st(-1, 3) takes the first branch, 0. tt(2, 3) =
        // st(3, 2) = 2.
        assertEquals(3.0, run(defs, "st", 2, 3, true), 0.0);
        assertEquals(0.0, run(defs, "st", -1, 3, true), 0.0);
        assertEquals(2.0, run(defs, "tt", 2, 3, true), 0.0);
    }
}
