/*
 * Numeric error codes handed to TypeChecker.Exception; interface fields are implicitly public
 * static final.
 */
package mathc;

public interface TypeErrorConstants {

  static int TYPE_MISMATCH = 3;
  static int PARAMTYPE_MISMATCH = 4;
  static int PARAMCNT_MISMATCH = 5;
  static int NON_CONST = 6;
  static int CONDITION_NOT_BOOLEAN=7;

} // interface TypeErrorConstants
