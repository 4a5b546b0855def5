/*
 * Parses a statement by delegating wholly to OrExpression.parse; the class holds no state.
 */
package mathc;

import java.io.IOException;

/** base class for a statement */
abstract class Statement implements Cloneable {
    static Node parse(ParserContext pcontext) throws IOException,Lexer.Exception, ParserContext.Exception {
        return OrExpression.parse(pcontext);
    }
}
