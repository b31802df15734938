/*
 * Abstract base for entity records, requiring an integer id from each subclass.
 */
package Entity;

public abstract class Entidad {
	public abstract int getId();
}
