package app.pet.list;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

/**
 * Keeps a reference to the CadastroAnimal it was created for.
 * The chosen photo option goes to it through the storage permission check.
 */
public class CadastroActionListener implements PopupMenu.OnMenuItemClickListener {
	private final CadastroAnimal activity;

	public CadastroActionListener(CadastroAnimal animal) {
		this.activity = animal;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		StoragePermissions.onPhotoOptionSelectedWithPermissionCheck(activity, item.getItemId());
		return true;
	}
}
