/*
 * Extends the lexer into the top-level parser, which reads a program as a sequence of definitions
 * kept in source order. parse reads the first token, then loops: CONST is consumed and
 * ConstDefinition.parse takes over, an identifier is left in place for FunctionDefinition.parse,
 * end of input stops, and any other token raises DEFINITION_EXPECTED.
 */
package mathc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

public class ParserContext extends Lexer {

  protected static final boolean ETERNITY=true;

  /**
   * Parser ids overlap the lexer's: 4 and 5 are also IDENTIFIER_SYNTAX and UNEXPECTED_CHAR, so an
   * id means something only together with the exception class carrying it.
   */
  public static final int CLOSE_EXPECTED = 4;
  public static final int UNEXPECTED_TOKEN = 5;
  public static final int INVALID_IDENTIFIER = 6;
  public static final int ASSIGNMENT_EXPECTED = 7;
  public static final int OPEN_EXPECTED = 8;
  public static final int DEFINITION_EXPECTED = 9;
  public static final int COMMA_EXPECTED = 10;
  public static final int THEN_EXPECTED = 11;
  public static final int ELSE_EXPECTED = 12;
  public static final int COLON_EXPECTED = 13;

  public static final int DEFAULT_NOT_TRAILING = 15;
  public static final int EMPTY_CONDITIONAL = 16;
  public static final int DEFAULT_MISSING = 17;

  public static class Exception extends ParseException {

    private String where;
    private final ParserContext context;

    protected String getMsgString() {
        switch (id) {
            case INTERNAL_ERROR :
                return "internal error" + " (" + where + ")";
            case CLOSE_EXPECTED :
                return "missing ')' (" + where + ")";
            case UNEXPECTED_TOKEN :
                return "unexpected token (" + where + ")";
            case INVALID_IDENTIFIER :
                return "identifier invalid (" + where + ")";
            case ASSIGNMENT_EXPECTED :
                return "assignment expected (" + where + ")";
            case OPEN_EXPECTED :
                return "missing '(' (" + where + ")";
            case DEFINITION_EXPECTED :
                return "definition statement expected (" + where + ")";
            case COMMA_EXPECTED :
                return "missing ',' (" + where + ")";
            case THEN_EXPECTED :
                return "missing 'then' (" + where + ")";
            case ELSE_EXPECTED :
                return "missing 'else' (" + where + ")";
            case COLON_EXPECTED :
                return "missing ':' (" + where + ")";
            case DEFAULT_NOT_TRAILING :
                return "default clause must be trailing in conditional (" + where + ")";
            case EMPTY_CONDITIONAL :
                return "empty conditionals not allowed (" + where + ")";
            case DEFAULT_MISSING :
                return "missing default clause in conditional (" + where + ")";
            default :
                return "unknown error" + " (" + where + ")";
        }
    }

    /**
     * Line and position are read from the context when the exception is built, so they report
     * where the lexer stood at that moment.
     */
    public Exception(ParserContext parser, int id, String where) {
        super(parser.currentLine(), parser.currentPos(), id);
        this.context = parser;
        this.where = where;
    }

    /**
     * With no location, messages end in empty parentheses, e.g. "missing ')' ()".
     */
    public Exception(ParserContext parser, int id) {
        this(parser, id, "");
    }

    public Exception(ParserContext parser) {
        this(parser, INTERNAL_ERROR);
    }
  }

  protected Vector definitions = new Vector();

  public ParserContext(Reader s) {
      super(s);
  }

  public ParserContext(String filename) throws FileNotFoundException, IOException {
      super(filename);
  }

  public ParserContext() {
  }


  public void parse() throws IOException, Lexer.Exception, ParserContext.Exception {
      // Reads ahead once, because the switch and each definition parser start from an already-read
      // current token.
      getNextToken();
      while (ETERNITY) {
          switch (getToken()) {
              case Lexer.TT_CONST :
                  getNextToken();
                  definitions.addElement(ConstDefinition.parse(this));
                  break;
              case Lexer.TT_IDENTIFIER :
                  // Unlike CONST, the identifier is not consumed here, so FunctionDefinition.parse
                  // starts on it.
                  definitions.addElement(FunctionDefinition.parse(this));
                  break;
              case Lexer.TT_EOF :
                  return;
              default :
                  throw new ParserContext.Exception(this, DEFINITION_EXPECTED, "ParserContext.parse()");
          }
      }
  }

  int getNumDefinitions() {
      return definitions.size();
  }

  Definition getDefinition(int i) {
      // An index outside 0 to getNumDefinitions() - 1 throws ArrayIndexOutOfBoundsException from
      // Vector.elementAt.
      return (Definition)definitions.elementAt(i);
  }

  void setDefinitions(Vector definitions) {
      this.definitions = definitions;
  }

  public String toString() {
      return definitions.toString();
  }

}
