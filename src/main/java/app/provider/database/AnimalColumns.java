/*
 * Three fixed projections over the animal table, differing in width and order: full, basic and
 * summary.
 */
package app.provider.database;

public class AnimalColumns {
    public static final String[] basicColumns;
    /**
     * The final entry, at index 24, is 1 when any animal row names this one as father or mother,
     * checked by two correlated subqueries on the self-aliases pai and mae. It has no AS alias, so
     * its result column name is the expression text itself.
     */
    public static final String[] fullColumns = new String[]{"cod_animal", "nome_animal", "sexo_animal", "data_nascimento_animal", "especie_animal", "raca_animal", "imagem_animal", "strftime('%Y-%m-%d %H:%M:%S',data_selecao) AS as_data_selecao", "castrado_animal", "numero_microchip_animal", "posicao_microchip_animal", "marca_microchip_animal", "cor_animal", "cor_olhos_animal", "pelagem_animal", "temperamento_animal", "cod_mae_animal", "nome_mae_animal", "cod_pai_animal", "nome_pai_animal", "strftime('%d/%m/%Y',data_falecimento_animal) AS as_data_falecimento_animal", "adotado_animal", "strftime('%d/%m/%Y',data_castracao_animal) AS as_data_castracao_animal", "porte_animal", "CASE WHEN (SELECT COUNT(cod_pai_animal) FROM animal AS pai WHERE pai.cod_pai_animal = animal.cod_animal) > 0 OR (SELECT COUNT(cod_mae_animal) FROM animal AS mae WHERE mae.cod_mae_animal = animal.cod_animal) > 0 THEN 1 ELSE 0 END"};
    public static final String[] summaryColumns;

    static {
        // basicColumns repeats the first nine entries of fullColumns and then adds the formatted
        // death date.
        String[] strArr = new String[10];
        strArr[0] = "cod_animal";
        strArr[1] = "nome_animal";
        strArr[2] = "sexo_animal";
        strArr[3] = "data_nascimento_animal";
        strArr[4] = "especie_animal";
        strArr[5] = "raca_animal";
        strArr[6] = "imagem_animal";
        strArr[7] = "strftime('%Y-%m-%d %H:%M:%S',data_selecao) AS as_data_selecao";
        strArr[8] = "castrado_animal";
        strArr[9] = "strftime('%d/%m/%Y',data_falecimento_animal) AS as_data_falecimento_animal";
        basicColumns = strArr;

        // Reuses the same local variable only after basicColumns holds the first array.
        // summaryColumns exposes the key as _id, the column name Android cursor adapters require.
        strArr = new String[9];
        strArr[0] = "cod_animal AS _id";
        strArr[1] = "nome_animal";
        strArr[2] = "sexo_animal";
        strArr[3] = "data_nascimento_animal";
        strArr[4] = "especie_animal";
        strArr[5] = "castrado_animal";
        strArr[6] = "strftime('%d/%m/%Y',data_falecimento_animal) AS as_data_falecimento_animal";
        strArr[7] = "imagem_animal";
        strArr[8] = "strftime('%d/%m/%Y',data_castracao_animal) AS as_data_castracao_animal";
        summaryColumns = strArr;
    }
}
