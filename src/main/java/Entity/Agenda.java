/*
 * Plain data record: a phone number and group code for an Equipo, keyed by IdAgenda.
 */
package Entity;

public class Agenda extends Entidad{
	public int IdAgenda;
	public int IdEquipo;
	public String NroTelefono;
	public String CodigoGrupo;
	
	@Override
	public int getId() {
		return IdAgenda;
	}

}
