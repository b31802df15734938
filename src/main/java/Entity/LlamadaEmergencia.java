/*
 * Plain data record: a phone number, name, SMS text and position for an Equipo.
 */
package Entity;

public class LlamadaEmergencia extends Entidad {

	public int IdLlamadaEmergencia;
	public int IdEquipo;
	public String NroTelefono;
	public String Nombre;
	public String SmsTexto;
	public int Posicion;
	@Override
	public int getId() {
		return IdLlamadaEmergencia;
	}
	
}
