/*
 * Parses and represents logical negation. parse consumes each leading NOT and recurses, so "NOT
 * NOT x" nests two NotExpression nodes around the result of EqualityExpression.parse. Typing and
 * code emission both go through the operand's type descriptor: typeCheck stores the unaryNot
 * result as this node's type, and emitCode emits the operand and then the type-specific negation.
 */
package mathc;

import java.io.IOException;
import java.util.NoSuchElementException;

class NotExpression extends Node {
    private Node operand1;

    static Node parse(ParserContext pc)
            throws IOException, Lexer.Exception, ParserContext.Exception {
        switch (pc.getToken()) {
            case Lexer.TT_NOT:
                pc.getNextToken();
                return new NotExpression(pc, parse(pc));
            default:
                return EqualityExpression.parse(pc);
        }
    }

    NotExpression(ParserContext pcontext, TypeDescriptor type, Node operand1) {
        super(pcontext, type);
        this.operand1 = operand1;
    }

    NotExpression(ParserContext pcontext, Node operand1) {
        super(pcontext);
        this.operand1 = operand1;
    }

    int getNumSubNodes() { return 1; }

    Node getSubNode(int i) throws NoSuchElementException {
        switch (i) {
            case 0: return operand1;
            default:
                throw new NoSuchElementException();
        }
    }

    void setSubNode(int i, Node n) throws NoSuchElementException {
        switch (i) {
            case 0: operand1 = n; break;
            default:
                throw new NoSuchElementException();
        }
    }

    public String toString() {
        return "NOT " + operand1.toString();
    }

    TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
        // Sets the checker's line and position from the context, which is the lexer itself, so
        // they show where the lexer stands when checking runs, not where this node was parsed.
        super.typeCheck(typechecker);
        return type = operand1.typeCheck(typechecker).unaryNot(typechecker);
    }

    void emitCode(CodeGenerator cg) throws IllegalArgumentException, CodeGenerator.Exception {
        operand1.emitCode(cg);
        // Relies on the operand's stored type, so typeCheck must run before emitCode; otherwise
        // the operand may still carry the error descriptor.
        operand1.getType().emitUnaryNot(cg);
    }

    public Object clone() {
        return new NotExpression(pcontext, getType(), (Node)operand1.clone());
    }

}
