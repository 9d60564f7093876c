/*
 * Reacts to taps in the drawer's account header: setting entries are logged and open other screens
 * for a result, while tapping a different animal's profile makes it the activity's selected animal
 * and writes its row back through the activity's AsyncQueryHandler.
 */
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

public class PrincipalItemClickListener implements AccountHeader.OnAccountHeaderListener {
	private final ActivityPrincipal activity;

	public PrincipalItemClickListener(ActivityPrincipal principal) {
		this.activity = principal;
	}

	@Override
	public boolean onProfileChanged(View view, IProfile profile, boolean current) {
		if (profile instanceof ProfileSettingDrawerItem) {
			// Every setting entry is logged with its tag, which must be a String, before its
			// identifier is checked; identifiers other than 9 and 10 are only logged.
			ActivityPrincipal.registrarEvento(activity, "Configuração Animal", (String) ((ProfileSettingDrawerItem) profile).getTag());

			if (profile.getIdentifier() == 9) {
				Intent intent = new Intent(activity, CadastroAnimal.class);
				// Identifier 9 opens the animal form with request code 112; identifier 10 opens
				// the animal list with the current selection as "SELECAO" and request code 5.
				activity.startActivityForResult(intent, 112);
			} else if (profile.getIdentifier() == 10) {
				Intent intent = new Intent(activity, ActivityListaAnimal.class);
				intent.putExtra("SELECAO", activity.animalSelecionado);
				activity.startActivityForResult(intent, 5);
			}
		} else if (profile instanceof IProfile) {
			// Any non-null profile that is not a setting entry lands here, so it must be a
			// ProfileDrawerItem whose tag is an Animal or the casts throw.
			ProfileDrawerItem animalItem = (ProfileDrawerItem) profile;
			long itemId = ((Animal) animalItem.getTag()).codAnimal;

			// Tapping the animal already selected does nothing; the selection changes only when
			// none is set or the codes differ.
			if (activity.animalSelecionado == null || itemId != activity.animalSelecionado.codAnimal) {
				activity.animalSelecionado = (Animal) animalItem.getTag();
				// -1 is the value UpdateMainScreenTask treats as no chosen drawer item.
				activity.itemSelecionado = -1L;
				Animal animal = activity.animalSelecionado;

				long selectedId = activity.animalSelecionado.codAnimal;
				// The selection time is stored as yyyy-MM-dd HH:mm:ss text in local time.
				activity.animalSelecionado.dataSelecao = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
				AsyncQueryHandler async = activity.queryHandler;

				Uri uri = PetContract.animalUri(selectedId);

				// Every animal column is written along with data_selecao, so the update carries
				// the whole in-memory Animal; it runs asynchronously with token 2, no cookie and
				// no selection beyond the animal's URI.
				ContentValues values = new ContentValues();
				values.put("data_nascimento_animal", animal.dataNascimento);
				values.put("especie_animal", String.valueOf(animal.especie));
				values.put("sexo_animal", String.valueOf(animal.sexo));
				values.put("nome_animal", animal.nome);
				values.put("raca_animal", animal.raca);
				values.put("imagem_animal", animal.imagem);
				values.put("data_selecao", animal.dataSelecao);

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
