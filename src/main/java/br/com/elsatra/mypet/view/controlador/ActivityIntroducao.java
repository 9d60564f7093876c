/*
 * Shows a three-slide introduction and, when the user finishes or skips it, either closes or opens
 * the animal registration screen for a result. onCreate builds the slides and reads the
 * "animalCadastrado" extra into hasRegisteredAnimal, which onDonePressed and onSkipPressed both
 * check. A successful registration result under request code 201 is passed back to this activity's
 * caller before it finishes. onResume writes the default intro version into the preferences each
 * time the screen comes to the front.
 */
package br.com.elsatra.mypet.view.controlador;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.elsatra.mypet.R;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

import app.pet.settings.AppPreferences;

public class ActivityIntroducao extends AppIntro {

    public AppPreferences settings;
    /**
     * Stays false when the intent lacks the extra, so done and skip then open the registration
     * screen.
     */
    public boolean hasRegisteredAnimal = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the registration request started from done or skip is
        // forwarded; a cancelled registration does not call finish, so the intro stays open.
        if (requestCode == 201 &&
                resultCode == RESULT_OK) {
            // Repassa o resultado do cadastro do animal
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(this);

        // Boas vindas
        addSlide(
        createSlide(
        getString(R.string.intro_titulo_bem_vindo),
        getString(R.string.intro_descricao_app),
        R.drawable.ic_intro_app,
        ContextCompat.getColor(this, R.color.intro_app))
        );

        // Cadastrar cachorro
        addSlide(
        createSlide(
        getString(R.string.intro_titulo_cao),
        getString(R.string.intro_descricao_cao),
        R.drawable.ic_intro_dog,
        ContextCompat.getColor(this, R.color.intro_cao))
        );

        // Cadastrar gatinho
        addSlide(
        createSlide(
        getString(R.string.intro_titulo_gato),
        getString(R.string.intro_introducao_gato),
        R.drawable.ic_intro_cat,
        ContextCompat.getColor(this, R.color.intro_gato))
        );

        setSkipText(getString(R.string.intro_voltar));
        setDoneText(getString(R.string.intro_comecar));

        // Runs after the slides are added, so the flag only affects the done and skip handlers.
        if (getIntent() != null) {
            // Com animal ja cadastrado, a introducao apenas fecha ao terminar
            hasRegisteredAnimal = getIntent().getBooleanExtra("animalCadastrado", false);
        }
    }

    public final AppIntroFragment createSlide(CharSequence title, CharSequence description,
                                   int image, int bgColor) {
        // appintro 4.1.0 takes the slide's title, description, image and colour directly.
        return AppIntroFragment.newInstance(title, description, image, bgColor);
    }


    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        if (hasRegisteredAnimal) {
            finish();
        } else {
            // Request code 201 must match the check in onActivityResult for the registration
            // result to be forwarded to the caller.
            startActivityForResult(new Intent(this, CadastroAnimal.class),
                    201);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Written on every resume, not only once, passing the third entry of AppPreferences.prop
        // together with the default intro version.
        settings.introVersion.setValue(AppPreferences.prop[2],
                AppPreferences.defaultIntroVersion);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        if (hasRegisteredAnimal) {
            finish();
        } else {
            // Same branch as onDonePressed, so skipping and finishing lead to the same place.
            startActivityForResult(new Intent(this, CadastroAnimal.class),
                    201);
        }
    }

}
