/*
 * Parses and represents exponentiation, the ** token, between Unary operands. Each right operand
 * comes from Unary.parse, so a chain folds to the left: "a ** b ** c" becomes (a ** b) ** c.
 * toString prints "^" instead of "**". Typing and emission delegate to the left operand's type
 * descriptor, with both operands emitted before the power instruction.
 */
package mathc;

import java.io.IOException;

class Power extends Binary {

    static Node parse(ParserContext pc)
            throws IOException, Lexer.Exception, ParserContext.Exception {
        Node res1;
        Node res2;
        res1 = Unary.parse(pc);
        while (pc.getToken() == Lexer.TT_POW) {
            pc.getNextToken();
            res2 = Unary.parse(pc);
            res1 = new Power(pc, res1, res2);
        }
        return res1;
    }

    Power(ParserContext pcontext, TypeDescriptor type, Node operand1, Node operand2) {
        super(pcontext, type, operand1, operand2);
    }

    Power(ParserContext pcontext, Node operand1, Node operand2) {
        super(pcontext, operand1, operand2);
    }

    public String toString() {
        return operand1.toString() + " ^ " + operand2.toString();
    }

    TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
        super.typeCheck(typechecker);
        return type = operand1.typeCheck(typechecker).binaryPow(typechecker, operand2.typeCheck(typechecker));
    }

    void emitCode(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
        operand1.emitCode(cg);
        operand2.emitCode(cg);
        operand1.getType().emitBinaryPow(cg, operand2.getType());
    }

    public Object clone() {
        return new Power(pcontext, getType(), (Node)operand1.clone(), (Node)operand2.clone());
    }

}
