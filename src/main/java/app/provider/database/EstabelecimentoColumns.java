/*
 * Fixed projection of the estabelecimento columns, starting with _id so cursors over it suit
 * Android cursor adapters.
 */
package app.provider.database;

public final class EstabelecimentoColumns {
    public static final String[] columns = new String[]{"_id", "cod_tipo_estabelecimento", "nome_estabelecimento", "telefone_estabelecimento", "endereco_estabelecimento", "email_estabelecimento"};
}
