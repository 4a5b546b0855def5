/*
 * Base for named definitions whose typeCheckIfRequired checks once and afterwards returns the
 * stored type; a throwing check leaves doneYet false, so it is retried.
 */
package mathc;

abstract class Definition extends Node 
{
		protected ParserContext	context;
		protected int			identifier;
		protected boolean		doneYet=false;
	
		Definition(ParserContext context,int identifier)
		{
			super(context);
			this.identifier=identifier;
		}
	
		TypeDescriptor typeCheckIfRequired(TypeChecker c) throws ParseException
		{
			if(doneYet==false) 
			{
				typeCheck(c);
				doneYet=true;
			}
			return(getType());
		}
}
