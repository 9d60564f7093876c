/*
 * Hosts the main screen: a navigation drawer whose profile header lists the animals, and whose
 * items swap list fragments into frame_container, plus a floating add button. Two cursor loaders
 * feed it: loader 100 reads animals and rebuilds the header profiles, and loader 101 reads alerts
 * whose counts are summed into the badge of drawer item 8. A drawer item click sets
 * itemSelecionado, titulo and fragmentAtual, and deveMostrarFab then decides FAB visibility from
 * the selected item and animal. Search and selection modes lock the drawer, hide the FAB and
 * recolor the bars, and the intro and news dialog are shown from the animal load. State survives
 * recreation through the Bundle keys written in onSaveInstanceState and read back in onCreate.
 */
package br.com.elsatra.mypet.view.controlador;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.widget.FABAwareScrollingViewBehavior;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.flag.FlagHolder;
import app.pet.list.AlergiaListFragment;
import app.pet.list.AnormalidadeListFragment;
import app.pet.list.AvisoFragment;
import app.pet.list.BanhoTosaFragment;
import app.pet.list.CirurgiaListFragment;
import app.pet.list.EstabelecimentosFragment;
import app.pet.list.MedicamentoListFragment;
import app.pet.list.PrincipalItemClickListener;
import app.pet.list.RacaoCalculoFragment;
import app.pet.list.UpdateMainScreenTask;
import app.pet.list.VacinaListFragment;
import app.pet.list.VermifugoFragment;
import app.pet.list.VermifugoListFragment;
import app.pet.list.VeterinarioListFragment;
import app.pet.list.VisibilityListener;
import app.pet.list.VisitListFragment;
import app.pet.list.WeightFragment;
import app.pet.settings.AppPreferences;
import app.provider.PetContract;
import app.provider.QueryHandler;
import app.provider.database.AnimalColumns;
import app.provider.database.AvisoColumns;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import br.com.elsatra.mypet.util.Utilitarios;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.Period;

/**
 * Acts as its own loader callbacks, FAB click listener, VisibilityListener and AvisoFragment
 * period listener; every field is public, so fragments and helper tasks given this activity read
 * and write them directly.
 */
public class ActivityPrincipal extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks, VisibilityListener, AvisoFragment.OnAvisoPeriodChangedListener {
    /**
     * Animals from the last loader 100 result, cleared and refilled in cursor order, which is
     * as_data_selecao descending.
     */
    public ArrayList<Animal> animais;
    public AppPreferences preferencias;
    public Toolbar toolbar;
    public FloatingActionButton fab;
    public DrawerLayout drawerLayout;
    /**
     * Index in the header profile list where the next new animal profile goes; reset to size - 2
     * at each animal load and advanced after each insertion, so new profiles stay ahead of the two
     * setting entries.
     */
    public int posicaoNovoPerfil;
    /**
     * Animal chosen in the header; each animal load nulls it and sets it again only if a row with
     * the same codAnimal comes back.
     */
    public Animal animalSelecionado;
    public Fragment fragmentAtual;
    /**
     * Target of FAB clicks in onClick; set from the fragment placed by a drawer click when that
     * fragment implements FragmentCallback.
     */
    public FragmentCallback acaoFragment;
    /**
     * Toolbar title of the current drawer item, saved under "titulo".
     */
    public String titulo;
    public FirebaseAnalytics firebaseAnalytics;
    public QueryHandler queryHandler;
    /**
     * Bounds bound into the alert loader's selection as yyyy-MM-dd strings; dataInicio is today at
     * onCreate and dataFim comes from the alert period preference.
     */
    public String dataInicio;
    public String dataFim;
    /**
     * Behavior taken from frame_container's CoordinatorLayout params; its fabAnimationEnabled flag
     * is turned off whenever the FAB is hidden on purpose.
     */
    public FABAwareScrollingViewBehavior comportamentoFab;
    public AccountHeader accountHeader = null;
    /**
     * Null until criarDrawer runs in onCreate; drawerLayout is set at the same point.
     */
    public Drawer drawer = null;
    /**
     * Last count shown on the item 8 badge, compared first so the badge is updated only when the
     * sum changes.
     */
    public int totalAvisos = 0;
    /**
     * Identifier of the drawer item on screen, -1 for none; drawer clicks on 7 and 19 never store
     * their id here because they start other activities.
     */
    public long itemSelecionado = -1L;
    /**
     * Records an alerts notification that arrived while no animal was selected, instead of
     * selecting item 8 at once.
     */
    public boolean abrirAvisos = false;
    /**
     * Guard that keeps abrirIntroducao from starting the intro again until onActivityResult clears
     * it.
     */
    public boolean introducaoAberta = false;
    /**
     * Last cursor handled per loader, so a new delivery of the same cursor object is skipped.
     */
    public Cursor cursorAvisos = null;
    public Cursor cursorAnimais = null;

    /**
     * Hides the soft keyboard for the focused view's window; with nothing focused it builds a
     * throwaway View so getWindowToken has an object to be called on.
     */
    public static void esconderTeclado(ActivityPrincipal principal) {
        InputMethodManager inputMethodManager = (InputMethodManager) principal.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = principal.getCurrentFocus();
        inputMethodManager.hideSoftInputFromWindow((currentFocus == null ? new View(principal) : currentFocus)
                .getWindowToken(), 0);
    }

