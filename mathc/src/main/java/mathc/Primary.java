/*
 * Parses one primary expression, the innermost level of the recursive-descent grammar, by
 * dispatching on the current token. Identifiers and numeric or boolean literals become leaf nodes,
 * a parenthesised group recurses into Statement.parse, and the if and condition keywords hand off
 * to their own parsers.
 */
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
         // Identifier, IConst and FConst nodes are built while their own token is still current,
         // and the token is consumed afterwards; the True and False cases consume the keyword
         // before building the node.
         case Lexer.TT_IDENTIFIER:
            l = new Identifier(context);
            context.getNextToken();
            break;

         case Lexer.TT_ICONST:
            l = new IConst(context);
            context.getNextToken();
            break;

         case Lexer.TT_FCONST:
            l = new FConst(context);
            context.getNextToken();
            break;

         case Lexer.TT_TRUE:
            context.getNextToken();
            l = new True(context);
            break;

         case Lexer.TT_FALSE:
            context.getNextToken();
            l = new False(context);
            break;

         case '(':
            context.getNextToken();

            // Any full statement may appear inside parentheses, and a closing ')' must follow it
            // or parsing fails with CLOSE_EXPECTED.
            l = Statement.parse(context);

            if (context.getToken() != ')')
               throw new ParserContext.Exception(context, ParserContext.CLOSE_EXPECTED, "Primary.parse()");

            context.getNextToken();
            break;

         case Lexer.TT_IF:
            context.getNextToken();
            l = IfElseStatement.parse(context);
            break;

         case Lexer.TT_CONDITION:
            context.getNextToken();
            l = ConditionalStatement.parse(context);
            break;

         default:
            throw new ParserContext.Exception(context, ParserContext.UNEXPECTED_TOKEN, "Primary.parse()");
      }

      return l;
   }

}
