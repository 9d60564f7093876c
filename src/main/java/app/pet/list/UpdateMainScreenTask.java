package app.pet.list;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

import androidx.appcompat.content.res.AppCompatResources;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

/**
 * Brings the drawer, the current fragment, the add button and the drawer header in line with the
 * selected animal.
 */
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
		// Falls back to the first animal. animals must not be empty, or get(0) throws.
		if (this.activity.selectedAnimal == null) { // default animal
			// The previous item id is read before it is reset, because it decides the navigation
			// below.
			long itemId = activity.selectedItemId;
			activity.selectedAnimal = activity.animals.get(0);
			activity.selectedItemId = -1L;
			activity.drawer.setActiveProfile(activity.selectedAnimal.getCodAnimal());
			// A pending navigation is consumed once and goes to item 8.
			if (activity.pendingNavigation) {
				activity.pendingNavigation = false;
				activity.drawerResult.setSelection(8L, true);
			} else {
				activity.drawerResult.setSelection(1L, true);
				if (itemId != -1L) {
					activity.drawerResult.openDrawer();
				} else {
					activity.drawerResult.setSelection(8L, true);
				}
			}
		} else if (this.reload) {
			activity.selectedItemId = -1L;
			activity.drawer.setActiveProfile(activity.selectedAnimal.getCodAnimal());
			activity.drawerResult.setSelection(1L, true);
			activity.drawerResult.openDrawer();
		} else if (activity.selectedItemId == -1L) {
			activity.drawerResult.setSelection(1L, true);
		} else {
			if (activity.drawer.isSelectionListShown()) {
				activity.drawer.toggleSelectionList(activity);
			}

			activity.drawerResult.setSelection(activity.selectedItemId, false);
			activity.getSupportActionBar().setTitle(activity.title);
			activity.currentFragment = activity.getSupportFragmentManager().findFragmentByTag("fragment");
			// The fragment receives the animal only if it implements FragmentCallback and
			// updateFragment is set. Its arguments are updated as well, so a recreated fragment
			// sees the same animal.
			if (activity.currentFragment != null && activity.currentFragment instanceof ActivityPrincipal.FragmentCallback) {
				activity.fragmentCallback = (ActivityPrincipal.FragmentCallback) activity.currentFragment;
				if (this.updateFragment) {
					activity.fragmentCallback.setAnimal(activity.selectedAnimal);
					if (activity.currentFragment.getArguments() != null) {
						activity.currentFragment.getArguments().putParcelable("animal", activity.selectedAnimal);
					}
				}
			}

			// The add button and the behaviour's fabAnimationEnabled flag are switched together, so
			// they must stay in step.
			if (!activity.shouldShowAddButton(activity.selectedItemId)) {
				activity.addButton.hide();
				activity.fabBehavior.fabAnimationEnabled = false;
			} else {
				activity.addButton.show();
				activity.fabBehavior.fabAnimationEnabled = true;
			}
		}

		Animal animal = activity.selectedAnimal;
		int resource = R.drawable.ic_nav_header_dog;
		int resource2 = R.drawable.ic_nav_header_cat;
		LocalDate dataNas;
		if (animal.getDataFalecimentoAnimal() == null) {
			long dataNascimento = animal.getDataNascimento();
			// dataNascimento holds epoch seconds, hence the factor of 1000. For example, 86400
			// gives 1970-01-02 in UTC. The date is then formatted in the default time zone.
			Date date = new Date(dataNascimento * 1000);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dataNas = LocalDate.parse(dateFormat.format(date));
			LocalDate dataHoje = LocalDate.now();
			Period period = Period.between(dataNas, dataHoje);
			boolean isBirthday = period.getYears() > 0 &&
					(dataNas.getMonthValue() == dataHoje.getMonthValue()
							&& dataNas.getDayOfMonth() == dataHoje.getDayOfMonth());

			if (isBirthday) {
				resource = R.drawable.ic_nav_header_birthday_dog;
			} else {
				resource = R.drawable.ic_nav_header_dog;
			}
			if (isBirthday) {
				resource2 = R.drawable.ic_nav_header_birthday_cat;
			} else {
				resource2 = R.drawable.ic_nav_header_cat;
			}
		} else {
			resource = resource2 = R.drawable.ic_nav_header_death;
		}

		// Species 'c' uses the first icon set and any other value uses the second. An existing
		// image is replaced only when its drawable's constant state differs from the target.
		if (activity.drawer.getHeaderBackgroundView() == null) {
			activity.drawer.setBackgroundRes(activity.selectedAnimal.getEspecie() != 'c' ? resource2 : resource);
		} else if (activity.selectedAnimal.getEspecie() == 'c' && activity.drawer.getHeaderBackgroundView().getDrawable().getConstantState() != AppCompatResources.getDrawable(activity, resource).getConstantState()) {
			activity.drawer.setBackgroundRes(resource);
		} else if (activity.selectedAnimal.getEspecie() != 'c' && activity.drawer.getHeaderBackgroundView().getDrawable().getConstantState() != AppCompatResources.getDrawable(activity, resource2).getConstantState()) {
			activity.drawer.setBackgroundRes(resource2);
		}
	}
}
