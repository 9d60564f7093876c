/*
 * Fixed projection of the six vermifugo columns: key, animal, name, two dates and a type.
 */
package app.provider.database;

public final class VermifugoColumns {
    public static final String[] columns = new String[]{"cod_vermifugo_animal", "cod_animal", "nome_vermifugo", "data_vermifugo", "prox_data", "tipo_vermifugo_animal"};
}
