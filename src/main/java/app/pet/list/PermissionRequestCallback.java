/*
 * Dialog button callback that asks the system for StoragePermissions.STORAGE_PERMISSIONS with
 * request code 0. The action is not checked, so any button wired to it triggers the request.
 */
package app.pet.list;

import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import permissions.dispatcher.PermissionRequest;

public class PermissionRequestCallback implements MaterialDialog.SingleButtonCallback {

    public final CadastroAnimal animal;
    public final PermissionRequest permissionCallback;

    public PermissionRequestCallback(CadastroAnimal animal, PermissionRequest permissionCallback) {
        this.animal = animal;
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        // permissionCallback must be a StoragePermissions.WeakAnimalCallback, or this cast throws
        // ClassCastException. The activity comes from the callback's weak reference, not from the
        // animal field.
        final StoragePermissions.WeakAnimalCallback callback = (StoragePermissions.WeakAnimalCallback) permissionCallback;
        CadastroAnimal animal = callback.animalRef.get();
        // If the activity has already been garbage-collected, the click does nothing.
        if (animal != null) {
            ActivityCompat.requestPermissions(animal, StoragePermissions.STORAGE_PERMISSIONS, 0);
        }
    }
}
