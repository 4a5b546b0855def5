package mathc;

import java.io.IOException;

class Primary
{
   private static final boolean
      ETERNITY = true;

   static Node parse(ParserContext context)
      throws IOException,
             Lexer.Exception,
             ParserContext.Exception
   {
      Node l = null;

      switch (context.getToken())
      {
         case 1030: // identifier
            l = new Identifier(context);
            context.getNextToken();
            break;

         case 1032: // integer constant
            l = new IConst(context);
            context.getNextToken();
            break;

         case 1031: // float constant
            l = new FConst(context);
            context.getNextToken();
            break;

         case 1022: // true
            context.getNextToken();
            l = new True(context);
            break;

         case 1012: // false
            context.getNextToken();
            l = new False(context);
            break;

         case '(':
            context.getNextToken();

            l = Statement.parse(context);

            if (context.getToken() != ')')
               throw new ParserContext.Exception(context, 4, "Primary.parse()");

            context.getNextToken();
            break;

         case 1016: // if
            context.getNextToken();
            l = IfElseStatement.parse(context);
            break;

         case 1042: // conditional
            context.getNextToken();
            l = ConditionalStatement.parse(context);
            break;

         default:
            throw new ParserContext.Exception(context, 5, "Primary.parse()");
      }

      return l;
   }

}
