/*
 * Fixed projection of the five vacina columns: key, animal, name and two dates.
 */
package app.provider.database;

public class VacinaColumns {
    public static final String[] columns = new String[]{"cod_vacina_animal", "cod_animal", "nome_vacina", "data_vacinacao", "data_revacinacao"};
}
