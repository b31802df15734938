/*
 * Declares an empty public class in the data package, with no members.
 */
package Data;

public class EntidadHelper
{
}
