import java.io.StringReader;

import mathc.ParserContext;
import mathc.RuntimeSystem;
import mathc.RuntimeSystemCodeGenerator;
import mathc.TypeChecker;

/**
 * The mathc library's example: compiles definitions and runs one of their
 * functions of x and y on the Java run-time system.
 *
 * usage: MathcExample definitions name x y
 */
public class MathcExample {
    public static void main(String[] args) throws Exception {
        ParserContext parser = new ParserContext(new StringReader(args[0]));
        parser.parse();
        TypeChecker checker = new TypeChecker(parser);
        checker.check();
        RuntimeSystemCodeGenerator codegen = new RuntimeSystemCodeGenerator();
        checker.emitCode(codegen);

        Object[] ds = codegen.getDS();
        for (int i = 0; i < ds.length; i++) {
            if (ds[i] instanceof RuntimeSystem.Function
                    && ((RuntimeSystem.Function) ds[i]).getName().equals(args[1])) {
                double value = new RuntimeSystem(ds).executeFunction((RuntimeSystem.Function) ds[i],
                        Double.parseDouble(args[2]), Double.parseDouble(args[3]));
                System.out.println(args[1] + "(" + args[2] + ", " + args[3] + ") = " + value);
                return;
            }
        }
        System.out.println(args[1] + ": no such function");
    }
}
