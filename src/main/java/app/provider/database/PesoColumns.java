/*
 * Fixed projection of the four peso columns, with the key first.
 */
package app.provider.database;

public class PesoColumns {
    public static final String[] columns = new String[]{"cod_peso_animal", "cod_animal", "quantidade_peso", "data_peso"};
}
