/*
 * Parses definitions of the form identifier := value and, during type checking, records the value
 * as a constant in the current scope. Only a literal TRUE, FALSE, integer or floating constant is
 * accepted; anything else, such as an expression, fails with NON_CONST.
 */
package mathc;

class ConstDefinition extends Definition
{
	static Node parse(ParserContext pcontext) throws java.io.IOException,Lexer.Exception, ParserContext.Exception 
	{
		int		id=0;
		Node	value=null;

		switch(pcontext.getToken()) 
		{
			case(Lexer.TT_IDENTIFIER):
				id=pcontext.getIdentifier();
				switch(pcontext.getNextToken()) 
				{
					case(Lexer.TT_ASSIGNMENT):
						pcontext.getNextToken();
						value=Statement.parse(pcontext);
						break;
					default:
						throw(new ParserContext.Exception(pcontext,ParserContext.ASSIGNMENT_EXPECTED,"ConstDefinition.parse()"));
				}
				break;
			default:
				throw(new ParserContext.Exception(pcontext,ParserContext.INVALID_IDENTIFIER,"ConstDefinition.parse()"));
		}
			
		return(new ConstDefinition(pcontext,id,value));
	}
		
	/**
	 * This field hides Definition's context and is the one toString reads.
	 */
	private ParserContext	context;
	private Node			value;
	
	ConstDefinition(ParserContext context,int identifier,Node value)
	{
		super(context,identifier);
		
		this.context=context;
		this.value=value;
	}
	
	public String toString()
	{
		return("CONST "+context.tokenToString(identifier));
	}
	
	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);
		
		if(value instanceof False)
		{
			// The scope entry is made before the literal is checked, and the definition takes the
			// literal's type.
			c.actualScope().makeEntry(identifier,c.falseval);
			return(this.type=value.typeCheck(c));
		}
		else if(value instanceof True)
		{
			c.actualScope().makeEntry(identifier,c.trueval);
			return(this.type=value.typeCheck(c));
		}
		else if(value instanceof IConst)
		{
			// IConstValue and DConstValue are inner classes of the checker, hence the c.new form.
			c.actualScope().makeEntry(identifier,c.new IConstValue(((IConst)value).getValue()));
			return(this.type=value.typeCheck(c));
		}
		else if(value instanceof FConst)
		{
			c.actualScope().makeEntry(identifier,c.new DConstValue(((FConst)value).getValue()));
			return(this.type=value.typeCheck(c));
		}
		else throw(new TypeChecker.Exception(c,TypeErrorConstants.NON_CONST));
	}
}
