/*
 * Parses and represents left-associative chains of binary addition and subtraction over
 * SignedExpression operands. Each node keeps an operator code, ADD or SUB, and two operands held
 * by Binary. typeCheck asks the left operand's type descriptor for the result type given the right
 * one. emitCode pushes both operands and then emits the operation chosen by that same descriptor.
 */
package mathc;

import java.io.IOException;

/** addition/subtraction within an Expression */
class Term extends Binary {
    /** the operation of this node */
    private int operator;

    /** static parse method - parse a sum */
    static Node parse(ParserContext pcontext) throws IOException,Lexer.Exception, ParserContext.Exception {
        int token=0;
        Node node2=null;
        Node product = SignedExpression.parse(pcontext);

        // Each pass wraps the tree built so far as the left operand, so "a - b + c" parses to
        // Term(ADD, Term(SUB, a, b), c) and evaluates left to right. The loop stops at the first
        // token that is neither '+' nor '-'.
        while(((token=pcontext.getToken())==Lexer.TT_ADD)||(token==Lexer.TT_SUB)) {
            pcontext.getNextToken();
            node2 = SignedExpression.parse(pcontext);
            product = new Term(pcontext,(token==Lexer.TT_ADD)?Term.ADD:Term.SUB,product,node2);
        }
        // no empty sums possible
        return product;
    }


    public final static int ADD = 0;
    public final static int SUB = 1;

    Term(ParserContext pcontext,TypeDescriptor type,int operator,Node operand1,Node operand2) {
        super(pcontext,type,operand1,operand2);
        this.operator = operator;
    }

    Term(ParserContext pcontext,int operator,Node operand1,Node operand2) {
        super(pcontext,operand1,operand2);
        this.operator = operator;
    }

    public String toString() {
        switch(operator) {
            case Term.ADD:
                return operand1.toString()+" + "+operand2.toString();
            case Term.SUB:
                return operand1.toString()+" - "+operand2.toString();
        }
        return "";
    }

    TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
        super.typeCheck(typechecker);
        switch(operator) {
            case Term.ADD:
                // Both operands are type checked here, left before right; the left type's
                // binaryAdd or binarySub combines them, and the result is stored in type for
                // emitCode.
                type = operand1.typeCheck(typechecker).binaryAdd(typechecker,operand2.typeCheck(typechecker));
                return type;
            case Term.SUB:
                type = operand1.typeCheck(typechecker).binarySub(typechecker,operand2.typeCheck(typechecker));
                return type;
        }
        throw new TypeChecker.Exception(typechecker);
    }

    void emitCode(CodeGenerator cgen) throws IllegalArgumentException,CodeGenerator.Exception {
        operand1.emitCode(cgen);
        // Order matters: the left operand is pushed first, so the right operand is on top of the
        // stack when the operation is emitted, which is what makes subtraction compute operand1 -
        // operand2.
        operand2.emitCode(cgen);
        switch(operator) {
            case Term.ADD:
                operand1.getType().emitBinaryAdd(cgen,operand2.getType());
                break;
            case Term.SUB:
                operand1.getType().emitBinarySub(cgen,operand2.getType());
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public Object clone() {
        return new Term(pcontext,getType(),operator,(Node)operand1.clone(),(Node)operand2.clone());
    }
}
