/*
 * Builds, type-checks and emits logical AND nodes over operands from NotExpression.parse. The left
 * operand's type descriptor decides both the result type and the emitted instruction, given the
 * right operand's type.
 */
package mathc;

class AndExpression extends Binary
{
	static Node parse(ParserContext pcontext) throws java.io.IOException, Lexer.Exception, ParserContext.Exception 
	{
		Node	term=null;
		Node	term2=null;
		
		term=NotExpression.parse(pcontext);
		while(pcontext.getToken()==Lexer.TT_AND) 
		{
			pcontext.getNextToken();
			// Recursing here nests to the right, so a AND b AND c becomes a AND (b AND c), and the
			// loop then finds no AND left.
			term2=parse(pcontext);
			term=new AndExpression(pcontext,term,term2);
		}
		return(term);
	}

	AndExpression(ParserContext p,TypeDescriptor t,Node n1,Node n2)
	{
		super(p,t,n1,n2);
	}

	AndExpression(ParserContext p,Node n1,Node n2)
	{
		super(p,n1,n2);
	}

	public String toString()
	{
		return(operand1.toString()+" AND "+operand2.toString());
	}
	
	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);
		
		type=operand1.typeCheck(c).binaryAnd(c,operand2.typeCheck(c));
		
		return(type);
	}
	
	void emitCode(CodeGenerator gen) throws IllegalArgumentException,CodeGenerator.Exception
	{
		operand1.emitCode(gen);
		operand2.emitCode(gen);
		operand1.getType().emitBinaryAnd(gen,operand2.getType());
	}
	
	public Object clone()
	{
		return(new AndExpression(pcontext,getType(),(Node)operand1.clone(),(Node)operand2.clone()));
	}
}
