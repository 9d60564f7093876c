/*
 * Refreshes the main screen's drawer, toolbar, fab and header for the selected animal, working
 * directly on the activity's fields. One of four branches picks the drawer state: no selection
 * falls back to the first animal, reload resets to item 1 and opens the drawer, a selection with
 * no item goes to item 1, and otherwise the saved item and its fragment are restored. Afterwards
 * the header background is chosen from the animal's species, its death date and whether today is
 * its birthday.
 */
package app.pet.list;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

import androidx.appcompat.content.res.AppCompatResources;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

public class UpdateMainScreenTask implements Runnable {
	private final boolean updateFragment;
	private final ActivityPrincipal activity;
	private final boolean reload;

	public UpdateMainScreenTask(ActivityPrincipal principal, boolean reload, boolean updateFragment) {
		this.activity = principal;
		this.reload = reload;
		this.updateFragment = updateFragment;
	}

	@Override
	public void run() {
		if (this.activity.animalSelecionado == null) { // default animal
			// itemSelecionado is saved before being cleared, because the check below uses it to
			// choose between opening the drawer and selecting item 8; animais must hold at least
			// one animal or get(0) throws.
			long itemId = activity.itemSelecionado;
			activity.animalSelecionado = activity.animais.get(0);
			activity.itemSelecionado = -1L;
			activity.accountHeader.setActiveProfile(activity.animalSelecionado.codAnimal);
			if (activity.abrirAvisos) {
				activity.abrirAvisos = false;
				activity.drawer.setSelection(8L, true);
			} else {
				activity.drawer.setSelection(1L, true);
				if (itemId != -1L) {
					activity.drawer.openDrawer();
				} else {
					activity.drawer.setSelection(8L, true);
				}
			}
		} else if (this.reload) {
			activity.itemSelecionado = -1L;
			activity.accountHeader.setActiveProfile(activity.animalSelecionado.codAnimal);
			activity.drawer.setSelection(1L, true);
			activity.drawer.openDrawer();
		} else if (activity.itemSelecionado == -1L) {
			activity.drawer.setSelection(1L, true);
		} else {
			// An open profile list in the header is closed before the saved drawer item is
			// restored.
			if (activity.accountHeader.isSelectionListShown()) {
				activity.accountHeader.toggleSelectionList(activity);
			}

			// false keeps restoring the item from firing the drawer's click handling again.
			activity.drawer.setSelection(activity.itemSelecionado, false);
			activity.getSupportActionBar().setTitle(activity.titulo);
			activity.fragmentAtual = activity.getSupportFragmentManager().findFragmentByTag("fragment");
			// Only a fragment tagged "fragment" that implements FragmentCallback gets the animal,
			// and only when updateFragment is set; its arguments are updated too, so a recreated
			// fragment reads the same animal.
			if (activity.fragmentAtual != null && activity.fragmentAtual instanceof ActivityPrincipal.FragmentCallback) {
				activity.acaoFragment = (ActivityPrincipal.FragmentCallback) activity.fragmentAtual;
				if (this.updateFragment) {
					activity.acaoFragment.setAnimal(activity.animalSelecionado);
					if (activity.fragmentAtual.getArguments() != null) {
						activity.fragmentAtual.getArguments().putParcelable("animal", activity.animalSelecionado);
					}
				}
			}

			// The add button and the behaviour's fabAnimationEnabled flag are switched together, so
			// they must stay in step.
			if (!activity.deveMostrarFab(activity.itemSelecionado)) {
				activity.fab.hide();
				activity.comportamentoFab.fabAnimationEnabled = false;
			} else {
				activity.fab.show();
				activity.comportamentoFab.fabAnimationEnabled = true;
			}
		}

		Animal animal = activity.animalSelecionado;
		int dogHeaderRes = R.drawable.ic_nav_header_dog;
		int catHeaderRes = R.drawable.ic_nav_header_cat;
		LocalDate dataNas;
		if (animal.dataFalecimentoAnimal == null) {
			// dataNascimento is in seconds, so it is multiplied to milliseconds and formatted as a
			// date in the default time zone before parsing.
			long dataNascimento = animal.dataNascimento;
			Date date = new Date(dataNascimento * 1000);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dataNas = LocalDate.parse(dateFormat.format(date));
			LocalDate dataHoje = LocalDate.now();
			Period period = Period.between(dataNas, dataHoje);
			// A birthday needs at least one full year plus matching month and day, so the birth
			// date itself, with zero years, does not count.
			boolean isBirthday = period.getYears() > 0 &&
					(dataNas.getMonthValue() == dataHoje.getMonthValue()
							&& dataNas.getDayOfMonth() == dataHoje.getDayOfMonth());

			if (isBirthday) {
				dogHeaderRes = R.drawable.ic_nav_header_birthday_dog;
			} else {
				dogHeaderRes = R.drawable.ic_nav_header_dog;
			}
			if (isBirthday) {
				catHeaderRes = R.drawable.ic_nav_header_birthday_cat;
			} else {
				catHeaderRes = R.drawable.ic_nav_header_cat;
			}
		} else {
			// A death date skips the birthday check and both species share the same header.
			dogHeaderRes = catHeaderRes = R.drawable.ic_nav_header_death;
		}

		// Species 'c' uses the dog drawable and any other value the cat one; when a header view
		// exists, the resource is set only if its drawable's constant state differs, so the same
		// image is not loaded again.
		if (activity.accountHeader.getHeaderBackgroundView() == null) {
			activity.accountHeader.setBackgroundRes(activity.animalSelecionado.especie != 'c' ? catHeaderRes : dogHeaderRes);
		} else if (activity.animalSelecionado.especie == 'c' && activity.accountHeader.getHeaderBackgroundView().getDrawable().getConstantState() != AppCompatResources.getDrawable(activity, dogHeaderRes).getConstantState()) {
			activity.accountHeader.setBackgroundRes(dogHeaderRes);
		} else if (activity.animalSelecionado.especie != 'c' && activity.accountHeader.getHeaderBackgroundView().getDrawable().getConstantState() != AppCompatResources.getDrawable(activity, catHeaderRes).getConstantState()) {
			activity.accountHeader.setBackgroundRes(catHeaderRes);
		}
	}
}
