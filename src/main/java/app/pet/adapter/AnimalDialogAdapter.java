/*
 * Binds rows of a cursor into a RecyclerView of animals shown in a dialog. Each bound row is read
 * column by column into an Animal, its name is shown, and its photo is built by
 * Utilitarios.criarFotoAnimal from the blob, species and sex. A click on the row hands that Animal
 * to the onItemClick function given at construction, through an AnimalClickListener. Binding reads
 * the cursor field, not the cursor argument, so the field must already sit on the row being bound.
 */
package app.pet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import de.hdodenhof.circleimageview.CircleImageView;
import br.com.elsatra.mypet.util.Utilitarios;

public final class AnimalDialogAdapter extends CursorAdapterBase {

    public final Function1<Animal, Unit> onItemClick;

    public AnimalDialogAdapter(Context context, Cursor cursor, Function1<? super Animal, Unit> onItemClick){
        super(context, cursor);

        // The cast drops the wildcard. A function that accepts Animal or a supertype also accepts
        // an Animal, so invoking it with the Animals built here holds.
        this.onItemClick = (Function1<Animal, Unit>) onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_dialog_animal, parent, false);
        return new AnimalDialogAdapter.AnimalHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor){
        AnimalDialogAdapter.AnimalHolder animalHolder = (AnimalDialogAdapter.AnimalHolder) viewHolder;

        Animal animal = new Animal();
        // Columns are read by index: 0 id, 1 name, 2 sex, 3 birth date as a long, 4 species, 5
        // castrated as an int, 6 death date, 7 image blob, 8 castration date. Sex and species keep
        // only their first character, so those columns must hold non-empty strings or charAt(0)
        // throws.
        animal.codAnimal = this.cursor.getInt(0);
        animal.nome = this.cursor.getString(1);
        animal.sexo = this.cursor.getString(2).charAt(0);
        animal.imagem = this.cursor.getBlob(7);
        animal.especie = this.cursor.getString(4).charAt(0);
        animal.castrado = this.cursor.getInt(5);
        animal.dataNascimento = this.cursor.getLong(3);
        animal.dataFalecimentoAnimal = this.cursor.getString(6);
        animal.dataCastracao = this.cursor.getString(8);

        View itemView = animalHolder.itemView;
        TextView txtNomeAnimal = (TextView) itemView.findViewById(R.id.txt_nome_animal);
        CircleImageView imgAnimal = (CircleImageView) itemView.findViewById(R.id.img_animal);
        byte[] imgAnimalblob = animal.imagem;

        txtNomeAnimal.setText(animal.nome);
        char especie = animal.especie;
        char sexo = animal.sexo;
        Context context = itemView.getContext();
        Resources resources = context.getResources();
        imgAnimal.setImageBitmap(Utilitarios.criarFotoAnimal(imgAnimalblob, especie, sexo, resources));
        // A new listener is made on each bind and holds this row's Animal. A click therefore
        // reports the animal shown at bind time, whatever the cursor does afterwards.
        itemView.setOnClickListener(new AnimalClickListener(animal,onItemClick));

    }

    public final class AnimalHolder extends RecyclerView.ViewHolder {


        public AnimalHolder(@Nullable View view){
            super(view);
        }

    }
}
