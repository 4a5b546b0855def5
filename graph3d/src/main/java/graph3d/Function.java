/*
 * Marker interface with no methods, common supertype of Function2 and Function3.
 */
package graph3d;

public interface Function {
}
