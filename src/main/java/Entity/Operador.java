/*
 * Plain data record: a named operator, keyed by IdOperador.
 */
package Entity;

public class Operador extends Entidad {

	public int IdOperador;
	public String Nombre;
	@Override
	public int getId() {
		return IdOperador;
	}
}
