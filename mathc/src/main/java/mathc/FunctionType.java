/*
 * Parses and type checks a written function type: a parenthesised list of int, bool, float or
 * nested function types, followed by an optional ':' return type that defaults to float. parse
 * must be entered at '(' and leaves the token after the type current. typeCheck checks each
 * argument node and the return node and takes the prototype from the FunctionDescriptor cache, so
 * equal written types share one descriptor.
 */
package mathc;

import java.io.IOException;
import java.util.Vector;

class FunctionType
      extends Node
{
   private static final boolean ETERNITY=true;
   private Vector args;
   private Node tret;

   static Node parse(ParserContext context)
         throws IOException,Lexer.Exception,ParserContext.Exception
   {
      Vector vec=new Vector();

      if(context.getToken()!='(')
         throw new ParserContext.Exception(context,ParserContext.OPEN_EXPECTED,"FunctionType.parse()");
      while(true) {
         // Reads the token after '(' or ','. A type keyword is consumed together with its type,
         // and a ')' here (an empty list) is left for the switch below.
         switch(context.getNextToken()) {
            case Lexer.TT_INT:
               context.getNextToken();
               vec.addElement(new IType(context));
               break;
            case Lexer.TT_FUNCTION:
               context.getNextToken();
               // Recurses for a nested function type, so '(' must follow the function keyword.
               vec.addElement(parse(context));
               break;
            case Lexer.TT_BOOL:
               context.getNextToken();
               vec.addElement(new BType(context));
               break;
            case Lexer.TT_FLOAT:
               context.getNextToken();
               vec.addElement(new FType(context));
               break;
            case ')':
               break;
            default:
               throw new ParserContext.Exception(context,ParserContext.UNEXPECTED_TOKEN,"FunctionType.parse()");
         }
         // After an argument, ',' loops for the next one and ')' ends the list; for an int and a
         // bool argument followed by ': float', args holds an int and a bool node and the return
         // is float.
         switch(context.getToken()) {
            case ')':
               context.getNextToken();
               if (context.getToken()!=':')
                  return new FunctionType(context,vec,new FType(context));
               switch(context.getNextToken()) {
                  case Lexer.TT_INT:
                     context.getNextToken();
                     return new FunctionType(context,vec,new IType(context));
                  case Lexer.TT_BOOL:
                     context.getNextToken();
                     return new FunctionType(context,vec,new BType(context));
                  case Lexer.TT_FLOAT:
                     context.getNextToken();
                     return new FunctionType(context,vec,new FType(context));
                  case Lexer.TT_FUNCTION:
                     context.getNextToken();
                     return new FunctionType(context,vec,parse(context));
                  default:
                     throw new ParserContext.Exception(context,ParserContext.UNEXPECTED_TOKEN,"FunctionType.parse()");
               }
            case ',':
               break;
            default:
               throw new ParserContext.Exception(context,ParserContext.UNEXPECTED_TOKEN,"FunctionType.parse()");
         }
      }
   }

   FunctionType(ParserContext context,Vector args,Node tret) {
      super(context);
      this.args=args;
      this.tret=tret;
   }

   public String toString() {
      String ret;

      ret="( ";
      if(args.size()>0) {
         for(int i=0;i<args.size()-1;i++)
            ret=ret+( (Node)args.elementAt(i) ).toString()+", ";
         ret=ret+( (Node)args.elementAt(args.size()-1) ).toString();
      }
      ret=ret+" ): "+tret.toString();
      return ret;
   }

   TypeDescriptor typeCheck(TypeChecker typechecker) throws ParseException {
      TypeDescriptor targs[]=new TypeDescriptor[args.size()];

      super.typeCheck(typechecker);
      for(int i=0;i<args.size();i++)
         targs[i]=( (Node)args.elementAt(i) ).typeCheck(typechecker);
      type=FunctionDescriptor.createDescriptor(targs,tret.typeCheck(typechecker));
      return type;
   }
};
