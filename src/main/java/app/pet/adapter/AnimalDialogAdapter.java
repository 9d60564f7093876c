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
        super(context, null);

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
        animal.setCodAnimal(this.cursor.getInt(0));
        animal.setNome(this.cursor.getString(1));
        animal.setSexo((char) this.cursor.getString(2).charAt(0));
        animal.setImagem(this.cursor.getBlob(7));
        animal.setEspecie((char) this.cursor.getString(4).charAt(0));
        animal.setCastrado(this.cursor.getInt(5));
        animal.setDataNascimento(this.cursor.getLong(3));
        animal.setDataFalecimentoAnimal(this.cursor.getString(6));
        animal.setDataCastracao(this.cursor.getString(8));

        Function1<Animal, Unit> onItemClick = this.onItemClick;

        View itemView = animalHolder.itemView;
        TextView txtNomeAnimal = (TextView) itemView.findViewById(R.id.txt_nome_animal);
        CircleImageView imgAnimal = (CircleImageView) itemView.findViewById(R.id.img_animal);
        byte[] imgAnimalblob = animal.getImagem();

        txtNomeAnimal.setText(animal.getNome());
        char especie = animal.getEspecie();
        char sexo = animal.getSexo();
        Context context = itemView.getContext();
        Resources resources = context.getResources();
        imgAnimal.setImageBitmap(Utilitarios.criarFotoAnimal(imgAnimalblob, especie, sexo, resources));
        itemView.setOnClickListener(new AnimalClickListener(animal,onItemClick));

    }

    public final class AnimalHolder extends RecyclerView.ViewHolder {


        public AnimalHolder(@Nullable View view){
            super(view);
        }

    }
}
