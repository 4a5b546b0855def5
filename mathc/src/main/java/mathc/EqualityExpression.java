/*
 * Parses, type-checks and emits code for the = and <> comparisons. parse builds a comparison
 * expression first and wraps it only when an equality operator follows. typeCheck asks the left
 * operand's type descriptor for the result type. emitCode pushes both operands and lets that
 * descriptor pick the comparison instruction. typeCheck must run before emitCode, because emitCode
 * reads each operand's stored type.
 */
package mathc;

import java.io.IOException;

class EqualityExpression extends Binary
{
    private int operator;
    public final static int EQ = 0;
    public final static int NE = 1;

    /**
     * The right side recurses into this same parse, so a = b <> c groups as a = (b <> c); with no
     * operator after the comparison, the comparison node is returned unwrapped.
     */
    static Node parse(ParserContext pcontext)
	throws IOException, Lexer.Exception, ParserContext.Exception
    {
	Node n1, n2;
	n1 = CompareExpression.parse(pcontext);
	switch(pcontext.getToken())
	{
	case '=': 
	    pcontext.getNextToken(); // eat =
	    n2 = EqualityExpression.parse(pcontext);
	    return new EqualityExpression(pcontext, EQ, n1, n2);
	case Lexer.TT_EQUALS_NOT: // <>
	    pcontext.getNextToken(); // eat <>
	    n2 = EqualityExpression.parse(pcontext);
	    return new EqualityExpression(pcontext, NE, n1, n2);
	default:
	    return n1;
	}
    }
    
    /**
     * Used by clone so the copy keeps the type already found by typeCheck instead of needing
     * another check.
     */
    EqualityExpression(ParserContext pcontext, TypeDescriptor t, int operator, Node op1, Node op2)
    {
	super(pcontext, t, op1, op2);
	this.operator = operator;
    }

    EqualityExpression(ParserContext pcontext, int operator, Node op1, Node op2)
    {
	super(pcontext, op1, op2);
	this.operator = operator;
    }

    public String toString()
    {
	switch(operator)
	{
	case EQ:
	    return operand1.toString() + " = " + operand2.toString();
	case NE:
	    return operand1.toString() + " <> " + operand2.toString();
	default:
	    return "";
	}
    }

    TypeDescriptor typeCheck(TypeChecker tc) throws ParseException
    {
	super.typeCheck(tc);
	// The left operand's descriptor decides legality and result type given the right one's; for
	// example float = int yields bool through FloatDescriptor.binaryEquals.
	switch(operator)
	{
	case EQ:
	    type = operand1.typeCheck(tc).binaryEquals(tc, operand2.typeCheck(tc));
	    return type;
	case NE:
	    type = operand1.typeCheck(tc).binaryEqualsNot(tc, operand2.typeCheck(tc));
	    return type;
	default:
	    throw new TypeChecker.Exception(tc);
	}
    }
    
    void emitCode(CodeGenerator cg)
	throws IllegalArgumentException, CodeGenerator.Exception
    {
	operand1.emitCode(cg);
	operand2.emitCode(cg);
	// The right operand was pushed last, so its type is the one handed to the left type's emit
	// routine.
	switch(operator)
	{
	case EQ:
	    operand1.getType().emitBinaryEquals(cg, operand2.getType());
	    break;
	case NE:
	    operand1.getType().emitBinaryEqualsNot(cg, operand2.getType());
	    break;
	default:
	    throw new IllegalArgumentException();
	}
    }

    public Object clone()
    {
	return new EqualityExpression(pcontext, getType(), operator, (Node)operand1.clone(), (Node)operand2.clone());
    }
}
