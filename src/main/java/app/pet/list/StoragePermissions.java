package app.pet.list;

import android.Manifest;

import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import java.lang.ref.WeakReference;

import p.a.a;

public final class StoragePermissions {

    /**
     * PermissionRequestCallback requests both permissions together with request code 0.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static a permissionCallback;

    /**
     * PermissionRequestCallback casts its callback to this type.
     */
    public static final class WeakAnimalCallback implements a {

        /**
         * Held weakly so this callback does not keep the CadastroAnimal alive.
         */
        public final WeakReference<CadastroAnimal> animalRef;
        public final int requestCode;

        /**
         * Private, so only StoragePermissions can create instances.
         */
        private WeakAnimalCallback(CadastroAnimal veterinario, int requestCode) {
            animalRef = new WeakReference<>(veterinario);
            this.requestCode = requestCode;
        }
    }
}
