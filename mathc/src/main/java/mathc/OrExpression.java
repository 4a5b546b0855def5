/*
 * Parses and represents OR over AndExpression operands, with typing and emission delegated to the
 * left operand's type descriptor given the right operand's type. The right side comes from a
 * recursive parse call that itself consumes every following OR, so "a OR b OR c" becomes a OR (b
 * OR c) and the while loop body runs at most once.
 */
package mathc;

import java.io.IOException;

class OrExpression extends Binary {

    static Node parse(ParserContext pc)
            throws IOException, Lexer.Exception, ParserContext.Exception {
        Node res1;
        Node res2;
        res1 = AndExpression.parse(pc);
        while (pc.getToken() == Lexer.TT_OR) {
            pc.getNextToken();
            res2 = parse(pc);
            res1 = new OrExpression(pc, res1, res2);
        }
        return res1;
    }

    OrExpression(ParserContext pcontext, TypeDescriptor type, Node operand1, Node operand2) {
        super(pcontext, type, operand1, operand2);
    }

    OrExpression(ParserContext pcontext, Node operand1, Node operand2) {
        super(pcontext, operand1, operand2);
    }

    public String toString() {
        return operand1.toString() + " OR " + operand2.toString();
    }

    TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
        super.typeCheck(typechecker);
        return type = operand1.typeCheck(typechecker).binaryOr(typechecker, operand2.typeCheck(typechecker));
    }

    void emitCode(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
        operand1.emitCode(cg);
        // Both operands are emitted, left then right, before the OR instruction.
        operand2.emitCode(cg);
        operand1.getType().emitBinaryOr(cg, operand2.getType());
    }

    public Object clone() {
        return new OrExpression(pcontext, getType(), (Node)operand1.clone(), (Node)operand2.clone());
    }

}
