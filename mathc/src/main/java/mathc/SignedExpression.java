/*
 * Parses and represents a unary plus or minus applied to one operand, then type checks it and
 * emits its code by handing the sign operation to the operand's type descriptor. parse recurses
 * for chains of signs, so each sign becomes its own nested node, and falls back to Product.parse
 * when no sign leads. The operator code selects the branch in toString, typeCheck and emitCode,
 * and the operand is the single sub node at index 0.
 */
package mathc;

import java.io.IOException;
import java.util.NoSuchElementException;

/** unary sign operations
*/
class SignedExpression extends Node {
    /** 0 for '+', 1 for '-' */
    private int operator;
    private Node operand;

    /**
     * Each leading '+' or '-' token is consumed before recursing, so "-+x" becomes
     * SignedExpression(1, SignedExpression(0, x)), where x comes from Product.parse.
     */
    static Node parse(ParserContext pcontext) throws IOException,Lexer.Exception, ParserContext.Exception {
        switch( pcontext.getToken() ) {
            case Lexer.TT_ADD:
                pcontext.getNextToken();
                return new SignedExpression(pcontext,0,parse(pcontext));
            case Lexer.TT_SUB:
                pcontext.getNextToken();
                return new SignedExpression(pcontext,1,parse(pcontext));
            default:
                return Product.parse(pcontext);
        }
    }

    SignedExpression(ParserContext pcontext,TypeDescriptor type,int operator,Node operand) {
        super(pcontext,type);
        this.operator = operator;
        this.operand = operand;
    }

    SignedExpression(ParserContext pcontext,int operator,Node operand) {
        super(pcontext);
        this.operator = operator;
        this.operand = operand;
    }

    /**
     * There is always exactly one sub node; index 0 is the operand, and any other index throws
     * NoSuchElementException in both getSubNode and setSubNode.
     */
    int getNumSubNodes() {
        return 1;
    }

    Node getSubNode(int n) throws NoSuchElementException {
        switch(n) {
            case 0:
                return operand;
            default:
                throw new NoSuchElementException();
        }
    }

    void setSubNode(int n,Node node) throws NoSuchElementException {
        switch(n) {
            case 0:
                operand = node;
                break;
            default:
                throw new NoSuchElementException();
        }
    }


    public String toString() {
        switch(operator) {
            case 0:
                // A unary plus prints as its operand alone, with no sign.
                return operand.toString();
            case 1:
                return "- "+operand.toString();
        }
        return "";
    }

    /**
     * The operand is type checked first, and its type descriptor decides through unaryAdd or
     * unarySub the type of this node; emitCode later reads that type. An operator other than 0 or
     * 1 falls through to an internal-error exception.
     */
    TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
        super.typeCheck(typechecker);
        switch(operator) {
            case 0:
                type = operand.typeCheck(typechecker).unaryAdd(typechecker);
                return type;
            case 1:
                type = operand.typeCheck(typechecker).unarySub(typechecker);
                return type;
        }
        throw new TypeChecker.Exception(typechecker);
    }

    void emitCode(CodeGenerator cgen) throws IllegalArgumentException,CodeGenerator.Exception {
        // Operand code comes first so its value is on the stack before the sign operation is
        // applied; the operand's type must already have been set by typeCheck.
        operand.emitCode(cgen);
        switch(operator) {
            case 0:
                operand.getType().emitUnaryAdd(cgen);
                break;
            case 1:
                operand.getType().emitUnarySub(cgen);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public Object clone() {
        return new SignedExpression(pcontext,getType(),operator,(Node)operand.clone());
    }
}