    /**
     * Logs a Firebase "select_content" event; drawer clicks pass the item's tag as item_id and
     * either "Principal" or the settings label as content_type.
     */
    public static void registrarEvento(ActivityPrincipal principal, String tipoConteudo, String idItem) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", tipoConteudo);
        bundle.putString("item_id", idItem);
        principal.firebaseAnalytics.logEvent("select_content", bundle);
    }

    /**
     * Builds the age line shown under a profile name from the Period since dataNascimento, using
     * at most two units: years with months, months with days, or days alone, and the nasceu string
     * when all are zero. For 2 years, 3 months and 10 days it appends idade_ano for 2 and
     * idade_ano_mes for 3, and the days are dropped. A non-null dataFalecimentoAnimal replaces the
     * whole result with drawer_animal_idade_falecido formatted with that date string, so the
     * computed age is then discarded.
     */
    public final String idadeAnimal(Animal animal) {
        Period periodo = Utilitarios.calcularIdade(animal.dataNascimento);
        StringBuilder builder = new StringBuilder();
        if (periodo.getYears() > 0) {
            int anos = periodo.getYears();
            builder.append(getResources().getQuantityString(R.plurals.idade_ano, anos, anos));
            if (periodo.getMonths() > 0) {
                int meses = periodo.getMonths();
                builder.append(getResources().getQuantityString(R.plurals.idade_ano_mes, meses, meses));
            }
        } else if (periodo.getMonths() > 0) {
            int meses = periodo.getMonths();
            builder.append(getResources().getQuantityString(R.plurals.idade_mes, meses, meses));
            if (periodo.getDays() > 0) {
                int dias = periodo.getDays();
                builder.append(getResources().getQuantityString(R.plurals.idade_mes_dia, dias, dias));
            }
        } else if (periodo.getDays() > 0) {
            int dias = periodo.getDays();
            builder.append(getResources().getQuantityString(R.plurals.idade_dia, dias, dias));
        } else {
            builder.append(getResources().getString(R.string.nasceu));
        }
        String idade = builder.toString();
        String dataFalecimento = animal.dataFalecimentoAnimal;
        return dataFalecimento != null ? getString(R.string.drawer_animal_idade_falecido, dataFalecimento) : idade;
    }

    /**
     * A deceased animal's profile name carries its formatted birth date through
     * drawer_animal_nome_nascimento; a living animal shows only its nome.
     */
    public final String nomeAnimal(Animal animal) {
        String nome = animal.nome;
        return animal.dataFalecimentoAnimal != null
                ? getString(R.string.drawer_animal_nome_nascimento, nome,
                Utilitarios.formatDate(animal.dataNascimento))
                : nome;
    }

    /**
     * Starts ActivityIntroducao with request code 201, handled in onActivityResult;
     * animalCadastrado is true when called from a load that found animal rows and false from an
     * empty one.
     */
    public final void abrirIntroducao(boolean animalCadastrado) {
        if (!introducaoAberta) {
            introducaoAberta = true;
            Intent intent = new Intent(this, ActivityIntroducao.class);
            intent.putExtra("animalCadastrado", animalCadastrado);
            startActivityForResult(intent, 201);
        }
    }

    /**
     * Reacts only to the "notificacao_avisos" action and only when item 8 is not already on
     * screen. With an animal selected it selects item 8 and fires the click listener; otherwise it
     * only sets abrirAvisos.
     */
    public final void tratarIntent(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals("notificacao_avisos") && itemSelecionado != 8L) {
            if (animalSelecionado != null) {
                drawer.setSelection(8L, true);
            } else {
                abrirAvisos = true;
            }
            // The action is cleared on the activity's own intent so that a later
            // tratarIntent(getIntent()), like the one in onCreate after recreation, does not open
            // the alerts again.
            Intent intentAtual = getIntent();
            intentAtual.setAction(null);
            setIntent(intentAtual);
        }
    }

    public final boolean deveMostrarFab(long item) {
        // Returns false while drawerLayout.getDrawerLockMode(GravityCompat.START) reports LOCK_MODE_LOCKED_CLOSED. Items 4 and 8 never show the FAB,
        // and neither does an empty selection. For a deceased animal, only items 12 and 5 keep it.
        if (drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            return false;
        }
        if (item != 4L && item != 8L) {
            Animal selecionado = this.animalSelecionado;
            if (selecionado != null) {
                // Example: item 3 with a living animal gives true; once dataFalecimentoAnimal is
                // set the same item gives false, while item 12 still gives true.
                return selecionado.dataFalecimentoAnimal == null || item == 12L || item == 5L;
            }
        }
        return false;
    }

    @Override
    public void onAddMenuToggled(boolean aberto, boolean ativarBusca) {
        if (aberto) {
            fab.animate().setDuration(200L).rotationBy(45.0F);
        } else {
            fab.animate().setDuration(200L).rotationBy(-45.0F).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (ativarBusca) {
                        ActivityPrincipal.this.onSearchModeChanged(ativarBusca);
                    }
                }
            });
        }
    }

    @Override
    public void refresh() {
        dataFim = Utilitarios.formatarData("yyyy-MM-dd", preferencias.getAlertPeriod());
        getSupportLoaderManager().restartLoader(101, null, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object dados) {
        Cursor cursor = (Cursor) dados;
        int idLoader = loader.getId();
        int total = 0;
        if (idLoader == 101) {
            // Sums the first column over all alert rows; rows holding 2 and 3 give a badge of "5".
            // A null or empty cursor clears the badge with null text, but only when the previous
            // total was not already 0.
            if (cursorAvisos != cursor) {
                cursorAvisos = cursor;
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        total = 0;
                        do {
                            total += cursor.getInt(0);
                        } while (cursor.moveToNext());
                    }
                    if (totalAvisos != total) {
                        totalAvisos = total;
                        drawer.updateBadge(8L, new StringHolder(String.valueOf(total)));
                    }
                } else if (totalAvisos != 0) {
                    totalAvisos = 0;
                    drawer.updateBadge(8L, new StringHolder(null));
                }
            }
        } else if (cursorAnimais != cursor) {
            cursorAnimais = cursor;
            // idSelecionado keeps the previous selection's id, -1 when none, so the matching row
            // in the new cursor can restore animalSelecionado.
            long idSelecionado = -1L;
            Animal selecionado = this.animalSelecionado;
            boolean perfilDiferente;
            // perfilDiferente is true when the header's active profile no longer matches the
            // animal selected before this load. It is handed to UpdateMainScreenTask.
            if (selecionado != null) {
                idSelecionado = selecionado.codAnimal;
                IProfile perfilAtivo = this.accountHeader.getActiveProfile();
                if (perfilAtivo != null && perfilAtivo.getIdentifier() != idSelecionado) {
                    perfilDiferente = true;
                } else {
                    perfilDiferente = false;
                }
            } else {
                perfilDiferente = false;
            }
            this.animalSelecionado = null;
            // Profiles end with the two setting entries added in onCreate, so with three animal
            // profiles the list holds 5 entries and new profiles start at index 3.
            posicaoNovoPerfil = this.accountHeader.getProfiles().size() - 2;
            // ids holds Long values, so the removal pass can match them against the profiles'
            // boxed long identifiers; Integer values would never be equal to those.
            ArrayList ids = new ArrayList<>();
            animais.clear();
            if (cursor.moveToFirst()) {
                // Carries across rows whether the previously selected animal's profile was already
                // in the header. The last row's jaExistia takes this value unless that row is the
                // selected animal itself, so UpdateMainScreenTask gets the answer for the selected
                // animal, and false when it is absent.
                boolean selecionadoJaExistia = false;
                while (true) {
                    Animal animal = new Animal();
                    // Column indices must follow the order of AnimalColumns.basicColumns. Columns 2
                    // and 4 are read with charAt(0), so a null or empty value there throws.
                    animal.codAnimal = cursor.getInt(0);
                    animal.nome = cursor.getString(1);
                    animal.sexo = cursor.getString(2).charAt(0);
                    animal.especie = cursor.getString(4).charAt(0);
                    animal.raca = cursor.getString(5);
                    animal.imagem = cursor.getBlob(6);
                    animal.dataNascimento = cursor.getLong(3);
                    animal.dataSelecao = cursor.getString(7);
                    animal.castrado = cursor.getInt(8);
                    animal.dataFalecimentoAnimal = cursor.getString(9);
                    animais.add(animal);
                    ids.add(Long.valueOf(animal.codAnimal));
                    long idAnimal = animal.codAnimal;
                    boolean jaExistia;
                    // Atualiza o perfil já existente no cabeçalho, se houver
                    busca: {
                        // Scans only the animal profiles, indices below size - 2, for one whose
                        // identifier equals the row's codAnimal; on a match jaExistia becomes true
                        // and the labeled break skips the fallback to false.
                        if (this.accountHeader != null && idAnimal >= 0L) {
                            for (int indice = 0; indice < this.accountHeader.getProfiles().size() - 2; indice++) {
                                ProfileDrawerItem perfil = (ProfileDrawerItem) this.accountHeader.getProfiles().get(indice);
                                if (perfil.getIdentifier() == idAnimal) {
                                    Animal existente = (Animal) perfil.getTag();
                                    int iguais;
                                    if (existente != animal) {
                                        // Only nome, sexo, dataNascimento, especie, raca, the foto
                                        // bytes and dataFalecimento are compared. A change limited
                                        // to dataSelecao or castrado leaves the profile untouched,
                                        // including the older Animal stored in its tag.
                                        if (kotlin.jvm.internal.Intrinsics.areEqual(Animal.class, Animal.class) && kotlin.jvm.internal.Intrinsics.areEqual(existente.nome, animal.nome)
                                                && existente.sexo == animal.sexo && (existente.dataNascimento == animal.dataNascimento
                                                && existente.especie == animal.especie
                                                && kotlin.jvm.internal.Intrinsics.areEqual(existente.raca, animal.raca)
                                                && Arrays.equals(existente.imagem, animal.imagem))) {
                                            // Death dates must be both null or equal strings; a
                                            // date being set, cleared or changed counts as a
                                            // change.
                                            String falecimentoExistente = existente.dataFalecimentoAnimal;
                                            if (falecimentoExistente != null) {
                                                String falecimentoNovo = animal.dataFalecimentoAnimal;
                                                if (falecimentoNovo != null && kotlin.jvm.internal.Intrinsics.areEqual(falecimentoExistente, falecimentoNovo)) {
                                                    iguais = 1;
                                                } else {
                                                    iguais = 0;
                                                }
                                            } else if (animal.dataFalecimentoAnimal == null) {
                                                iguais = 1;
                                            } else {
                                                iguais = 0;
                                            }
                                        } else {
                                            iguais = 0;
                                        }
                                    } else {
                                        iguais = 1;
                                    }
                                    // On a change the profile's age line, name, icon and tag are
                                    // refreshed in place, keeping its identifier and position.
                                    if (iguais == 0) {
                                        String idade = idadeAnimal(animal);
                                        perfil.withEmail(idade);
                                        String nome = nomeAnimal(animal);
                                        perfil.withName(nome);
                                        Bitmap bitmap = Utilitarios.criarFotoAnimal(animal.imagem, animal.especie, animal.sexo,
                                                getResources());
                                        perfil.withIcon(bitmap);
                                        perfil.withTag(animal);
                                        this.accountHeader.updateProfile(perfil);
                                    }
                                    jaExistia = true;
                                    break busca;
                                }
                            }
                        }
                        jaExistia = false;
                    }
                    // A row with no matching profile gets a new ProfileDrawerItem identified by
                    // codAnimal, inserted at posicaoNovoPerfil ahead of the setting entries.
                    if (!jaExistia) {
                        ProfileDrawerItem novoPerfil = new ProfileDrawerItem();
                        String nome = nomeAnimal(animal);
                        novoPerfil.withName(nome);
                        String idade = idadeAnimal(animal);
                        novoPerfil.withEmail(idade);
                        Bitmap bitmap = Utilitarios.criarFotoAnimal(animal.imagem, animal.especie, animal.sexo,
                                getResources());
                        novoPerfil.withIcon(bitmap);
                        novoPerfil.withNameShown(true);
                        novoPerfil.withTag(animal);
                        novoPerfil.withIdentifier(animal.codAnimal);
                        int posicao = posicaoNovoPerfil++;
                        this.accountHeader.addProfile(novoPerfil, posicao);
                    }
                    if (animal.codAnimal == idSelecionado) {
                        this.animalSelecionado = animal;
                    } else {
                        jaExistia = selecionadoJaExistia;
                    }
                    // The header cleanup, the UpdateMainScreenTask post and the intro or news
                    // handling run only after the last row, and the method returns from there; an
                    // empty cursor skips all of them and falls through to abrirIntroducao(false).
                    if (!cursor.moveToNext()) {
                        // Remove os perfis de animais que não estão mais no cursor
                        Iterator iterator = new ArrayList<>(this.accountHeader.getProfiles()).iterator();
                        while (iterator.hasNext()) {
                            IProfile item = (IProfile) iterator.next();
                            if (!ids.contains(item.getIdentifier()) && !(item instanceof ProfileSettingDrawerItem)) {
                                this.accountHeader.removeProfileByIdentifier(item.getIdentifier());
                            }
                        }
                        // Posted through a Handler on the current thread so it runs after
                        // onLoadFinished returns; it receives perfilDiferente and whether the
                        // selected animal's profile already existed.
                        new Handler().post(new UpdateMainScreenTask(this, perfilDiferente, jaExistia));
                        int versaoIntro = ((Number) preferencias.introVersion
                                .getValue(AppPreferences.prop[2])).intValue();
                        // A stored intro version other than defaultIntroVersion reopens the intro with
                        // animalCadastrado true. The news version is then marked seen without
                        // showing its dialog, so the dialog does not also appear.
                        if (versaoIntro != AppPreferences.defaultIntroVersion) {
                            abrirIntroducao(true);
                            AppPreferences prefs = new AppPreferences(this);
                            int versaoNovidades = prefs.getNewsRegistrations();
                            if (versaoNovidades != AppPreferences.defaultNewsRegistrations) {
                                prefs.setNewsRegistrations(AppPreferences.defaultNewsRegistrations);
                                return;
                            }
                            return;
                        }
                        AppPreferences prefs = new AppPreferences(this);
                        int versaoNovidades = prefs.getNewsRegistrations();
                        // The news dialog appears once per defaultNewsRegistrations value, and the version
                        // is stored right after it is shown.
                        if (versaoNovidades != AppPreferences.defaultNewsRegistrations) {
                            MaterialDialog.Builder construtorDialogo = new MaterialDialog.Builder(this);
                            construtorDialogo.customView(R.layout.dialog_news, true);
                            construtorDialogo.positiveText(R.string.aviso_informacao_ok);
                            MaterialDialog dialogo = construtorDialogo.build();
                            // Views are looked up on the built dialog because customView puts
                            // dialog_news into it; txt_titulo and txt_descricao must exist in that
                            // layout or setText throws.
                            TextView txtTitulo = (TextView) dialogo.findViewById(R.id.txt_titulo);
                            TextView txtDescricao = (TextView) dialogo.findViewById(R.id.txt_descricao);
                            txtTitulo.setText(getString(R.string.novidades_titulos));
                            txtDescricao.setText(getString(R.string.novidades_versao_1_descricao));
                            dialogo.show();
                            prefs.setNewsRegistrations(AppPreferences.defaultNewsRegistrations);
                            return;
                        }
                        return;
                    }
                    selecionadoJaExistia = jaExistia;
                }
            }
            // Reached only when the animal cursor has no rows: the intro opens with
            // animalCadastrado false, and a pending news version is marked seen without its
            // dialog.
            abrirIntroducao(false);
            AppPreferences prefs = new AppPreferences(this);
            int versaoNovidades = prefs.getNewsRegistrations();
            if (versaoNovidades != AppPreferences.defaultNewsRegistrations) {
                prefs.setNewsRegistrations(AppPreferences.defaultNewsRegistrations);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String fim;
        return id == 100 ? new CursorLoader(this, PetContract.ANIMAL_URI, AnimalColumns.basicColumns, null, null, "as_data_selecao DESC")
                : new CursorLoader(this, PetContract.AVISOS_URI, AvisoColumns.avisoProjection(),
                "prox_data BETWEEN ? AND ? OR (tipo = 4 AND CASE WHEN prox_data IS NOT NULL  THEN strftime('%Y-%m-%d %H:%M','now', 'localtime') < strftime('%Y-%m-%d %H:%M',prox_data) ELSE 1 END AND strftime('%Y-%m-%d',data_feita) <= ?)",
                new String[]{dataInicio, fim = this.dataFim, fim}, null);
    }

    @Override
    public void onSelectionModeChanged(boolean bloquear) {
        // Locking sets LOCK_MODE_LOCKED_CLOSED and disables comportamentoFab so scrolling no longer drives the FAB.
        if (bloquear) {
            fab.hide();
            comportamentoFab.fabAnimationEnabled = false;
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            // LOCK_MODE_UNDEFINED is restored before deveMostrarFab runs, because its first check reads
            // drawerLayout state.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            if (deveMostrarFab(itemSelecionado)) {
                fab.show();
                comportamentoFab.fabAnimationEnabled = true;
            }
        }
    }

    @Override
    public void onSearchModeChanged(boolean ativo) {
        int corPrimaria = ContextCompat.getColor(this, R.color.primary);
        int corPrimariaEscura = ContextCompat.getColor(this, R.color.primary_dark);
        if (ativo) {
            if (getWindow() != null) {
                // Adjust resize makes the window shrink for the keyboard while
                // searching.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            comportamentoFab.fabAnimationEnabled = false;
            fab.hide();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // The toolbar goes from primary to white and the status bar from primary_dark to
            // gray. The exit branch must animate the same pairs in reverse.
            animarCor(toolbar, corPrimaria, Color.WHITE);
            animarCor(drawerLayout, corPrimariaEscura, Color.GRAY);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            if (deveMostrarFab(itemSelecionado)) {
                comportamentoFab.fabAnimationEnabled = true;
                fab.show();
            }
            animarCor(toolbar, Color.WHITE, corPrimaria);
            animarCor(drawerLayout, Color.GRAY, corPrimariaEscura);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        introducaoAberta = false;
        // Request 112 must return an Intent with the "animal" extra, since data
        // is dereferenced.
        if (resultCode == RESULT_OK) {
            if (requestCode == 112) {
                animalSelecionado = (Animal) data.getParcelableExtra("animal");
            } else if (requestCode == 201) {
                itemSelecionado = 1L;
            }
        } else if (animais.isEmpty()) {
            finish();
        } else if (requestCode == 201) {
            // Posted so drawer.openDrawer() runs after this result callback finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ActivityPrincipal.this.drawer.openDrawer();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer != null) {
            if (drawer.isDrawerOpen()) {
                drawer.closeDrawer();
                return;
            }
        }
        // On item 8, back leaves the screen. Elsewhere a BackPressHandler fragment may consume it;
        // otherwise, with an animal selected, drawer.setSelection is called with item 8.
        if (itemSelecionado == 8L) {
            super.onBackPressed();
        } else {
            // Finds the fragment by the "fragment" tag used in the drawer click transaction; a
            // BackPressHandler that returns true consumes the press entirely.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment");
            if (fragment instanceof BackPressHandler ? !((BackPressHandler) fragment).handleBackPress() : true) {
                if (animalSelecionado != null) {
                    drawer.setSelection(8L, true);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the FAB registers this listener in onCreate; its clicks go to acaoFragment, and
        // nothing happens while that is null.
        if (view.getId() == R.id.float_adicionar) {
            FragmentCallback acao = acaoFragment;
            if (acao != null) {
                acao.onAddClicked();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The toolbar must exist before criarDrawer passes it to the builder, and accountHeader
        // must be built with its setting entries before criarDrawer attaches it.
        setContentView(R.layout.activity_lista_cards);
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        (fab = (FloatingActionButton) findViewById(R.id.float_adicionar)).setOnClickListener(this);
        // On a fresh start the FAB begins hidden; deveMostrarFab shows it later once an item and
        // an animal are chosen.
        if (bundle == null) {
            fab.hide();
        }
        comportamentoFab = (FABAwareScrollingViewBehavior) ((CoordinatorLayout.LayoutParams) ((FrameLayout) findViewById(R.id.frame_container))
                .getLayoutParams()).getBehavior();
        // Restores the intro guard so a recreated activity does not start ActivityIntroducao a
        // second time while it is still open.
        if (bundle != null) {
            this.introducaoAberta = bundle.getBoolean("result_intro", false);
        }
        preferencias = new AppPreferences(getApplicationContext());
        animais = new ArrayList<>();
        // Monta o cabeçalho de perfis do drawer
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
        headerBuilder.withActivity(this);
        headerBuilder.withHeaderBackground(R.drawable.ic_nav_header_dog);
        headerBuilder.withCompactStyle(false);
        headerBuilder.withOnProfileClickDrawerCloseDelay(300);
        // Profile clicks in the header go to PrincipalItemClickListener, which is given this
        // activity.
        headerBuilder.withOnAccountHeaderListener(new PrincipalItemClickListener(this));
        // withSavedInstance lets the header restore the state written by
        // accountHeader.saveInstanceState.
        headerBuilder.withSavedInstance(bundle);
        AccountHeader header = headerBuilder.build();
        accountHeader = header;
        // These two entries must stay last in the profile list. The animal loader inserts profiles
        // at size - 2, and its removal pass skips ProfileSettingDrawerItem entries. Their ids, 9 and 10, must
        // not collide with animal ids.
        IProfile[] itensPerfil = new IProfile[2];
        ProfileSettingDrawerItem itemAdicionar = new ProfileSettingDrawerItem();
        String textoAdicionar = getString(R.string.adicionar_pet_drawer);
        itemAdicionar.withName(textoAdicionar);
        itemAdicionar.withTag(getString(R.string.firebase_item_adicionar_pet));
        Drawable iconeAdicionar = AppCompatResources.getDrawable(this, R.drawable.ic_action_adicionar);
        itemAdicionar.withIcon(iconeAdicionar);
        itemAdicionar.withIconTinted(true);
        itemAdicionar.withIdentifier(9L);
        itensPerfil[0] = itemAdicionar;
        ProfileSettingDrawerItem itemGerenciar = new ProfileSettingDrawerItem();
        itemGerenciar.withTag(getString(R.string.firebase_item_gerenciar_animais));
        String textoGerenciar = getString(R.string.gerenciar_animais_drawer);
        itemGerenciar.withName(textoGerenciar);
        Drawable iconeGerenciar = AppCompatResources.getDrawable(this, R.drawable.ic_nav_configuracao);
        itemGerenciar.withIcon(iconeGerenciar);
        itemGerenciar.withIconTinted(true);
        itemGerenciar.withIdentifier(10L);
        itensPerfil[1] = itemGerenciar;
        header.addProfiles(itensPerfil);
        criarDrawer(bundle);
        if (bundle == null) {
            animalSelecionado = null;
            this.itemSelecionado = -1L;
        } else {
            animalSelecionado = (Animal) bundle.getParcelable("animal");
            titulo = bundle.getString("titulo", getString(R.string.nav_avisos));
            this.itemSelecionado = bundle.getLong("item_selecionado", 8L);
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // tratarIntent must run after criarDrawer because its item-8 branch calls
        // drawer.setSelection.
        if (getIntent() != null) {
            tratarIntent(getIntent());
        }
        // Both dates are set before initLoader because onCreateLoader binds them into the alert
        // query, and initLoader calls onCreateLoader when no loader with that id exists yet.
        dataInicio = Utilitarios.dataAtual("yyyy-MM-dd");
        dataFim = Utilitarios.formatarData("yyyy-MM-dd", preferencias.getAlertPeriod());
        getSupportLoaderManager().initLoader(100, null, this);
        getSupportLoaderManager().initLoader(101, null, this);
        queryHandler = new QueryHandler(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventRestaurarBackup(FlagHolder evento) {
        if (evento.enabled) {
            itemSelecionado = 1L;
            animalSelecionado = null;
            getSupportLoaderManager().restartLoader(100, null, this);
            getSupportLoaderManager().restartLoader(101, null, this);
            drawer.getRecyclerView().smoothScrollToPosition(0);
        }
        // Remove o evento fixo já tratado
        EventBus.getDefault().removeStickyEvent(evento);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            tratarIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            drawer.saveInstanceState(bundle);
        }
        if (bundle != null) {
            accountHeader.saveInstanceState(bundle);
        }
        bundle.putParcelable("animal", animalSelecionado);
        bundle.putString("titulo", titulo);
        bundle.putLong("item_selecionado", itemSelecionado);
        bundle.putBoolean("result_intro", introducaoAberta);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registro desta activity no barramento de eventos
        // Throws when the class has no public annotated subscriber method, so
        // onEventRestaurarBackup must stay public and keep its annotation.
        // Registering in onStart and unregistering in onStop limits delivery to that span. Events
        // posted while stopped arrive only if sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancela o registro desta activity no barramento de eventos
        EventBus.getDefault().unregister(this);
    }

    /**
     * Interpolates between two ARGB colors over 300 ms with ArgbEvaluator. On each frame a
     * DrawerLayout target gets its status bar background recolored, while any other view gets its
     * background color set.
     */
    public final void animarCor(View alvo, int corInicial, int corFinal) {
        ValueAnimator animador = ValueAnimator.ofObject(new ArgbEvaluator(), corInicial, corFinal);
        ValueAnimator.AnimatorUpdateListener ouvinte = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animacao) {
                if (alvo instanceof DrawerLayout) {
                    ((DrawerLayout) alvo).setStatusBarBackgroundColor((Integer) animacao.getAnimatedValue());
                } else {
                    alvo.setBackgroundColor((Integer) animacao.getAnimatedValue());
                }
            }
        };
        animador.addUpdateListener(ouvinte);
        animador.setDuration(300L);
        animador.start();
    }

    /**
     * Builds the drawer over android.R.id.content with the toolbar and the existing accountHeader.
     * Item identifiers drive the rest of the class: the click listener maps them to fragments,
     * deveMostrarFab tests 4, 5, 8 and 12, and onLoadFinished badges 8. No drawer item uses 9 or
     * 10, which belong to the header's setting entries.
     */
    public final void criarDrawer(Bundle estadoSalvo) {
        DrawerBuilder builder = new DrawerBuilder();
        builder.withRootView((ViewGroup) findViewById(android.R.id.content));
        builder.withActivity(this);
        builder.withToolbar(toolbar);
        builder.withAccountHeader(accountHeader, false);
        // The array has exactly 20 slots filled by index from 0 to 19; adding or removing an item
        // means resizing it and shifting the indices.
        IDrawerItem[] itens = new IDrawerItem[20];
        PrimaryDrawerItem itemAvisos = new PrimaryDrawerItem();
        itemAvisos.withName(getString(R.string.nav_avisos));
        itemAvisos.withTag(getString(R.string.firebase_item_avisos));
        itemAvisos.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_avisos));
        itemAvisos.withIconTintingEnabled(true);
        itemAvisos.withIdentifier(8L);
        // The alerts badge uses item_1 as its background with white text.
        BadgeStyle coresBadge = new BadgeStyle();
        int corItem = ContextCompat.getColor(this, R.color.item_1);
        coresBadge.withColor(corItem);
        coresBadge.withTextColor(Color.WHITE);
        itemAvisos.withBadgeStyle(coresBadge);
        itens[0] = itemAvisos;
        SectionDrawerItem secaoCuidados = new SectionDrawerItem();
        secaoCuidados.withName(R.string.nav_section_cuidados);
        itens[1] = secaoCuidados;
        PrimaryDrawerItem itemVacina = new PrimaryDrawerItem();
        itemVacina.withName(getString(R.string.vacina_drawer));
        itemVacina.withTag(getString(R.string.firebase_item_vacina));
        itemVacina.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_vacina));
        itemVacina.withIconTintingEnabled(true);
        itemVacina.withIdentifier(1L);
        itens[2] = itemVacina;
        PrimaryDrawerItem itemVermifugo = new PrimaryDrawerItem();
        itemVermifugo.withName(getString(R.string.vermifugo_drawer));
        itemVermifugo.withTag(getString(R.string.firebase_item_vermifugo));
        itemVermifugo.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_vermifugo));
        itemVermifugo.withIconTintingEnabled(true);
        itemVermifugo.withIdentifier(2L);
        itens[3] = itemVermifugo;
        PrimaryDrawerItem itemAntipulga = new PrimaryDrawerItem();
        itemAntipulga.withName(getString(R.string.nav_antipulga));
        itemAntipulga.withTag(getString(R.string.firebase_item_antipulga));
        itemAntipulga.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_antipulga));
        itemAntipulga.withIconTintingEnabled(true);
        itemAntipulga.withIdentifier(16L);
        itens[4] = itemAntipulga;
        PrimaryDrawerItem itemMedicamento = new PrimaryDrawerItem();
        itemMedicamento.withName(getString(R.string.nav_medicamento));
        itemMedicamento.withTag(getString(R.string.firebase_item_medicamento));
        itemMedicamento.withIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_medicamento));
        itemMedicamento.withIconTintingEnabled(true);
        itemMedicamento.withIdentifier(17L);
        itens[5] = itemMedicamento;
        PrimaryDrawerItem itemBanhoTosa = new PrimaryDrawerItem();
        itemBanhoTosa.withName(getString(R.string.nav_banho_tosa));
        itemBanhoTosa.withTag(getString(R.string.firebase_item_banho_tosa));
        itemBanhoTosa.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_banho_tosa));
        itemBanhoTosa.withIconTintingEnabled(true);
        itemBanhoTosa.withIdentifier(11L);
        itens[6] = itemBanhoTosa;
        PrimaryDrawerItem itemPeso = new PrimaryDrawerItem();
        itemPeso.withName(getString(R.string.peso_drawer));
        itemPeso.withTag(getString(R.string.firebase_item_peso));
        itemPeso.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_peso));
        itemPeso.withIconTintingEnabled(true);
        itemPeso.withIdentifier(3L);
        itens[7] = itemPeso;
        PrimaryDrawerItem itemRacao = new PrimaryDrawerItem();
        itemRacao.withName(getString(R.string.nav_calculo_racao));
        itemRacao.withTag(getString(R.string.firebase_item_calculo_racao));
        itemRacao.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_calculo_racao));
        itemRacao.withIconTintingEnabled(true);
        itemRacao.withIdentifier(4L);
        itens[8] = itemRacao;
        SectionDrawerItem secaoSaude = new SectionDrawerItem();
        secaoSaude.withName(R.string.nav_section_saude);
        itens[9] = secaoSaude;
        PrimaryDrawerItem itemIdaVeterinario = new PrimaryDrawerItem();
        itemIdaVeterinario.withName(getString(R.string.nav_ida_veterinario));
        itemIdaVeterinario.withTag(getString(R.string.firebase_item_ida_veterinario));
        itemIdaVeterinario.withIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_ida_veterinario));
        itemIdaVeterinario.withIconTintingEnabled(true);
        itemIdaVeterinario.withIdentifier(18L);
        itens[10] = itemIdaVeterinario;
        PrimaryDrawerItem itemAlergia = new PrimaryDrawerItem();
        itemAlergia.withName(getString(R.string.nav_alergia));
        itemAlergia.withTag(getString(R.string.firebase_item_alergia));
        itemAlergia.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_alergia));
        itemAlergia.withIconTintingEnabled(true);
        itemAlergia.withIdentifier(13L);
        itens[11] = itemAlergia;
        PrimaryDrawerItem itemAnormalidade = new PrimaryDrawerItem();
        itemAnormalidade.withName(getString(R.string.nav_anormalidade));
        itemAnormalidade.withTag(getString(R.string.firebase_item_anormalidade));
        itemAnormalidade.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_anormalidade));
        itemAnormalidade.withIconTintingEnabled(true);
        itemAnormalidade.withIdentifier(14L);
        itens[12] = itemAnormalidade;
        PrimaryDrawerItem itemCirurgia = new PrimaryDrawerItem();
        itemCirurgia.withName(getString(R.string.nav_cirurgia));
        itemCirurgia.withTag(getString(R.string.firebase_item_cirurgia));
        itemCirurgia.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_cirurgia));
        itemCirurgia.withIconTintingEnabled(true);
        itemCirurgia.withIdentifier(15L);
        itens[13] = itemCirurgia;
        // Dividers set items 5 and 12 apart from the care and health items, and those two from
        // backup and settings.
        itens[14] = new DividerDrawerItem();
        PrimaryDrawerItem itemEstabelecimentos = new PrimaryDrawerItem();
        itemEstabelecimentos.withName(getString(R.string.nav_estabelecimentos));
        itemEstabelecimentos.withTag(getString(R.string.firebase_item_estabelecimentos));
        itemEstabelecimentos.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_estabelecimentos));
        itemEstabelecimentos.withIconTintingEnabled(true);
        itemEstabelecimentos.withIdentifier(5L);
        itens[15] = itemEstabelecimentos;
        PrimaryDrawerItem itemVeterinario = new PrimaryDrawerItem();
        itemVeterinario.withName(getString(R.string.nav_veterinario));
        itemVeterinario.withTag(getString(R.string.firebase_item_veterinario));
        itemVeterinario.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_veterinario));
        itemVeterinario.withIconTintingEnabled(true);
        itemVeterinario.withIdentifier(12L);
        itens[16] = itemVeterinario;
        itens[17] = new DividerDrawerItem();
        PrimaryDrawerItem itemBackup = new PrimaryDrawerItem();
        itemBackup.withName(getString(R.string.nav_backup));
        itemBackup.withTag(getString(R.string.firebase_item_backup));
        itemBackup.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_backup));
        itemBackup.withIconTintingEnabled(true);
        // Items 19 and 7 are not selectable, so tapping them leaves the highlight on the current
        // item; the click listener also resets the selection to itemSelecionado without firing
        // listeners.
        itemBackup.withSelectable(false);
        itemBackup.withIdentifier(19L);
        itens[18] = itemBackup;
        PrimaryDrawerItem itemConfiguracao = new PrimaryDrawerItem();
        itemConfiguracao.withName(getString(R.string.action_settings));
        itemConfiguracao.withTag(getString(R.string.firebase_item_configuracao));
        itemConfiguracao.withIcon(AppCompatResources.getDrawable(this, R.drawable.ic_nav_configuracao));
        itemConfiguracao.withIconTintingEnabled(true);
        itemConfiguracao.withSelectable(false);
        itemConfiguracao.withIdentifier(7L);
        itens[19] = itemConfiguracao;
        builder.addDrawerItems(itens);
        builder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int posicao, IDrawerItem item) {
                // Clicks on the item already on screen are ignored, and the listener always
                // returns false, leaving the drawer to its default handling. Identifiers 7 and 19
                // launch other activities and keep the current screen; every other identifier
                // becomes itemSelecionado and gets a new fragment.
                if (item != null && ActivityPrincipal.this.itemSelecionado != item.getIdentifier()) {
                    long identificador = item.getIdentifier();
                    String tag = (String) item.getTag();
                    if (identificador == 7L) {
                        Activity activity = ActivityPrincipal.this;
                        activity.startActivity(new Intent(activity, ActivityConfiguracao.class));
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ActivityPrincipal principal = ActivityPrincipal.this;
                        principal.drawer.setSelection(principal.itemSelecionado, false);
                        ActivityPrincipal.registrarEvento(ActivityPrincipal.this, "Configura\u00e7\u00e3o Aplicativo", tag);
                    } else if (identificador == 19L) {
                        Activity activity = ActivityPrincipal.this;
                        Intent intent = new Intent(activity, ActivityPreference.class);
                        intent.putExtra("tipoPreferencia", activity.getString(R.string.configuracao_backup));
                        activity.startActivity(intent);
                        ActivityPrincipal principal = ActivityPrincipal.this;
                        principal.drawer.setSelection(principal.itemSelecionado, false);
                        ActivityPrincipal.registrarEvento(ActivityPrincipal.this, "Configura\u00e7\u00e3o Aplicativo", tag);
                    } else {
                        ActivityPrincipal.registrarEvento(ActivityPrincipal.this, "Principal", tag);
                        ActivityPrincipal principal = ActivityPrincipal.this;
                        principal.itemSelecionado = identificador;
                        StringHolder nome = ((PrimaryDrawerItem) item).getName();
                        CharSequence texto = nome.getText();
                        // The title uses the item's text; a name given only as a resource id
                        // becomes "StringRes:" followed by that id, and an empty string otherwise.
                        principal.titulo = texto != null ? texto.toString()
                                : nome.getTextRes() != -1 ? "StringRes:" + nome.getTextRes() : "";
                        ActivityPrincipal.this.getSupportActionBar().setTitle(ActivityPrincipal.this.titulo);
                        long selecionado = principal.itemSelecionado;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("animal", principal.animalSelecionado);
                        // Items 1, 3, 4 and 11 use newInstance with the animal, item 2 gets the
                        // "animal" argument directly, items 13 to 18 share the same "animal"
                        // bundle, and 8, 5 and 12 take no arguments. Any other identifier gets a
                        // plain empty Fragment.
                        Fragment fragment;
                        if (selecionado == 1L) {
                            fragment = VacinaListFragment.newInstance(principal.animalSelecionado);
                        } else if (selecionado == 2L) {
                            Animal animal = principal.animalSelecionado;
                            Bundle argumentos = new Bundle();
                            argumentos.putParcelable("animal", animal);
                            fragment = new VermifugoFragment();
                            fragment.setArguments(argumentos);
                        } else if (selecionado == 3L) {
                            fragment = WeightFragment.newInstance(principal.animalSelecionado);
                        } else if (selecionado == 4L) {
                            fragment = RacaoCalculoFragment.newInstance(principal.animalSelecionado);
                        } else if (selecionado == 11L) {
                            fragment = BanhoTosaFragment.newInstance(principal.animalSelecionado);
                        } else if (selecionado == 8L) {
                            fragment = new AvisoFragment();
                        } else if (selecionado == 5L) {
                            fragment = new EstabelecimentosFragment();
                        } else if (selecionado == 12L) {
                            fragment = new VeterinarioListFragment();
                        } else if (selecionado == 13L) {
                            fragment = new AlergiaListFragment();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 14L) {
                            fragment = new AnormalidadeListFragment();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 15L) {
                            fragment = new CirurgiaListFragment();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 16L) {
                            fragment = new VermifugoListFragment();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 18L) {
                            fragment = new VisitListFragment();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 17L) {
                            fragment = new MedicamentoListFragment();
                            fragment.setArguments(bundle);
                        } else {
                            fragment = new Fragment();
                        }
                        // fragmentAtual replaces the content of frame_container under the tag
                        // "fragment", which onBackPressed and onDrawerSlide use to find it; commit
                        // schedules the change rather than applying it at once.
                        principal.fragmentAtual = fragment;
                        FragmentManager supportFragmentManager = ActivityPrincipal.this.getSupportFragmentManager();
                        FragmentTransaction transacao = supportFragmentManager.beginTransaction();
                        transacao.replace(R.id.frame_container, ActivityPrincipal.this.fragmentAtual, "fragment");
                        transacao.commit();
                        Fragment atual = principal.fragmentAtual;
                        if (atual instanceof FragmentCallback) {
                            // acaoFragment is assigned only when the new fragment implements
                            // FragmentCallback; otherwise the field keeps its earlier value.
                            principal.acaoFragment = (FragmentCallback) atual;
                        }
                        // FAB visibility and the behavior's animation flag are switched together
                        // for the newly chosen item.
                        if (ActivityPrincipal.this.deveMostrarFab(item.getIdentifier())) {
                            ActivityPrincipal.this.fab.show();
                            ActivityPrincipal.this.comportamentoFab.fabAnimationEnabled = true;
                        } else {
                            ActivityPrincipal.this.fab.hide();
                            ActivityPrincipal.this.comportamentoFab.fabAnimationEnabled = false;
                        }
                    }
                }
                return false;
            }
        });
        builder.withOnDrawerListener(new Drawer.OnDrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerSlide(View view, float deslocamento) {
                ActivityPrincipal.esconderTeclado(ActivityPrincipal.this);
                Fragment fragment = ActivityPrincipal.this.getSupportFragmentManager().findFragmentByTag("fragment");
                if (fragment instanceof BackPressHandler) {
                    ((BackPressHandler) fragment).handleBackPress();
                }
            }
        });
        // With withShowDrawerOnFirstLaunch(false), the library's first-run automatic opening is
        // skipped.
        builder.withShowDrawerOnFirstLaunch(false);
        // -1 matches the initial itemSelecionado, so no item is highlighted until one is clicked
        // or set.
        builder.withSelectedItem(-1L);
        builder.withSavedInstance(estadoSalvo);
        // Montagem do drawer a partir do builder
        Drawer novoDrawer = builder.build();
        // drawer and drawerLayout are valid only from here on. deveMostrarFab, onSelectionModeChanged
        // and onBackPressed depend on them.
        drawer = novoDrawer;
        this.drawerLayout = novoDrawer.getDrawerLayout();
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    /**
     * Gives the on-screen fragment the first say on back presses; handleBackPress returns true
     * when the fragment consumed the press, which stops onBackPressed. onDrawerSlide also calls it
     * but ignores the result.
     */
    public interface BackPressHandler {
        boolean handleBackPress();
    }

    /**
     * Implemented by fragments that react to the FAB; onAddClicked runs on each FAB click.
     */
    public interface FragmentCallback {
        void refresh();

        void onAddClicked();

        void setAnimal(Animal animal);
    }
}
