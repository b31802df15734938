/*
 * Plain log record: a command text with a timestamp string, without extending Entidad.
 */
package Entity;

public class Log{
	public int IdLog;
	public String Comando;
	public String Fecha;
}
