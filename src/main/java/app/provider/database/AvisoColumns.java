/*
 * Column lists for aviso queries: avisoProjection returns a new eight-entry array on each call,
 * and countColumns counts distinct animals.
 */
package app.provider.database;

public class AvisoColumns {
    public static final String[] avisoProjection() {
        return new String[]{"quantidade", "cod_animal", "nome_animal", "nome_aviso", "prox_data", "tipo", "tipo_dado", "data_feita"};
    }

    public static final String[] countColumns = new String[]{"COUNT(DISTINCT cod_animal)"};
}
