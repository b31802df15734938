/*
 * Settings record whose getId is fixed at 1, whatever its field values are.
 */
package Entity;

public class ConfiguracionSistema extends Entidad {

	public int IdEquipoDefault;
	public boolean ReproducirSonido;
	public String ClaveIngreso;
	@Override
	public int getId() {
		return 1;
	}
}
