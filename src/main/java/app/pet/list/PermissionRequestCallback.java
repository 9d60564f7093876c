package app.pet.list;

import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import g.a.a.b;

import p.a.a;

public class PermissionRequestCallback implements g.a.a.g_2.i_2 {

    public final CadastroAnimal animal;
    public final a permissionCallback;

    public PermissionRequestCallback(CadastroAnimal animal, a permissionCallback) {
        this.animal = animal;
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void a(g.a.a.g_2 dialog, b action) {
        // The cast throws ClassCastException unless the constructor received a WeakAnimalCallback.
        final StoragePermissions.WeakAnimalCallback callback = (StoragePermissions.WeakAnimalCallback) permissionCallback;
        CadastroAnimal animal = callback.animalRef.get();
        // The activity is held weakly, so once it has been collected no permission request is
        // made.
        if (animal != null) {
            d.i.d.a.n(animal, StoragePermissions.STORAGE_PERMISSIONS, 0);
        }
    }
}
