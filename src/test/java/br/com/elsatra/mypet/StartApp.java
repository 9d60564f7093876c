package br.com.elsatra.mypet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.provider.PetContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the system would and writes a PNG of its first screen:
 * {@code mvn -B test -Dtest=StartApp} (the picture goes to target/start-screen.png, or to the path
 * given with -Dstart.png=...). Robolectric creates MyPetApplication from the manifest; the launcher
 * activity is then resolved from the MAIN/LAUNCHER intent and made visible. One animal is registered
 * first, through the app's provider, so that the first screen is the main screen and not the intro.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues animal = new ContentValues();
        animal.put("nome_animal", "Rex");
        animal.put("sexo_animal", "m");
        animal.put("especie_animal", "c");
        animal.put("data_nascimento_animal", 1514764800L);
        app.getContentResolver().insert(PetContract.ANIMAL_URI, animal);
        // The intro has been seen (as ActivityIntroducao stores it), so it does not open again.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("pref_intro_versao", 1).putInt("novidades_cadastros", 1).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen of " + launcher.getName() + " written to " + png.getAbsolutePath());
    }
}
