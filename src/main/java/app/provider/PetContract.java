/*
 * Defines the provider's content URIs and helpers that build and parse them. Each base URI is made
 * by appending path segments: some hang off the root, several under avisos, and medicamento under
 * hora_dose_medicamento. The *Uri(long) helpers append a numeric id as the last segment. The
 * get*Id helpers read one fixed segment index and parse it as an int, so each fits only a URI of a
 * matching shape.
 */
package app.provider;

import android.content.ContentUris;
import android.net.Uri;

public final class PetContract {
    public static final Uri BASE_URI = Uri.parse("content://br.com.elsatra.mypet");
    public static final Uri AVISOS_URI = BASE_URI.buildUpon().appendPath("avisos").build();
    /**
     * Path is avisos/animal, so an appended id sits at segment index 2, which is the index
     * getAnimalId reads.
     */
    public static final Uri ANIMAL_URI = AVISOS_URI.buildUpon().appendPath("animal").build();
    public static final Uri VACINA_URI = AVISOS_URI.buildUpon().appendPath("vacina").build();
    public static final Uri VERMIFUGO_URI = AVISOS_URI.buildUpon().appendPath("vermifugo").build();
    /**
     * Sits directly under the root: pesoUri(7) gives the path peso/7.
     */
    public static final Uri PESO_URI = BASE_URI.buildUpon().appendPath("peso").build();
    public static final Uri HIGIENE_URI = AVISOS_URI.buildUpon().appendPath("higiene").build();
    public static final Uri ESTABELECIMENTOS_URI = BASE_URI.buildUpon().appendPath("estabelecimentos").build();
    public static final Uri VETERINARIO_URI = BASE_URI.buildUpon().appendPath("veterinario").build();
    public static final Uri CIRURGIA_URI = BASE_URI.buildUpon().appendPath("cirurgia").build();
    public static final Uri ALERGIA_URI = BASE_URI.buildUpon().appendPath("alergia").build();
    public static final Uri ANORMALIDADE_URI = BASE_URI.buildUpon().appendPath("anormalidade").build();
    public static final Uri IDA_VETERINARIO_URI = AVISOS_URI.buildUpon().appendPath("ida_veterinario").build();
    public static final Uri HORA_DOSE_URI = AVISOS_URI.buildUpon().appendPath("hora_dose_medicamento").build();
    /**
     * Three segments deep (avisos/hora_dose_medicamento/medicamento), so a following segment is at
     * index 3, which is what getMedicamentoSubId reads.
     */
    public static final Uri MEDICAMENTO_URI = HORA_DOSE_URI.buildUpon().appendPath("medicamento").build();

    public static Uri animalUri(long id) {
        return ContentUris.withAppendedId(ANIMAL_URI, id);
    }

    public static Uri estabelecimentoUri(long id) {
        return ContentUris.withAppendedId(ESTABELECIMENTOS_URI, id);
    }

    public static Uri higieneUri(long id) {
        return ContentUris.withAppendedId(HIGIENE_URI, id);
    }

    public static Uri pesoUri(long id) {
        return ContentUris.withAppendedId(PESO_URI, id);
    }

    public static Uri vacinaUri(long id) {
        return ContentUris.withAppendedId(VACINA_URI, id);
    }

    public static Uri vermifugoUri(long id) {
        return ContentUris.withAppendedId(VERMIFUGO_URI, id);
    }

    public static int getAvisoId(Uri uri) {
        // Reads the segment right after the first one; for example, avisos/12 yields 12. A shorter
        // path throws IndexOutOfBoundsException, and a non-numeric segment throws
        // NumberFormatException.
        return Integer.parseInt(uri.getPathSegments().get(1));
    }

    public static int getVacinaDoseId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    public static int getVacinaId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(1));
    }

    public static int getVermifugoId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(1));
    }

    public static int getAnimalId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    public static int getPesoSubId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    public static int getHigieneSubId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    public static int getMedicamentoSubId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(3));
    }

    public static int getVeterinarioId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(1));
    }

    public static int getCirurgiaSubId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    public static int getAlergiaSubId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(2));
    }

    public static int getAnormalidadeId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(1));
    }
}
