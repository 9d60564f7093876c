package app.pet.list;

import android.Manifest;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class StoragePermissions {

    /**
     * PermissionRequestCallback requests both permissions together with request code 0.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static PermissionRequest pendingRequest;

    /**
     * Runs the photo option at once when storage may be used; from API 29 the photos go through
     * MediaStore and the picker, so no permission is needed. Otherwise the option waits in
     * pendingRequest while the permissions are asked for, after the explanation dialog when
     * the system says one is due. onRequestPermissionsResult replays it.
     */
    public static void onPhotoOptionSelectedWithPermissionCheck(CadastroAnimal target, int itemId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.onPhotoOptionSelected(itemId);
        } else {
            pendingRequest = new WeakAnimalCallback(target, itemId);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                target.showPermissionDialog(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 0);
            }
        }
    }

    /**
     * PermissionRequestCallback casts its callback to this type.
     */
    public static final class WeakAnimalCallback implements PermissionRequest {

        /**
         * Held weakly so this callback does not keep the CadastroAnimal alive.
         */
        public final WeakReference<CadastroAnimal> animalRef;
        public final int requestCode;

        /**
         * Private, so only StoragePermissions can create instances.
         */
        private WeakAnimalCallback(CadastroAnimal animal, int requestCode) {
            animalRef = new WeakReference<>(animal);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            CadastroAnimal target = animalRef.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 0);
            }
        }

        @Override
        public void cancel() {
            CadastroAnimal target = animalRef.get();
            if (target != null) {
                Snackbar.make(target.layoutPrincipal, R.string.texto_snackbar_negou_permissao, 5000).show();
            }
        }
    }
}
