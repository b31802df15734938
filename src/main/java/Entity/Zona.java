/*
 * Plain data record for a Zona; ZonaHelper maps every field to a column.
 */
package Entity;

public class Zona extends Entidad {
	public int IdZona;
	public int IdModo;
	public int IdAgenda;
	public int ID;
	public int IdEquipo;
	public int Indice;

	@Override
	public int getId() {
		return IdZona;
	}
}
