/*
 * Plain data record: a named color with a hex code, keyed by IdColor.
 */
package Entity;

public class Color extends Entidad {
	public int IdColor;
	public String Nombre;
	public int CodigoHex;
	@Override
	public int getId() {
		return IdColor;
	}
}
