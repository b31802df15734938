/*
 * Plain data record: a named GSM notifier whose key is IdAvisadorGSM.
 */
package Entity;

public class AvisadorGSM extends Entidad{
	public int IdAvisadorGSM;
	public String Nombre;
	@Override
	public int getId() {
		return IdAvisadorGSM;
	}
}
