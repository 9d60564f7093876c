package app.pet.list;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.provider.PetContract;

import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.ActivityListaAnimal;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;
import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import g.g.c.a;
import g.g.c.z.b;
import g.g.c.z.m.c_2;

import o.c.a.f_2;

/**
 * Handles drawer clicks on the main screen. Configuration items open screens, and animal items
 * change the selected animal.
 */
public class PrincipalItemClickListener implements a.b {
	private final ActivityPrincipal activity;

	public PrincipalItemClickListener(ActivityPrincipal principal) {
		this.activity = principal;
	}

	@Override
	public boolean a(View view, c_2 iDrawerItem, boolean b) {
		if (iDrawerItem instanceof g.g.c.z.j_2) {
			ActivityPrincipal.logContentSelection(activity, "Configuração Animal", (String) ((g.g.c.z.j_2) iDrawerItem).b_3);

			// Item 9 opens animal registration with request 112. Item 10 opens the animal list
			// with the current selection under "SELECAO", using request 5.
			if (iDrawerItem.b() == 9) {
				Intent intent2 = new Intent(activity, CadastroAnimal.class);
				activity.startActivityForResult(intent2, 112);
			} else if (iDrawerItem.b() == 10) {
				Intent intent2 = new Intent(activity, ActivityListaAnimal.class);
				intent2.putExtra("SELECAO", activity.selectedAnimal);
				activity.startActivityForResult(intent2, 5);
			}
		} else if (iDrawerItem instanceof c_2) {
			b animalItem = (g.g.c.z.i_2) iDrawerItem;
			long itemId = ((Animal) animalItem.b_3).codAnimal;

			// Picking the animal that is already selected does nothing. The selected item id is
			// reset to -1 only on a real change.
			if (activity.selectedAnimal == null || itemId != activity.selectedAnimal.codAnimal) {
				activity.selectedAnimal = (Animal) animalItem.b_3;
				activity.selectedItemId = -1L;
				Animal animal = activity.selectedAnimal;

				long selectedId = activity.selectedAnimal.codAnimal;
				// The selection time is stored as text in the form "yyyy-MM-dd HH:mm:ss".
				activity.selectedAnimal.dataSelecao = f_2.D().x(o.c.a.u.b.b("yyyy-MM-dd HH:mm:ss"));
				AsyncQueryHandler async = activity.dataSync;

				Uri uri = PetContract.animalUri(selectedId);

				// The row is written back with all of its fields plus the new data_selecao.
				// especie and sexo are stored as strings.
				ContentValues values = new ContentValues();
				values.put("data_nascimento_animal", animal.dataNascimento);
				values.put("especie_animal", String.valueOf(animal.especie));
				values.put("sexo_animal", String.valueOf(animal.sexo));
				values.put("nome_animal", animal.nome);
				values.put("raca_animal", animal.raca);
				values.put("imagem_animal", animal.imagem);
				values.put("data_selecao", animal.dataSelecao);

				// Token 2 with no selection, so the URI alone identifies the row to update.
				async.startUpdate(2,
						null,
						uri,
						values,
						null,
						null);

			}
		}
		return false;
	}
}
