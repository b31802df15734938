/*
 * Plain data record for an Equipo, with its color, operator and GSM notifier held as ids; IdEquipo
 * is its key.
 */
package Entity;

public class Equipo extends Entidad{

	public int IdEquipo;
	public String Descripcion;
	public String Modelo;
	public String Nombre;
	public int IdColor;
	public String Clave;
	public String NroChip;
	public int IdOperador;
	public int IdAvisadorGSM;
	public String Camara;
	@Override
	public int getId() {
		return IdEquipo;
	}	
}
