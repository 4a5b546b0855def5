/*
 * Parses and handles the ordering comparisons >, >=, < and <= between terms. The operator is kept
 * as one of four codes, and toString, typeCheck and emitCode each switch on it, with the left
 * operand's type descriptor choosing the result type and instruction from the right operand's
 * type.
 */
package mathc;

class CompareExpression extends Binary
{
	static Node parse(ParserContext pcontext) throws java.io.IOException,Lexer.Exception, ParserContext.Exception
	{
		Node	term;
		
		term=Term.parse(pcontext);

		switch(pcontext.getToken()) 
		{
			case(Lexer.TT_GT):
				pcontext.getNextToken();
				// The right side is parsed recursively, so a < b < c becomes a < (b < c); with no
				// comparison token the term is returned unwrapped.
				return(new CompareExpression(pcontext,GT,term,parse(pcontext)));
			case(Lexer.TT_GE):
				pcontext.getNextToken();
				return(new CompareExpression(pcontext,GE,term,parse(pcontext)));
			case(Lexer.TT_LT):
				pcontext.getNextToken();
				return(new CompareExpression(pcontext,LT,term,parse(pcontext)));
			case(Lexer.TT_LE):
				pcontext.getNextToken();
				return(new CompareExpression(pcontext,LE,term,parse(pcontext)));
			default:
				return(term);
		}
	}

	/**
	 * Operator codes stored in operator; any other value makes toString return an empty string,
	 * typeCheck throw and emitCode throw IllegalArgumentException.
	 */
	static final int	GT=0;
	static final int	GE=1;
	static final int	LT=2;
	static final int	LE=3;
	
	private int			operator;

	CompareExpression(ParserContext p,TypeDescriptor t,int op,Node operand1,Node operand2)
	{
		super(p,t,operand1,operand2);
		operator=op;
	}
	
	CompareExpression(ParserContext p,int op,Node operand1,Node operand2)
	{
		super(p,operand1,operand2);
		operator=op;
	}

	public String toString()
	{
		switch(operator) 
		{
			case(GT):
				return(operand1.toString()+" > "+operand2.toString());
			case(GE):
				return(operand1.toString()+" >= "+operand2.toString());
			case(LT):
				return(operand1.toString()+" < "+operand2.toString());
			case(LE):
				return(operand1.toString()+" <= "+operand2.toString());
			default:
				return("");
		}
	}
	
	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);
		
		switch(operator) 
		{
			case(GT):
				// Both operands are type-checked before the descriptor call, and the result is
				// stored in type for later emitCode and clone.
				return(type=operand1.typeCheck(c).binaryGreater(c,operand2.typeCheck(c)));
			case(GE):
				return(type=operand1.typeCheck(c).binaryGreaterOrEqual(c,operand2.typeCheck(c)));
			case(LT):
				return(type=operand1.typeCheck(c).binaryLess(c,operand2.typeCheck(c)));
			case(LE):
				return(type=operand1.typeCheck(c).binaryLessOrEqual(c,operand2.typeCheck(c)));
			default:
				throw(new TypeChecker.Exception(c));
		}
	}

	void emitCode(CodeGenerator gen) throws IllegalArgumentException,CodeGenerator.Exception
	{
		operand1.emitCode(gen);
		operand2.emitCode(gen);
		switch (operator)
		{
			case(GT):
				operand1.getType().emitBinaryGreater(gen,operand2.getType());
				break;
			case(GE):
				operand1.getType().emitBinaryGreaterOrEqual(gen,operand2.getType());
				break;
			case(LT):
				operand1.getType().emitBinaryLess(gen,operand2.getType());
				break;
			case(LE):
				operand1.getType().emitBinaryLessOrEqual(gen,operand2.getType());
				break;
			default:
				throw(new java.lang.IllegalArgumentException());
		}
	}
	
	public Object clone()
	{
		// The clone keeps the operator code and checked type and copies both operands through
		// their own clone.
		return(new CompareExpression(pcontext,getType(),operator,(Node)operand1.clone(),(Node)operand2.clone()));
	}
}
