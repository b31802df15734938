/*
 * Plain data record: a named device of an Equipo, keyed by IdDispositivo.
 */
package Entity;

public class Dispositivo extends Entidad {
	public int IdDispositivo;
	public int IdEquipo;
	public int ID;
	public String Nombre;
	
	@Override
	public int getId() {
		return IdDispositivo;
	}
}
