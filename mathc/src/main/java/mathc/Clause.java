/*
 * One IS branch of a conditional: a condition and the statement it guards. DEFAULT is stored as a
 * True condition, so checking and emitting treat it like any other clause. Emitted code jumps to
 * an end label owned by the enclosing ConditionalStatement.
 */
package mathc;

class Clause extends Node 
{
	static Node parse(ParserContext pcontext) throws java.io.IOException,Lexer.Exception,ParserContext.Exception 
	{
		Node		condition=null;
		Node		statement;
		boolean		is_default=false;

		if(pcontext.getToken()==Lexer.TT_DEFAULT) 
		{
			pcontext.getNextToken();

			is_default=true;
			condition=new True(pcontext);
		} 
		else 
		{
			// Conditions are parsed with Statement.parse, so any statement form is accepted here
			// and must be rejected by typeCheck if it is not bool.
			condition=Statement.parse(pcontext);
		}

		if(pcontext.getToken()!=Lexer.TT_COLON) throw(new ParserContext.Exception(pcontext,ParserContext.COLON_EXPECTED,"ConditionalStatement.parse()"));
		else pcontext.getNextToken();

		statement=Statement.parse(pcontext);

		return(new Clause(pcontext,condition,statement,is_default));
	}

	private Node 		condition,statement;
	private boolean 	is_default=false;

	Clause(ParserContext p,TypeDescriptor t,Node condition,Node statement,boolean is_default)
	{
		super(p,t);
		
		this.condition=condition;
		this.statement=statement;

		this.is_default=is_default;
	}
	
	Clause(ParserContext p,Node condition,Node statement,boolean is_default)
	{
		super(p);
		
		this.condition=condition;
		this.statement=statement;

		this.is_default=is_default;
	}

	final boolean isDefault()
	{
		return(is_default);
	}

	int getNumSubNodes() 
	{
		return(2);
	}
	
	Node getSubNode(int x) throws java.util.NoSuchElementException
	{
		switch(x) 
		{
			case(0):
				return(condition);
			case(1):
				return(statement);
		}
		throw(new java.util.NoSuchElementException());
	}
	
	void setSubNode(int x,Node n) throws java.util.NoSuchElementException 
	{
		switch(x) 
		{
			case(0):
				condition=n;
				break;
			case(1):
				statement=n;
				break;
			default:
				throw(new java.util.NoSuchElementException());
		}
	}

	public String toString()
	{
		return(" IS "+condition.toString()+" : "+statement.toString());
	}
	
	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);
		
		TypeDescriptor	condition_t=condition.typeCheck(c);
		
		// Compares by identity with the singleton, so only a condition whose descriptor is that
		// shared instance passes.
		if(condition_t!=BoolDescriptor.getInstance()) throw(new TypeChecker.Exception(c,TypeErrorConstants.CONDITION_NOT_BOOLEAN,"Clause.typeCheck()"));
		
		// The clause takes its statement's type.
		type=statement.typeCheck(c);
		
		return(type);
	}

	void emitCode(CodeGenerator gen,int endlabel) throws IllegalArgumentException,CodeGenerator.Exception
	{
		System.out.println("Clause.emitCode()");
		int	nextl=gen.newLabel();
		
		condition.emitCode(gen);	// This should be a boolean value.

		// A false condition skips this clause's statement and falls to nextl, where the following
		// clause's test begins.
		gen.jf(nextl);

		statement.emitCode(gen);
		
		// After the statement runs, control leaves the whole conditional, so at most one statement
		// executes.
		gen.j(endlabel);
		gen.setLabel(nextl);
	}
	
	public Object clone()
	{
		return(new Clause(pcontext,getType(),
				(Node)this.condition.clone(),
				(Node)this.statement.clone(),
				this.is_default));
	}
}
