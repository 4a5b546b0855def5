/*
 * A multi-way conditional built from IS clauses, the last of which must be DEFAULT. Parsing
 * gathers clauses into an array, type checking demands that all clause types be equal, and code
 * generation gives every clause one shared end label so that after the first true condition's
 * statement runs, control skips the rest.
 */
package mathc;

import java.util.Vector;

class ConditionalStatement extends Node 
{
	static Node parse(ParserContext pcontext) throws java.io.IOException,Lexer.Exception, ParserContext.Exception 
	{
		Vector 		v=new Vector();
		Clause		cl=null;
		Clause[]	cl_array;
		int			default_found=0;

		while(pcontext.getToken()==Lexer.TT_IS) 
		{
			pcontext.getNextToken();

			cl=(Clause)Clause.parse(pcontext);

			// Once a default is seen, any later non-default clause is rejected.
			if(cl.isDefault()==true) 
			{
				default_found=1;
			} 
			else 
			{
				// The default clause must be the last one.
				if(default_found==1) throw(new ParserContext.Exception(pcontext,ParserContext.DEFAULT_NOT_TRAILING,"ConditionalStatement.parse()"));
			}

			v.addElement(cl);
		}

		// A conditional with no IS clause, or without a default, is rejected, so parse never
		// yields one with zero clauses, which typeCheck relies on when reading clauses[0].
		if(v.isEmpty()==true) throw(new ParserContext.Exception(pcontext,ParserContext.EMPTY_CONDITIONAL,"ConditionalStatement.parse()"));
		if(default_found==0) throw(new ParserContext.Exception(pcontext,ParserContext.DEFAULT_MISSING,"ConditionalStatement.parse()"));
		
		cl_array=new Clause[v.size()];
		v.copyInto(cl_array);

		return(new ConditionalStatement(pcontext,cl_array));
	}

	private Clause[]	clauses;

	ConditionalStatement(ParserContext p,TypeDescriptor t,Clause[] clauses)
	{
		super(p,t);
		this.clauses=clauses;
	}
	
	ConditionalStatement(ParserContext p,Clause[] clauses)
	{
		super(p);
		this.clauses=clauses;
	}
	
	int getNumSubNodes() 
	{
		return(clauses.length);
	}
	
	Node getSubNode(int n) throws java.util.NoSuchElementException
	{
		try 
		{
			return(clauses[n]);
		} 
		catch(ArrayIndexOutOfBoundsException e) 
		{
			throw(new java.util.NoSuchElementException());
		}
	}
	
	void setSubNode(int n,Node node) throws java.util.NoSuchElementException 
	{
		try 
		{
			// A node that is not a Clause fails this cast.
			clauses[n]=(Clause)node;
		} 
		catch (ArrayIndexOutOfBoundsException e) 
		{
			throw(new java.util.NoSuchElementException());
		}
	}

	public String toString()
	{
		String s="CONDITION ";
		for(int i=0;i<clauses.length;i++) s+=clauses[i].toString();
		return(s);
	}
		
	TypeDescriptor typeCheck(TypeChecker c) throws ParseException
	{
		super.typeCheck(c);
		
		type=clauses[0].typeCheck(c);
		
		for(int i=1;i<clauses.length;i++)
		{
			// Types are compared with equals, and the first clause sets the expected type.
			if(type.equals(clauses[i].typeCheck(c))==false) throw(new TypeChecker.Exception(c,TypeErrorConstants.TYPE_MISMATCH,"ConditionalStatement.typeCheck()"));
		}
				
		return(type);
	}
	
	void emitCode(CodeGenerator gen) throws IllegalArgumentException,CodeGenerator.Exception
	{
		System.out.println("ConditionalStatement.emitCode()");
		// For three clauses this allocates one end label here and one skip label in each Clause,
		// four in all.
		int	lpos=gen.newLabel();
		
		for(int i=0;i<clauses.length;i++)
		{
			clauses[i].emitCode(gen,lpos);
		}
		gen.setLabel(lpos);
	}
	
	public Object clone()
	{
		Clause[] c=clauses.clone();
		for(int i=0;i<c.length;i++) c[i]=(Clause)c[i].clone();
		return(new ConditionalStatement(pcontext,getType(),c));
	}
}
