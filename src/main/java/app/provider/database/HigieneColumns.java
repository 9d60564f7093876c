/*
 * Projection that qualifies _id and nome_estabelecimento with their table names, so its query must
 * join higiene_animal with estabelecimento_animal.
 */
package app.provider.database;

public class HigieneColumns {
    public static final String[] columns = new String[]{"higiene_animal._id", "cod_animal", "cod_estabelecimento", "data_higiene", "prox_data_higiene", "estabelecimento_animal.nome_estabelecimento", "tipo_local_higiene", "valor_higiene", "observacao_higiene", "tipo_higiene"};
}
