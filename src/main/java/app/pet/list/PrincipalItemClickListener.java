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

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Handles drawer clicks on the main screen. Configuration items open screens, and animal items
 * change the selected animal.
 */
public class PrincipalItemClickListener implements AccountHeader.OnAccountHeaderListener {
	private final ActivityPrincipal activity;

	public PrincipalItemClickListener(ActivityPrincipal principal) {
		this.activity = principal;
	}

	@Override
	public boolean onProfileChanged(View view, IProfile iDrawerItem, boolean b) {
		if (iDrawerItem instanceof ProfileSettingDrawerItem) {
			ActivityPrincipal.logContentSelection(activity, "Configuração Animal", (String) ((ProfileSettingDrawerItem) iDrawerItem).getTag());

			// Item 9 opens animal registration with request 112. Item 10 opens the animal list
			// with the current selection under "SELECAO", using request 5.
			if (iDrawerItem.getIdentifier() == 9) {
				Intent intent2 = new Intent(activity, CadastroAnimal.class);
				activity.startActivityForResult(intent2, 112);
			} else if (iDrawerItem.getIdentifier() == 10) {
				Intent intent2 = new Intent(activity, ActivityListaAnimal.class);
				intent2.putExtra("SELECAO", activity.selectedAnimal);
				activity.startActivityForResult(intent2, 5);
			}
		} else if (iDrawerItem instanceof IProfile) {
			ProfileDrawerItem animalItem = (ProfileDrawerItem) iDrawerItem;
			long itemId = ((Animal) animalItem.getTag()).getCodAnimal();

			// Picking the animal that is already selected does nothing. The selected item id is
			// reset to -1 only on a real change.
			if (activity.selectedAnimal == null || itemId != activity.selectedAnimal.getCodAnimal()) {
				activity.selectedAnimal = (Animal) animalItem.getTag();
				activity.selectedItemId = -1L;
				Animal animal = activity.selectedAnimal;

				long selectedId = activity.selectedAnimal.getCodAnimal();
				// The selection time is stored as text in the form "yyyy-MM-dd HH:mm:ss".
				activity.selectedAnimal.setDataSelecao(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
				AsyncQueryHandler async = activity.dataSync;

				Uri uri = PetContract.animalUri(selectedId);

				// The row is written back with all of its fields plus the new data_selecao.
				// especie and sexo are stored as strings.
				ContentValues values = new ContentValues();
				values.put("data_nascimento_animal", animal.getDataNascimento());
				values.put("especie_animal", String.valueOf(animal.getEspecie()));
				values.put("sexo_animal", String.valueOf(animal.getSexo()));
				values.put("nome_animal", animal.getNome());
				values.put("raca_animal", animal.getRaca());
				values.put("imagem_animal", animal.getImagem());
				values.put("data_selecao", animal.getDataSelecao());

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
