package br.com.elsatra.mypet.view.controlador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.widget.FABAwareScrollingViewBehavior;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;

import d.b.k.l_2;
import d.m.d.v;
import d.q.b.c_2;

import app.pet.core.main.config.Preferencias;
import app.pet.core.main.dados.AcessoDados;
import app.pet.core.main.dados.Contrato;
import app.pet.core.main.dados.colunas.ColunasAnimal;
import app.pet.core.main.dados.colunas.ColunasAviso;
import app.pet.core.main.evento.EventoRestaurarBackup;
import app.pet.core.main.view.fragmento.AtualizacaoSelecaoDrawer;
import app.pet.core.main.view.fragmento.FragmentAlergia;
import app.pet.core.main.view.fragmento.FragmentAnormalidade;
import app.pet.core.main.view.fragmento.FragmentAntipulga;
import app.pet.core.main.view.fragmento.FragmentAvisos;
import app.pet.core.main.view.fragmento.FragmentBanhoTosa;
import app.pet.core.main.view.fragmento.FragmentCalculoRacao;
import app.pet.core.main.view.fragmento.FragmentCirurgia;
import app.pet.core.main.view.fragmento.FragmentEstabelecimentos;
import app.pet.core.main.view.fragmento.FragmentIdaVeterinario;
import app.pet.core.main.view.fragmento.FragmentMedicamento;
import app.pet.core.main.view.fragmento.FragmentPeso;
import app.pet.core.main.view.fragmento.FragmentVacina;
import app.pet.core.main.view.fragmento.FragmentVermifugo;
import app.pet.core.main.view.fragmento.FragmentVeterinario;
import app.pet.core.main.view.fragmento.InteracaoFragment;
import app.pet.core.main.view.fragmento.OuvinteTrocaPerfil;

import g.g.c.d_2;
import g.g.c.k_2;
import g.g.c.m_2;
import g.g.c.o_2;
import g.g.c.p_2;
import g.g.c.q_2;
import g.g.c.r;
import g.g.c.s;
import g.g.c.t;
import g.g.c.u;
import g.g.c.x.e_2;
import g.g.c.z.h_2;
import g.g.c.z.i_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import mypet.util.Utilitarios;

import o.b.a.n_2;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen. A drawer header lists one profile per animal from loader 100, loader 101 feeds the
 * alert badge, and the content fragment is chosen by the selected drawer item id.
 */
public class ActivityPrincipal extends l_2 implements View.OnClickListener, d.q.a.a.a_2, InteracaoFragment, FragmentAvisos.Callback {
    public ArrayList<Animal> animais;
    public Preferencias preferencias;
    public Toolbar toolbar;
    public FloatingActionButton fab;
    public DrawerLayout drawerLayout;
    public int posicaoNovoPerfil;
    public Animal animalSelecionado;
    public Fragment fragmentAtual;
    public AcaoFragment acaoFragment;
    public String titulo;
    public FirebaseAnalytics firebaseAnalytics;
    public AcessoDados acessoDados;
    public String dataInicio;
    public String dataFim;
    public FABAwareScrollingViewBehavior comportamentoFab;
    public g.g.c.a accountHeader = null;
    public d_2 drawer = null;
    public int totalAvisos = 0;
    /**
     * -1 until an item is chosen; otherwise one of the ids assigned in criarDrawer.
     */
    public long itemSelecionado = -1L;
    public boolean abrirAvisos = false;
    public boolean introducaoAberta = false;
    /**
     * Last cursor delivered by each loader, compared by identity so redelivery is ignored.
     */
    public Cursor cursorAvisos = null;
    public Cursor cursorAnimais = null;

    public static void esconderTeclado(ActivityPrincipal principal) {
        // When nothing has focus, a new View stands in so there is still a view to take a window
        // token from.
        InputMethodManager inputMethodManager = (InputMethodManager) principal.getSystemService("input_method");
        View currentFocus = principal.getCurrentFocus();
        inputMethodManager.hideSoftInputFromWindow((currentFocus == null ? new View(principal) : currentFocus)
                .getWindowToken(), 0);
    }

    /**
     * Logs a Firebase select_content event, with tipoConteudo and idItem as its content_type and
     * item_id parameters.
     */
    public static void registrarEvento(ActivityPrincipal principal, String tipoConteudo, String idItem) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", tipoConteudo);
        bundle.putString("item_id", idItem);
        principal.firebaseAnalytics.logEvent("select_content", bundle);
    }

    /**
     * Shows at most two units, largest first. That is the idade_ano count with an optional
     * idade_ano_mes count, or else idade_mes with an optional idade_mes_dia, or else idade_dia
     * alone, or else R.string.nasceu. A zero second unit is left out, so counts of 2 and 0 give
     * only the idade_ano text.
     */
    public final String idadeAnimal(Animal animal) {
        o.c.a.l_2 periodo = Utilitarios.calcularIdade(animal.dataNascimento);
        StringBuilder builder = new StringBuilder();
        if (periodo.c > 0) {
            Resources resources = getResources();
            int anos = periodo.c;
            builder.append(resources.getQuantityString(R.plurals.idade_ano, anos, Integer.valueOf(anos)));
            if (periodo.d > 0) {
                Resources resources1 = getResources();
                int meses = periodo.d;
                builder.append(resources1.getQuantityString(R.plurals.idade_ano_mes, meses, Integer.valueOf(meses)));
            }
        } else if (periodo.d > 0) {
            Resources resources = getResources();
            int meses = periodo.d;
            builder.append(resources.getQuantityString(R.plurals.idade_mes, meses, Integer.valueOf(meses)));
            if (periodo.e > 0) {
                Resources resources1 = getResources();
                int dias = periodo.e;
                builder.append(resources1.getQuantityString(R.plurals.idade_mes_dia, dias, Integer.valueOf(dias)));
            }
        } else if (periodo.e > 0) {
            Resources resources = getResources();
            int dias = periodo.e;
            builder.append(resources.getQuantityString(R.plurals.idade_dia, dias, Integer.valueOf(dias)));
        } else {
            builder.append(getResources().getString(R.string.nasceu));
        }
        String idade = builder.toString();
        // For a deceased animal, the computed age is discarded in favour of the falecido string
        // with its date.
        String dataFalecimento = animal.dataFalecimento;
        return dataFalecimento != null ? getString(R.string.drawer_animal_idade_falecido, dataFalecimento) : idade;
    }

    /**
     * A deceased animal's name is shown with its formatted birth date; all others show the bare
     * name.
     */
    public final String nomeAnimal(Animal animal) {
        String nome = animal.nome;
        return animal.dataFalecimento != null
                ? getString(R.string.drawer_animal_nome_nascimento, nome,
                Utilitarios.formatarDataNascimento(animal.dataNascimento))
                : nome;
    }

    /**
     * introducaoAberta keeps a second intro from stacking on one already open. onActivityResult
     * clears it, and onSaveInstanceState carries it across recreation.
     */
    public final void abrirIntroducao(boolean animalCadastrado) {
        if (!introducaoAberta) {
            introducaoAberta = true;
            Intent intent = new Intent(this, ActivityIntroducao.class);
            intent.putExtra("animalCadastrado", animalCadastrado);
            startActivityForResult(intent, 201);
        }
    }

    public final void tratarIntent(Intent intent) {
        // Runs only for the notificacao_avisos action, and not when item 8 is already selected.
        // Without a selected animal, the request is held in abrirAvisos.
        if (intent.getAction() != null && intent.getAction().equals("notificacao_avisos") && itemSelecionado != 8L) {
            if (animalSelecionado != null) {
                drawer.d(8L, true);
            } else {
                abrirAvisos = true;
            }
            // The action is cleared on the activity's stored intent, which onCreate passes here
            // again after recreation, so the notification is handled once.
            Intent intentAtual = getIntent();
            intentAtual.setAction(null);
            setIntent(intentAtual);
        }
    }

    public final boolean deveMostrarFab(long item) {
        // Returns false while drawerLayout.i(8388611) reports 1. Items 4 and 8 never show the FAB,
        // and neither does an empty selection. For a deceased animal, only items 12 and 5 keep it.
        if (drawerLayout.i(8388611) == 1) {
            return false;
        }
        if (item != 4L && item != 8L) {
            Animal selecionado = this.animalSelecionado;
            if (selecionado != null) {
                return selecionado.dataFalecimento == null || item == 12L || item == 5L;
            }
        }
        return false;
    }

    @Override
    public void onMenuFab(boolean aberto, boolean ativarBusca) {
        if (aberto) {
            // rotationBy is relative, so open and close calls must alternate, or the icon drifts
            // by 45 degrees each time.
            fab.animate().setDuration(200L).rotationBy(45.0F);
        } else {
            // Search mode starts only in the end action, after the icon is back at its rest angle.
            fab.animate().setDuration(200L).rotationBy(-45.0F).withEndAction(new Runnable() {
                @Override
                public void run() {
                    boolean ativar = ativarBusca;
                    if (ativar) {
                        ActivityPrincipal.this.onModoBusca(ativar);
                    }
                }
            });
        }
    }

    @Override
    public void onAvisosAlterados() {
        // Because the alert query reads dataFim only when the loader is created, the field is
        // updated before the restart.
        dataFim = Utilitarios.formatarData("yyyy-MM-dd", preferencias.dataLimiteAvisos());
        getSupportLoaderManager().d(101, null, this);
    }

    @Override
    public void h(c_2 loader, Object dados) {
        Cursor cursor = (Cursor) dados;
        int idLoader = loader.a_5;
        int total = 0;
        // Loader 101 returns alert rows, and their first column is summed into the badge on item
        // 8. Example: rows holding 2, 0 and 3 give the badge text "5".
        if (idLoader == 101) {
            // Identity check: the same Cursor delivered again is ignored.
            if (cursorAvisos != cursor) {
                cursorAvisos = cursor;
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        total = 0;
                        do {
                            total += cursor.getInt(0);
                        } while (cursor.moveToNext());
                    }
                    // The badge is rewritten only when the total changes. A cursor whose rows all
                    // hold 0 sets the text "0", while an empty or null cursor clears it with null.
                    if (totalAvisos != total) {
                        totalAvisos = total;
                        drawer.f(8L, new e_2(String.valueOf(total)));
                    }
                } else if (totalAvisos != 0) {
                    totalAvisos = 0;
                    drawer.f(8L, new e_2(null));
                }
            }
        } else if (cursorAnimais != cursor) {
            cursorAnimais = cursor;
            long idSelecionado = -1L;
            Animal selecionado = this.animalSelecionado;
            boolean perfilDiferente;
            // perfilDiferente is true when the header's active profile no longer matches the
            // animal selected before this load. It is handed to AtualizacaoSelecaoDrawer.
            if (selecionado != null) {
                idSelecionado = selecionado.id;
                g.g.a.j_2 perfilAtivo = this.accountHeader.a.k;
                if (perfilAtivo != null && perfilAtivo.b() != idSelecionado) {
                    perfilDiferente = true;
                } else {
                    perfilDiferente = false;
                }
            } else {
                perfilDiferente = false;
            }
            // The selection is cleared and set again only if its id is still in the cursor, so an
            // animal deleted elsewhere leaves animalSelecionado null.
            this.animalSelecionado = null;
            // The last two header entries are the items with ids 9 and 10 appended in onCreate.
            // New profiles are inserted just before them, and the search below stops short of
            // them.
            posicaoNovoPerfil = this.accountHeader.a.O.size() - 2;
            ArrayList ids = new ArrayList<>();
            animais.clear();
            // Unlike the alert branch, this branch has no null check, so the animal loader must
            // always deliver a cursor.
            if (cursor.moveToFirst()) {
                boolean selecionadoJaExistia = false;
                while (true) {
                    Animal animal = new Animal();
                    // Column indices must follow the order of ColunasAnimal.PROJECAO. Columns 2
                    // and 4 are read with charAt(0), so a null or empty value there throws.
                    animal.id = cursor.getInt(0);
                    animal.nome = cursor.getString(1);
                    animal.sexo = cursor.getString(2).charAt(0);
                    animal.especie = cursor.getString(4).charAt(0);
                    animal.raca = cursor.getString(5);
                    animal.foto = cursor.getBlob(6);
                    animal.dataNascimento = cursor.getLong(3);
                    animal.descricao = cursor.getString(7);
                    animal.status = cursor.getInt(8);
                    animal.dataFalecimento = cursor.getString(9);
                    animais.add(animal);
                    ids.add(Long.valueOf(animal.id));
                    long idAnimal = animal.id;
                    boolean jaExistia;
                    // Atualiza o perfil já existente no cabeçalho, se houver
                    busca: {
                        if (this.accountHeader != null && idAnimal >= 0L) {
                            for (int indice = 0; indice < this.accountHeader.a.O.size() - 2; indice++) {
                                i_2 perfil = (i_2) this.accountHeader.a.O.get(indice);
                                if (perfil.a_5 == idAnimal) {
                                    Animal existente = (Animal) perfil.b_3;
                                    int iguais;
                                    if (existente != animal) {
                                        // Only nome, sexo, dataNascimento, especie, raca, the foto
                                        // bytes and dataFalecimento are compared. A change limited
                                        // to descricao or status leaves the profile untouched,
                                        // including the older Animal stored in b_3.
                                        if (kotlin.jvm.internal.Intrinsics.areEqual(Animal.class, Animal.class) && kotlin.jvm.internal.Intrinsics.areEqual(existente.nome, animal.nome)
                                                && existente.sexo == animal.sexo && (existente.dataNascimento == animal.dataNascimento
                                                && existente.especie == animal.especie
                                                && kotlin.jvm.internal.Intrinsics.areEqual(existente.raca, animal.raca)
                                                && Arrays.equals(existente.foto, animal.foto))) {
                                            String falecimentoExistente = existente.dataFalecimento;
                                            if (falecimentoExistente != null) {
                                                String falecimentoNovo = animal.dataFalecimento;
                                                if (falecimentoNovo != null && kotlin.jvm.internal.Intrinsics.areEqual(falecimentoExistente, falecimentoNovo)) {
                                                    iguais = 1;
                                                } else {
                                                    iguais = 0;
                                                }
                                            } else if (animal.dataFalecimento == null) {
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
                                    // A changed animal gets its texts, picture and stored Animal
                                    // refreshed in place, keeping its position in the list.
                                    if (iguais == 0) {
                                        String idade = idadeAnimal(animal);
                                        perfil.m = new e_2(idade);
                                        String nome = nomeAnimal(animal);
                                        perfil.l = new e_2(nome);
                                        Bitmap bitmap = Utilitarios.criarFotoAnimal(animal.foto, animal.especie, animal.sexo,
                                                getResources());
                                        perfil.k = new g.g.c.x.d_2(bitmap);
                                        perfil.b_3 = animal;
                                        g.g.c.a header = this.accountHeader;
                                        int posicao = header.a(perfil.b());
                                        if (posicao > -1) {
                                            header.a.O.set(posicao, perfil);
                                            header.a.j();
                                        }
                                    }
                                    jaExistia = true;
                                    break busca;
                                }
                            }
                        }
                        jaExistia = false;
                    }
                    if (!jaExistia) {
                        g.g.c.a header = this.accountHeader;
                        i_2 novoPerfil = new i_2();
                        String nome = nomeAnimal(animal);
                        novoPerfil.l = new e_2(nome);
                        String idade = idadeAnimal(animal);
                        novoPerfil.m = new e_2(idade);
                        Bitmap bitmap = Utilitarios.criarFotoAnimal(animal.foto, animal.especie, animal.sexo,
                                getResources());
                        novoPerfil.k = new g.g.c.x.d_2(bitmap);
                        novoPerfil.j = true;
                        novoPerfil.b_3 = animal;
                        novoPerfil.a_5 = animal.id;
                        int posicao = posicaoNovoPerfil++;
                        g.g.c.b dadosHeader = header.a;
                        if (dadosHeader.O == null) {
                            dadosHeader.O = new ArrayList<>();
                        }
                        header.a.O.add(posicao, novoPerfil);
                        header.a.j();
                    }
                    if (animal.id == idSelecionado) {
                        this.animalSelecionado = animal;
                    } else {
                        // Rows that are not the selected animal carry the previous value forward.
                        // After the last row, jaExistia says whether the selected animal's profile
                        // was already in the header before this load, and it is false when the
                        // selected id was not found.
                        jaExistia = selecionadoJaExistia;
                    }
                    if (!cursor.moveToNext()) {
                        // Remove os perfis de animais que não estão mais no cursor
                        Iterator iterator = new ArrayList<>(this.accountHeader.a.O).iterator();
                        while (iterator.hasNext()) {
                            g.g.a.j_2 item = (g.g.c.z.m.c_2) iterator.next();
                            if (!ids.contains(item.b()) && !(item instanceof g.g.c.z.j_2)) {
                                g.g.c.a header = this.accountHeader;
                                int posicao = header.a(item.b());
                                if (posicao > -1) {
                                    header.a.O.remove(posicao);
                                }
                                header.a.j();
                            }
                        }
                        // Posted so the selection update runs after this callback returns, once
                        // the header list has been fully rebuilt.
                        new Handler().post(new AtualizacaoSelecaoDrawer(this, perfilDiferente, jaExistia));
                        int versaoIntro = ((Number) preferencias.versaoIntroDelegate
                                .getValue(Preferencias.$$delegatedProperties[2])).intValue();
                        // A stored intro version other than VERSAO_INTRO reopens the intro with
                        // animalCadastrado true. The news version is then marked seen without
                        // showing its dialog, so the dialog does not also appear.
                        if (versaoIntro != Preferencias.VERSAO_INTRO) {
                            abrirIntroducao(true);
                            Preferencias prefs = new Preferencias(this);
                            int versaoNovidades = prefs.getVersaoNovidades();
                            if (versaoNovidades != Preferencias.VERSAO_NOVIDADES) {
                                prefs.setVersaoNovidades(Preferencias.VERSAO_NOVIDADES);
                                return;
                            }
                            return;
                        }
                        Preferencias prefs = new Preferencias(this);
                        int versaoNovidades = prefs.getVersaoNovidades();
                        // The news dialog appears once per VERSAO_NOVIDADES value, and the version
                        // is stored right after it is shown.
                        if (versaoNovidades != Preferencias.VERSAO_NOVIDADES) {
                            g.a.a.g_2.a construtorDialogo = new g.a.a.g_2.a(this);
                            construtorDialogo.b(R.layout.dialog_news, true);
                            construtorDialogo.i(R.string.aviso_informacao_ok);
                            g.a.a.g_2 dialogo = new g.a.a.g_2(construtorDialogo);
                            TextView txtTitulo = (TextView) dialogo.findViewById(R.id.txt_titulo);
                            TextView txtDescricao = (TextView) dialogo.findViewById(R.id.txt_descricao);
                            txtTitulo.setText(getString(R.string.novidades_titulos));
                            txtDescricao.setText(getString(R.string.novidades_versao_1_descricao));
                            dialogo.show();
                            prefs.setVersaoNovidades(Preferencias.VERSAO_NOVIDADES);
                            return;
                        }
                        return;
                    }
                    selecionadoJaExistia = jaExistia;
                }
            }
            // Reached only when the cursor has no rows. With no animals the intro opens with
            // animalCadastrado false, and the news version is marked seen.
            abrirIntroducao(false);
            Preferencias prefs = new Preferencias(this);
            int versaoNovidades = prefs.getVersaoNovidades();
            if (versaoNovidades != Preferencias.VERSAO_NOVIDADES) {
                prefs.setVersaoNovidades(Preferencias.VERSAO_NOVIDADES);
            }
        }
    }

    @Override
    public c_2<Cursor> i(int id, Bundle bundle) {
        String fim;
        // Loader 100 lists animals ordered by as_data_selecao descending; every other id builds
        // the alert query. That query matches prox_data between dataInicio and dataFim. It also
        // matches tipo 4 rows whose prox_data is null or still ahead of the current local minute,
        // and whose data_feita day is not after dataFim. The arguments bind as start, end, end.
        // dataFim is read here at creation, so it must be set before any init or restart.
        return id == 100 ? new d.q.b.b(this, Contrato.URI_ANIMAIS, ColunasAnimal.PROJECAO, null, null, "as_data_selecao DESC")
                : new d.q.b.b(this, Contrato.URI_AVISOS, ColunasAviso.projecao(),
                "prox_data BETWEEN ? AND ? OR (tipo = 4 AND CASE WHEN prox_data IS NOT NULL  THEN strftime('%Y-%m-%d %H:%M','now', 'localtime') < strftime('%Y-%m-%d %H:%M',prox_data) ELSE 1 END AND strftime('%Y-%m-%d',data_feita) <= ?)",
                new String[]{dataInicio, fim = this.dataFim, fim}, null);
    }

    @Override
    public void onBloquearDrawer(boolean bloquear) {
        // Locking sets mode 1 and disables comportamentoFab so scrolling no longer drives the FAB.
        if (bloquear) {
            fab.i();
            comportamentoFab.habilitado = false;
            drawerLayout.setDrawerLockMode(1);
        } else {
            // Mode 3 is restored before deveMostrarFab runs, because its first check reads
            // drawerLayout state.
            drawerLayout.setDrawerLockMode(3);
            if (deveMostrarFab(itemSelecionado)) {
                fab.p();
                comportamentoFab.habilitado = true;
            }
        }
    }

    @Override
    public void onModoBusca(boolean ativo) {
        int corPrimaria = d.i.e.a.c(this, R.color.primary);
        int corPrimariaEscura = d.i.e.a.c(this, R.color.primary_dark);
        if (ativo) {
            if (getWindow() != null) {
                // Input mode 16 is adjust resize, so the window shrinks for the keyboard while
                // searching.
                getWindow().setSoftInputMode(16);
            }
            comportamentoFab.habilitado = false;
            fab.i();
            drawerLayout.setDrawerLockMode(1);
            // The toolbar goes from primary to -1 and the status bar from primary_dark to
            // -7829368. The exit branch must animate the same pairs in reverse.
            animarCor(toolbar, corPrimaria, -1);
            animarCor(drawerLayout, corPrimariaEscura, -7829368);
        } else {
            drawerLayout.setDrawerLockMode(3);
            if (deveMostrarFab(itemSelecionado)) {
                comportamentoFab.habilitado = true;
                fab.p();
            }
            animarCor(toolbar, -1, corPrimaria);
            animarCor(drawerLayout, -7829368, corPrimariaEscura);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        introducaoAberta = false;
        // -1 is RESULT_OK. Request 112 must return an Intent with the "animal" extra, since data
        // is dereferenced.
        if (resultCode == -1) {
            if (requestCode == 112) {
                animalSelecionado = (Animal) data.getParcelableExtra("animal");
            } else if (requestCode == 201) {
                itemSelecionado = 1L;
            }
        } else if (animais.isEmpty()) {
            finish();
        } else if (requestCode == 201) {
            // Posted so drawer.c() runs after this result callback finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ActivityPrincipal.this.drawer.c();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        d_2 drawerAtual = drawer;
        boolean tratado = false;
        if (drawerAtual != null) {
            m_2 construtor = drawerAtual.a_5;
            DrawerLayout layout = construtor.o;
            if (layout != null && construtor.p != null ? layout.o(construtor.v.intValue()) : false) {
                drawer.a();
                return;
            }
        }
        // On item 8, back leaves the screen. Elsewhere a TratadorVoltar fragment may consume it;
        // otherwise, with an animal selected, drawer.d is called with item 8.
        if (itemSelecionado == 8L) {
            super.onBackPressed();
        } else {
            Fragment fragment = getSupportFragmentManager().I("fragment");
            if (fragment instanceof TratadorVoltar ? !((TratadorVoltar) fragment).tratarVoltar() : !tratado) {
                if (animalSelecionado != null) {
                    drawer.d(8L, true);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.float_adicionar) {
            AcaoFragment acao = acaoFragment;
            if (acao != null) {
                acao.adicionar();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_lista_cards);
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        (fab = (FloatingActionButton) findViewById(R.id.float_adicionar)).setOnClickListener(this);
        if (bundle == null) {
            fab.i();
        }
        // frame_container's layout params must carry a FABAwareScrollingViewBehavior, or this cast
        // throws.
        comportamentoFab = (FABAwareScrollingViewBehavior) ((CoordinatorLayout.e_2) ((FrameLayout) findViewById(R.id.frame_container))
                .getLayoutParams()).a;
        if (bundle != null) {
            this.introducaoAberta = bundle.getBoolean("result_intro", false);
        }
        preferencias = new Preferencias(getApplicationContext());
        animais = new ArrayList<>();
        // Monta o cabeçalho de perfis do drawer
        g.g.c.b headerBuilder = new g.g.c.b();
        headerBuilder.q = this;
        headerBuilder.y = new g.g.c.x.d_2(R.drawable.ic_nav_header_dog);
        headerBuilder.r = false;
        headerBuilder.I = 300;
        headerBuilder.P = new OuvinteTrocaPerfil(this);
        headerBuilder.S = bundle;
        if (headerBuilder.N == null) {
            Activity atividade = headerBuilder.q;
            if (atividade == null) {
                throw new RuntimeException("please pass an activity first to use this call");
            }
            if (headerBuilder.r) {
                headerBuilder.N = atividade.getLayoutInflater().inflate(t.material_drawer_compact_header, null, false);
            } else {
                headerBuilder.N = atividade.getLayoutInflater().inflate(t.material_drawer_header, null, false);
            }
        }
        headerBuilder.a_5 = headerBuilder.N.findViewById(s.material_drawer_account_header);
        int alturaMinima = headerBuilder.q.getResources().getDimensionPixelSize(q_2.material_drawer_account_header_height);
        int alturaStatusBar = g.e.b.b.d.m.t.a.n0(headerBuilder.q, true);
        int alturaHeader;
        if (headerBuilder.r) {
            alturaHeader = headerBuilder.q.getResources()
                    .getDimensionPixelSize(q_2.material_drawer_account_header_height_compact);
        } else {
            double larguraTela = g.e.b.b.d.m.t.a.h0(headerBuilder.q);
            // The header height is 0.5625 of the screen width. Example: a 1080 px width gives 607
            // px.
            alturaHeader = (int) (larguraTela * 0.5625);
            // Below API 19 the status bar height is taken off, but only when the result stays
            // above the minimum height less 8 dp.
            if (Build.VERSION.SDK_INT < 19) {
                int alturaSemStatus = alturaHeader - alturaStatusBar;
                if (alturaSemStatus > alturaMinima - g.e.b.b.d.m.t.a.A(8.0F, headerBuilder.q)) {
                    alturaHeader = alturaSemStatus;
                }
            }
        }
        if (headerBuilder.x && Build.VERSION.SDK_INT >= 21) {
            View cabecalho = headerBuilder.a_5;
            cabecalho.setPadding(cabecalho.getPaddingLeft(), headerBuilder.a_5.getPaddingTop() + alturaStatusBar,
                    headerBuilder.a_5.getPaddingRight(), headerBuilder.a_5.getPaddingBottom());
            if (headerBuilder.r) {
                alturaHeader += alturaStatusBar;
            } else if (alturaHeader - alturaStatusBar <= alturaMinima) {
                alturaHeader = alturaMinima + alturaStatusBar;
            }
        }
        View viewHeader = headerBuilder.N;
        if (viewHeader != null) {
            ViewGroup.LayoutParams parametros = viewHeader.getLayoutParams();
            if (parametros != null) {
                parametros.height = alturaHeader;
                headerBuilder.N.setLayoutParams(parametros);
            }
            View cabecalhoConta = headerBuilder.N.findViewById(s.material_drawer_account_header);
            if (cabecalhoConta != null) {
                ViewGroup.LayoutParams parametrosConta = cabecalhoConta.getLayoutParams();
                parametrosConta.height = alturaHeader;
                cabecalhoConta.setLayoutParams(parametrosConta);
            }
            View fundoConta = headerBuilder.N.findViewById(s.material_drawer_account_header_background);
            if (fundoConta != null) {
                ViewGroup.LayoutParams parametrosFundo = fundoConta.getLayoutParams();
                parametrosFundo.height = alturaHeader;
                fundoConta.setLayoutParams(parametrosFundo);
            }
        }
        ImageView imagemFundo = headerBuilder.b_3 = (ImageView) headerBuilder.N.findViewById(s.material_drawer_account_header_background);
        g.g.d.f.a.c(headerBuilder.y, imagemFundo, "ACCOUNT_HEADER");
        ImageView.ScaleType escala = headerBuilder.z;
        if (escala != null) {
            headerBuilder.b_3.setScaleType(escala);
        }
        int corTexto = g.g.c.x.b.c(null, headerBuilder.q, o_2.material_drawer_header_selection_text,
                p_2.material_drawer_header_selection_text);
        if (headerBuilder.r) {
            headerBuilder.d_5 = headerBuilder.a_5;
        } else {
            headerBuilder.d_5 = headerBuilder.N.findViewById(s.material_drawer_account_header_text_section);
        }
        Context contexto = headerBuilder.q;
        TypedValue valor = new TypedValue();
        contexto.getTheme().resolveAttribute(g.g.d.a.selectableItemBackground, valor, true);
        headerBuilder.p = valor.resourceId;
        headerBuilder.e(headerBuilder.k, true);
        ImageView seletor = headerBuilder.e = (ImageView) headerBuilder.N.findViewById(s.material_drawer_account_header_text_switcher);
        g.g.b.a seta = new g.g.b.a(headerBuilder.q, g.g.c.y.a.a_2.mdf_arrow_drop_down);
        int dimenSeta = q_2.material_drawer_account_header_dropdown;
        int tamanhoSeta = seta.a_5.getResources().getDimensionPixelSize(dimenSeta);
        seta.c = tamanhoSeta;
        seta.b = tamanhoSeta;
        seta.setBounds(0, 0, tamanhoSeta, tamanhoSeta);
        seta.invalidateSelf();
        int dimenPaddingSeta = q_2.material_drawer_account_header_dropdown_padding;
        seta.h(seta.a_5.getResources().getDimensionPixelSize(dimenPaddingSeta));
        seta.b(corTexto);
        seletor.setImageDrawable(seta);
        headerBuilder.c = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_current);
        headerBuilder.f = (TextView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_name);
        headerBuilder.g_4 = (TextView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_email);
        headerBuilder.f.setTextColor(corTexto);
        headerBuilder.g_4.setTextColor(corTexto);
        headerBuilder.h = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_small_first);
        headerBuilder.i = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_small_second);
        headerBuilder.j = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_small_third);
        headerBuilder.d();
        headerBuilder.c();
        Bundle estado = headerBuilder.S;
        // A saved header index is restored only when it falls inside the profile list; -1 means
        // none was active.
        if (estado != null) {
            int selecao = estado.getInt("bundle_selection_header", -1);
            if (selecao != -1) {
                List<g.g.c.z.m.c_2> perfis = headerBuilder.O;
                if (perfis != null && selecao > -1 && selecao < perfis.size()) {
                    headerBuilder.h(headerBuilder.O.get(selecao));
                }
            }
        }
        d_2 drawerExistente = br.com.elsatra.mypet.R;
        if (drawerExistente != null) {
            View cabecalhoView = headerBuilder.N;
            boolean fixarNoTopo = headerBuilder.v;
            boolean selecionavel = headerBuilder.w;
            drawerExistente.a_5.U.clear();
            if (fixarNoTopo) {
                g.g.a.m_2 itensHeader = drawerExistente.a_5.U;
                g.g.c.z.m.b[] novosItens = new g.g.c.z.m.b[1];
                g.g.c.z.f_2 itemHeader = new g.g.c.z.f_2();
                itemHeader.k = cabecalhoView;
                itemHeader.m = selecionavel;
                itemHeader.j = null;
                itemHeader.l = g.g.c.z.f_2.b.TOP;
                novosItens[0] = itemHeader;
                itensHeader.d(novosItens);
            } else {
                g.g.a.m_2 itensHeader = drawerExistente.a_5.U;
                g.g.c.z.m.b[] novosItens = new g.g.c.z.m.b[1];
                g.g.c.z.f_2 itemHeader = new g.g.c.z.f_2();
                itemHeader.k = cabecalhoView;
                itemHeader.m = selecionavel;
                itemHeader.j = null;
                itemHeader.l = g.g.c.z.f_2.b.NONE;
                novosItens[0] = itemHeader;
                itensHeader.d(novosItens);
            }
            ViewGroup lista = br.com.elsatra.mypet.R;
            lista.setPadding(lista.getPaddingLeft(), 0, br.com.elsatra.mypet.R.getPaddingRight(),
                    br.com.elsatra.mypet.R.getPaddingBottom());
        }
        // The builder's activity reference is cleared before the header object is created from it.
        headerBuilder.q = null;
        g.g.c.a header = new g.g.c.a(headerBuilder);
        accountHeader = header;
        // These two entries must stay last in the profile list. The animal loader inserts profiles
        // at size - 2, and its removal pass skips g.g.c.z.j_2 entries. Their ids, 9 and 10, must
        // not collide with animal ids.
        g.g.c.z.m.c_2[] itensPerfil = new g.g.c.z.m.c_2[2];
        g.g.c.z.j_2 itemAdicionar = new g.g.c.z.j_2();
        String textoAdicionar = getString(R.string.adicionar_pet_drawer);
        itemAdicionar.k = new e_2(textoAdicionar);
        itemAdicionar.b_3 = getString(R.string.firebase_item_adicionar_pet);
        Drawable iconeAdicionar = d.b.l.a.a.b(this, R.drawable.ic_action_adicionar);
        itemAdicionar.j = new g.g.c.x.d_2(iconeAdicionar);
        itemAdicionar.l = true;
        itemAdicionar.a_5 = 9L;
        itensPerfil[0] = itemAdicionar;
        g.g.c.z.j_2 itemGerenciar = new g.g.c.z.j_2();
        itemGerenciar.b_3 = getString(R.string.firebase_item_gerenciar_animais);
        String textoGerenciar = getString(R.string.gerenciar_animais_drawer);
        itemGerenciar.k = new e_2(textoGerenciar);
        Drawable iconeGerenciar = d.b.l.a.a.b(this, R.drawable.ic_nav_configuracao);
        itemGerenciar.j = new g.g.c.x.d_2(iconeGerenciar);
        itemGerenciar.l = true;
        itemGerenciar.a_5 = 10L;
        itensPerfil[1] = itemGerenciar;
        g.g.c.b dadosHeader = header.a;
        if (dadosHeader.O == null) {
            dadosHeader.O = new ArrayList<>();
        }
        Collections.addAll(header.a.O, itensPerfil);
        header.a.j();
        // criarDrawer reads accountHeader, so the header must exist first.
        criarDrawer(bundle);
        if (bundle == null) {
            animalSelecionado = null;
            this.itemSelecionado = -1L;
        } else {
            // On restore, missing keys default to the nav_avisos title and item 8. A fresh start
            // uses -1, meaning no item yet.
            animalSelecionado = (Animal) bundle.getParcelable("animal");
            titulo = bundle.getString("titulo", getString(R.string.nav_avisos));
            this.itemSelecionado = bundle.getLong("item_selecionado", 8L);
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // tratarIntent reads itemSelecionado, so it runs only after that field is restored.
        if (getIntent() != null) {
            tratarIntent(getIntent());
        }
        // dataInicio and dataFim must be set before the loaders start, since the alert query reads
        // them at creation.
        dataInicio = Utilitarios.dataAtual("yyyy-MM-dd");
        dataFim = Utilitarios.formatarData("yyyy-MM-dd", preferencias.dataLimiteAvisos());
        getSupportLoaderManager().c(100, null, this);
        getSupportLoaderManager().c(101, null, this);
        acessoDados = new AcessoDados(this);
    }

    /**
     * Sticky delivery means a restore result posted while this screen was stopped arrives when
     * onStart registers again.
     */
    @o.b.a.l_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventRestaurarBackup(EventoRestaurarBackup evento) {
        // A successful restore resets to item 1, drops the selection and reloads both loaders.
        if (evento.sucesso) {
            itemSelecionado = 1L;
            animalSelecionado = null;
            getSupportLoaderManager().d(100, null, this);
            getSupportLoaderManager().d(101, null, this);
            br.com.elsatra.mypet.R.p0(0);
        }
        // Remove o evento fixo já tratado
        o.b.a.c_2 eventBus = o.b.a.c_2.b();
        synchronized (eventBus.c) {
            Class tipo = evento.getClass();
            if (evento.equals(eventBus.c.get(tipo))) {
                eventBus.c.remove(tipo);
            }
            return;
        }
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
        d_2 drawerAtual = drawer;
        if (bundle != null) {
            // Keys get the _appended suffix when construtor.c is true. criarDrawer reads the same
            // suffix on restore, so both sides must change together.
            m_2 construtor = drawerAtual.a_5;
            if (!construtor.c) {
                construtor.T.L(bundle, "_selection");
                bundle.putInt("bundle_sticky_footer_selection", drawerAtual.a_5.b);
                bundle.putBoolean("bundle_drawer_content_switched", drawerAtual.e());
            } else {
                construtor.T.L(bundle, "_selection_appended");
                bundle.putInt("bundle_sticky_footer_selection_appended", drawerAtual.a_5.b);
                bundle.putBoolean("bundle_drawer_content_switched_appended", drawerAtual.e());
            }
        }
        g.g.c.a header = this.accountHeader;
        if (bundle != null) {
            g.g.c.b dadosHeader = header.a;
            int indice;
            busca: {
                if (dadosHeader.k != null) {
                    List<g.g.c.z.m.c_2> perfis = dadosHeader.O;
                    if (perfis != null) {
                        indice = 0;
                        for (g.g.c.z.m.c_2 perfil : perfis) {
                            if (perfil == dadosHeader.k) {
                                break busca;
                            }
                            indice++;
                        }
                    }
                }
                indice = -1;
            }
            // -1 is saved when no profile is active or the active one is not in the list.
            bundle.putInt("bundle_selection_header", indice);
        }
        bundle.putParcelable("animal", animalSelecionado);
        bundle.putString("titulo", titulo);
        bundle.putLong("item_selecionado", itemSelecionado);
        // result_intro lets a recreated activity know the intro is still open, so it does not
        // launch another.
        bundle.putBoolean("result_intro", introducaoAberta);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registro desta activity no barramento de eventos
        o.b.a.c_2 eventBus = o.b.a.c_2.b();
        o.b.a.o_2 buscador = eventBus.i;
        // Subscriber methods are looked up once per class and cached in a static map.
        List<n_2> metodos = o.b.a.o_2.d.get(ActivityPrincipal.class);
        if (metodos == null) {
            if (buscador.c) {
                o.b.a.o_2.a estado = buscador.c();
                estado.e = ActivityPrincipal.class;
                estado.f = false;
                estado.g = null;
                while (estado.e != null) {
                    buscador.a(estado);
                    estado.c();
                }
                metodos = buscador.b(estado);
            } else {
                o.b.a.o_2.a estado = buscador.c();
                estado.e = ActivityPrincipal.class;
                estado.f = false;
                estado.g = null;
                while (estado.e != null) {
                    o.b.a.q.a infoAnterior = estado.g;
                    o.b.a.q.a info;
                    encontrado: {
                        if (infoAnterior != null && infoAnterior.b() != null) {
                            info = estado.g.b();
                            if (estado.e == info.c()) {
                                break encontrado;
                            }
                        }
                        List<o.b.a.q.b> indices = buscador.a_5;
                        porIndice: {
                            if (indices != null) {
                                Iterator<o.b.a.q.b> iterator = indices.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break porIndice;
                                    }
                                    info = iterator.next().a(estado.e);
                                } while (info == null);
                                break encontrado;
                            }
                        }
                        info = null;
                    }
                    estado.g = info;
                    if (info != null) {
                        for (n_2 metodo : info.a()) {
                            if (estado.a(metodo.a, metodo.c)) {
                                estado.a.add(metodo);
                            }
                        }
                    } else {
                        buscador.a(estado);
                    }
                    estado.c();
                }
                metodos = buscador.b(estado);
            }
            // Throws when the class has no public annotated subscriber method, so
            // onEventRestaurarBackup must stay public and keep its annotation.
            if (metodos.isEmpty()) {
                throw new EventBusException("Subscriber " + String.valueOf(ActivityPrincipal.class)
                        + " and its super classes have no public methods with the @Subscribe annotation");
            }
            o.b.a.o_2.d.put(ActivityPrincipal.class, metodos);
        }
        // Registering in onStart and unregistering in onStop limits delivery to that span. Events
        // posted while stopped arrive only if sticky.
        synchronized (eventBus) {
            for (n_2 metodo : metodos) {
                eventBus.j(this, metodo);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancela o registro desta activity no barramento de eventos
        o.b.a.c_2 eventBus = o.b.a.c_2.b();
        synchronized (eventBus) {
            List tipos = eventBus.b.get(this);
            if (tipos != null) {
                for (Class tipo : (List<Class>) tipos) {
                    List inscricoes = eventBus.a_5.get(tipo);
                    if (inscricoes != null) {
                        int size = inscricoes.size();
                        // Index and size step back after each removal so the element that shifted
                        // into place is not skipped.
                        for (int indice = 0; indice < size; indice++) {
                            o.b.a.p_2 inscricao = (o.b.a.p_2) inscricoes.get(indice);
                            if (inscricao.a == this) {
                                inscricao.c = false;
                                inscricoes.remove(indice);
                                indice--;
                                size--;
                            }
                        }
                    }
                }
                eventBus.b.remove(this);
            } else {
                // Unregistering a subscriber that was never registered only logs a warning.
                eventBus.r.a(Level.WARNING,
                        "Subscriber to unregister was not registered before: " + String.valueOf(getClass()));
            }
        }
    }

    public final void animarCor(View alvo, int corInicial, int corFinal) {
        g.h.a.b avaliador = new g.h.a.b();
        Object[] valores = new Object[2];
        valores[0] = corInicial;
        valores[1] = corFinal;
        g.h.a.l_2 animador = g.h.a.l_2.j(avaliador, valores);
        g.h.a.l_2.g_2 ouvinte = new g.h.a.l_2.g_2() {
            @Override
            public void a(g.h.a.l_2 animacao) {
                View view = alvo;
                if (view instanceof DrawerLayout) {
                    ((DrawerLayout) view).setStatusBarBackgroundColor((Integer) animacao.h());
                } else {
                    view.setBackgroundColor((Integer) animacao.h());
                }
            }
        };
        if (animador.r == null) {
            animador.r = new ArrayList<>();
        }
        animador.r.add(ouvinte);
        if (animador.j == 1 || animador.k) {
            animador.e();
        }
        animador.l(300L);
        animador.o(false);
    }

    /**
     * Builds the drawer once; the builder throws if reused. setContentView must already have run,
     * because the first child of android.R.id.content is moved into the drawer layout.
     */
    public final void criarDrawer(Bundle estadoSalvo) {
        m_2 builder = new m_2();
        builder.f = (ViewGroup) findViewById(android.R.id.content);
        builder.d = this;
        builder.e = new LinearLayoutManager(1, false);
        builder.j = toolbar;
        builder.w = accountHeader;
        builder.x = false;
        // The array size must equal the number of entries filled, and slots 0 to 19 are all
        // assigned. The ids given here (8, 1, 2, 16, 17, 11, 3, 4, 18, 13, 14, 15, 5, 12, 19, 7)
        // are what itemSelecionado, deveMostrarFab, onBackPressed and the click listener compare
        // against.
        g.g.c.z.m.b[] itens = new g.g.c.z.m.b[20];
        h_2 itemAvisos = new h_2();
        itemAvisos.y(getString(R.string.nav_avisos));
        itemAvisos.b_3 = getString(R.string.firebase_item_avisos);
        itemAvisos.x(d.b.l.a.a.b(this, R.drawable.ic_nav_avisos));
        itemAvisos.m = true;
        itemAvisos.a_5 = 8L;
        g.g.c.x.a coresBadge = new g.g.c.x.a();
        int corItem = d.i.e.a.c(this, R.color.item_1);
        g.g.c.x.b fundoBadge = new g.g.c.x.b();
        fundoBadge.a_5 = corItem;
        coresBadge.b_3 = fundoBadge;
        g.g.c.x.b textoBadge = new g.g.c.x.b();
        textoBadge.a_5 = -1;
        coresBadge.c = textoBadge;
        itemAvisos.v = coresBadge;
        itens[0] = itemAvisos;
        g.g.c.z.l_2 secaoCuidados = new g.g.c.z.l_2();
        secaoCuidados.j = new e_2(R.string.nav_section_cuidados);
        itens[1] = secaoCuidados;
        h_2 itemVacina = new h_2();
        itemVacina.y(getString(R.string.vacina_drawer));
        itemVacina.b_3 = getString(R.string.firebase_item_vacina);
        itemVacina.x(d.b.l.a.a.b(this, R.drawable.ic_nav_vacina));
        itemVacina.m = true;
        itemVacina.a_5 = 1L;
        itens[2] = itemVacina;
        h_2 itemVermifugo = new h_2();
        itemVermifugo.y(getString(R.string.vermifugo_drawer));
        itemVermifugo.b_3 = getString(R.string.firebase_item_vermifugo);
        itemVermifugo.x(d.b.l.a.a.b(this, R.drawable.ic_nav_vermifugo));
        itemVermifugo.m = true;
        itemVermifugo.a_5 = 2L;
        itens[3] = itemVermifugo;
        h_2 itemAntipulga = new h_2();
        itemAntipulga.y(getString(R.string.nav_antipulga));
        itemAntipulga.b_3 = getString(R.string.firebase_item_antipulga);
        itemAntipulga.x(d.b.l.a.a.b(this, R.drawable.ic_nav_antipulga));
        itemAntipulga.m = true;
        itemAntipulga.a_5 = 16L;
        itens[4] = itemAntipulga;
        h_2 itemMedicamento = new h_2();
        itemMedicamento.y(getString(R.string.nav_medicamento));
        itemMedicamento.b_3 = getString(R.string.firebase_item_medicamento);
        itemMedicamento.x(d.i.e.a.e(this, R.drawable.ic_nav_medicamento));
        itemMedicamento.m = true;
        itemMedicamento.a_5 = 17L;
        itens[5] = itemMedicamento;
        h_2 itemBanhoTosa = new h_2();
        itemBanhoTosa.y(getString(R.string.nav_banho_tosa));
        itemBanhoTosa.b_3 = getString(R.string.firebase_item_banho_tosa);
        itemBanhoTosa.x(d.b.l.a.a.b(this, R.drawable.ic_nav_banho_tosa));
        itemBanhoTosa.m = true;
        itemBanhoTosa.a_5 = 11L;
        itens[6] = itemBanhoTosa;
        h_2 itemPeso = new h_2();
        itemPeso.y(getString(R.string.peso_drawer));
        itemPeso.b_3 = getString(R.string.firebase_item_peso);
        itemPeso.x(d.b.l.a.a.b(this, R.drawable.ic_nav_peso));
        itemPeso.m = true;
        itemPeso.a_5 = 3L;
        itens[7] = itemPeso;
        h_2 itemRacao = new h_2();
        itemRacao.y(getString(R.string.nav_calculo_racao));
        itemRacao.b_3 = getString(R.string.firebase_item_calculo_racao);
        itemRacao.x(d.b.l.a.a.b(this, R.drawable.ic_nav_calculo_racao));
        itemRacao.m = true;
        itemRacao.a_5 = 4L;
        itens[8] = itemRacao;
        g.g.c.z.l_2 secaoSaude = new g.g.c.z.l_2();
        secaoSaude.j = new e_2(R.string.nav_section_saude);
        itens[9] = secaoSaude;
        h_2 itemIdaVeterinario = new h_2();
        itemIdaVeterinario.y(getString(R.string.nav_ida_veterinario));
        itemIdaVeterinario.b_3 = getString(R.string.firebase_item_ida_veterinario);
        itemIdaVeterinario.x(d.i.e.a.e(this, R.drawable.ic_nav_ida_veterinario));
        itemIdaVeterinario.m = true;
        itemIdaVeterinario.a_5 = 18L;
        itens[10] = itemIdaVeterinario;
        h_2 itemAlergia = new h_2();
        itemAlergia.y(getString(R.string.nav_alergia));
        itemAlergia.b_3 = getString(R.string.firebase_item_alergia);
        itemAlergia.x(d.b.l.a.a.b(this, R.drawable.ic_nav_alergia));
        itemAlergia.m = true;
        itemAlergia.a_5 = 13L;
        itens[11] = itemAlergia;
        h_2 itemAnormalidade = new h_2();
        itemAnormalidade.y(getString(R.string.nav_anormalidade));
        itemAnormalidade.b_3 = getString(R.string.firebase_item_anormalidade);
        itemAnormalidade.x(d.b.l.a.a.b(this, R.drawable.ic_nav_anormalidade));
        itemAnormalidade.m = true;
        itemAnormalidade.a_5 = 14L;
        itens[12] = itemAnormalidade;
        h_2 itemCirurgia = new h_2();
        itemCirurgia.y(getString(R.string.nav_cirurgia));
        itemCirurgia.b_3 = getString(R.string.firebase_item_cirurgia);
        itemCirurgia.x(d.b.l.a.a.b(this, R.drawable.ic_nav_cirurgia));
        itemCirurgia.m = true;
        itemCirurgia.a_5 = 15L;
        itens[13] = itemCirurgia;
        itens[14] = new g.g.c.z.g_2();
        h_2 itemEstabelecimentos = new h_2();
        itemEstabelecimentos.y(getString(R.string.nav_estabelecimentos));
        itemEstabelecimentos.b_3 = getString(R.string.firebase_item_estabelecimentos);
        itemEstabelecimentos.x(d.b.l.a.a.b(this, R.drawable.ic_nav_estabelecimentos));
        itemEstabelecimentos.m = true;
        itemEstabelecimentos.a_5 = 5L;
        itens[15] = itemEstabelecimentos;
        h_2 itemVeterinario = new h_2();
        itemVeterinario.y(getString(R.string.nav_veterinario));
        itemVeterinario.b_3 = getString(R.string.firebase_item_veterinario);
        itemVeterinario.x(d.b.l.a.a.b(this, R.drawable.ic_nav_veterinario));
        itemVeterinario.m = true;
        itemVeterinario.a_5 = 12L;
        itens[16] = itemVeterinario;
        itens[17] = new g.g.c.z.g_2();
        h_2 itemBackup = new h_2();
        itemBackup.y(getString(R.string.nav_backup));
        itemBackup.b_3 = getString(R.string.firebase_item_backup);
        itemBackup.x(d.b.l.a.a.b(this, R.drawable.ic_nav_backup));
        itemBackup.m = true;
        itemBackup.e = false;
        itemBackup.a_5 = 19L;
        itens[18] = itemBackup;
        h_2 itemConfiguracao = new h_2();
        itemConfiguracao.y(getString(R.string.action_settings));
        itemConfiguracao.b_3 = getString(R.string.firebase_item_configuracao);
        itemConfiguracao.x(d.b.l.a.a.b(this, R.drawable.ic_nav_configuracao));
        itemConfiguracao.m = true;
        itemConfiguracao.e = false;
        itemConfiguracao.a_5 = 7L;
        itens[19] = itemConfiguracao;
        builder.V.d(itens);
        builder.f0 = new d_2.a() {
            @Override
            public boolean a(View view, int posicao, g.g.c.z.m.b item) {
                // Clicking the item already selected does nothing. Ids 7 and 19 open another
                // screen and leave itemSelecionado unchanged; every other id replaces the content
                // fragment.
                if (item != null && ActivityPrincipal.this.itemSelecionado != item.b()) {
                    long identificador = item.b();
                    String tag = (String) item.getTag();
                    if (identificador == 7L) {
                        Activity activity = ActivityPrincipal.this;
                        activity.startActivity(new Intent(activity, ActivityConfiguracao.class));
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ActivityPrincipal principal = ActivityPrincipal.this;
                        principal.drawer.d(principal.itemSelecionado, false);
                        ActivityPrincipal.registrarEvento(ActivityPrincipal.this, "Configura\u00e7\u00e3o Aplicativo", tag);
                    } else if (identificador == 19L) {
                        Activity activity = ActivityPrincipal.this;
                        Intent intent = new Intent(activity, ActivityPreference.class);
                        intent.putExtra("tipoPreferencia", activity.getString(R.string.configuracao_backup));
                        activity.startActivity(intent);
                        ActivityPrincipal principal = ActivityPrincipal.this;
                        principal.drawer.d(principal.itemSelecionado, false);
                        ActivityPrincipal.registrarEvento(ActivityPrincipal.this, "Configura\u00e7\u00e3o Aplicativo", tag);
                    } else {
                        ActivityPrincipal.registrarEvento(ActivityPrincipal.this, "Principal", tag);
                        ActivityPrincipal principal = ActivityPrincipal.this;
                        principal.itemSelecionado = identificador;
                        e_2 nome = ((h_2) item).l;
                        CharSequence texto = nome.a_5;
                        // A title given only by resource id falls back to the text "StringRes:"
                        // followed by that id.
                        principal.titulo = texto != null ? texto.toString()
                                : nome.b != -1 ? "StringRes:" + nome.b : "";
                        ActivityPrincipal.this.getSupportActionBar().s(ActivityPrincipal.this.titulo);
                        ActivityPrincipal principal1 = ActivityPrincipal.this;
                        long selecionado = principal1.itemSelecionado;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("animal", principal1.animalSelecionado);
                        Fragment fragment;
                        if (selecionado == 1L) {
                            fragment = FragmentVacina.novaInstancia(principal1.animalSelecionado);
                        } else if (selecionado == 2L) {
                            Animal animal = principal1.animalSelecionado;
                            Bundle argumentos = new Bundle();
                            argumentos.putParcelable("animal", animal);
                            fragment = new FragmentVermifugo();
                            fragment.setArguments(argumentos);
                        } else if (selecionado == 3L) {
                            fragment = FragmentPeso.novaInstancia(principal1.animalSelecionado);
                        } else if (selecionado == 4L) {
                            fragment = FragmentCalculoRacao.novaInstancia(principal1.animalSelecionado);
                        } else if (selecionado == 11L) {
                            fragment = FragmentBanhoTosa.novaInstancia(principal1.animalSelecionado);
                        } else if (selecionado == 8L) {
                            fragment = new FragmentAvisos();
                        } else if (selecionado == 5L) {
                            fragment = new FragmentEstabelecimentos();
                        } else if (selecionado == 12L) {
                            fragment = new FragmentVeterinario();
                        } else if (selecionado == 13L) {
                            fragment = new FragmentAlergia();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 14L) {
                            fragment = new FragmentAnormalidade();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 15L) {
                            fragment = new FragmentCirurgia();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 16L) {
                            fragment = new FragmentAntipulga();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 18L) {
                            fragment = new FragmentIdaVeterinario();
                            fragment.setArguments(bundle);
                        } else if (selecionado == 17L) {
                            fragment = new FragmentMedicamento();
                            fragment.setArguments(bundle);
                        } else {
                            // An id without a case gets an empty Fragment.
                            fragment = new Fragment();
                        }
                        principal1.fragmentAtual = fragment;
                        d.m.d.o_2 supportFragmentManager = ActivityPrincipal.this.getSupportFragmentManager();
                        v transacao = new d.m.d.a(supportFragmentManager);
                        // The tag "fragment" is how onBackPressed and the slide listener find the
                        // current fragment.
                        transacao.g(R.id.frame_container, ActivityPrincipal.this.fragmentAtual, "fragment", 2);
                        transacao.d();
                        ActivityPrincipal principal2 = ActivityPrincipal.this;
                        Fragment atual = principal2.fragmentAtual;
                        if (atual instanceof AcaoFragment) {
                            principal2.acaoFragment = (AcaoFragment) atual;
                        }
                        if (ActivityPrincipal.this.deveMostrarFab(item.b())) {
                            ActivityPrincipal.this.fab.p();
                            ActivityPrincipal.this.comportamentoFab.habilitado = true;
                        } else {
                            ActivityPrincipal.this.fab.i();
                            ActivityPrincipal.this.comportamentoFab.habilitado = false;
                        }
                    }
                }
                // Returns false for every click.
                return false;
            }
        };
        builder.e0 = new d_2.c_2() {
            // Every slide step hides the keyboard and runs the current fragment's back handling.
            public void a(View view, float deslocamento) {
                ActivityPrincipal.esconderTeclado(ActivityPrincipal.this);
                Fragment fragment = ActivityPrincipal.this.getSupportFragmentManager().I("fragment");
                if (fragment instanceof TratadorVoltar) {
                    ((TratadorVoltar) fragment).tratarVoltar();
                }
            }
        };
        // With i0 false, the first-run automatic opening further down is skipped.
        builder.i0 = false;
        builder.Q = -1L;
        builder.m0 = estadoSalvo;
        // Montagem do drawer a partir do builder
        if (builder.a) {
            throw new RuntimeException("you must not reuse a DrawerBuilder builder");
        }
        Activity atividade = builder.d;
        if (atividade == null) {
            throw new RuntimeException("please pass an activity");
        }
        builder.a = true;
        if (builder.o == null) {
            if (Build.VERSION.SDK_INT < 21) {
                builder.o = (DrawerLayout) atividade.getLayoutInflater().inflate(t.material_drawer_fits_not, builder.f, false);
            } else {
                builder.o = (DrawerLayout) atividade.getLayoutInflater().inflate(t.material_drawer, builder.f, false);
            }
        }
        Activity atividadeDrawer = builder.d;
        ViewGroup raiz = (ViewGroup) atividadeDrawer.findViewById(android.R.id.content);
        ViewGroup container = builder.f;
        boolean telaCheia = builder.n;
        boolean statusTranslucido = builder.h;
        boolean navegacaoTranslucida = builder.l;
        ViewGroup layoutDrawer = builder.o;
        if (layoutDrawer == null) {
            throw new RuntimeException("please pass a container");
        }
        // The activity's first content child is moved into the drawer layout, which then takes its
        // place, filling the parent.
        View conteudo = container.getChildAt(0);
        container.removeView(conteudo);
        layoutDrawer.addView(conteudo, new FrameLayout.LayoutParams(-1, -1));
        container.addView(layoutDrawer, new ViewGroup.LayoutParams(-1, -1));
        if (telaCheia) {
            atividadeDrawer.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        if (navegacaoTranslucida) {
            int versao = Build.VERSION.SDK_INT;
            if (versao >= 21 && versao >= 19) {
                g.e.b.b.d.m.t.a.a1(atividadeDrawer, 134217728, true);
            }
        }
        if (statusTranslucido && Build.VERSION.SDK_INT >= 21) {
            atividadeDrawer.getWindow().addFlags(Integer.MIN_VALUE);
        }
        if (statusTranslucido) {
            int versao = Build.VERSION.SDK_INT;
            if (versao >= 21) {
                if (versao >= 19) {
                    g.e.b.b.d.m.t.a.a1(atividadeDrawer, 67108864, false);
                }
                atividadeDrawer.getWindow().setStatusBarColor(0);
            }
        }
        Activity atividadeToggle = builder.d;
        g.g.c.f_2 ouvinteNavegacao = new g.g.c.f_2(builder);
        if (builder.z && builder.A == null) {
            Toolbar toolbarToggle = builder.j;
            if (toolbarToggle != null) {
                d.b.k.b toggle = new g.g.c.g_2(builder, atividadeToggle, builder.o, toolbarToggle,
                        u.material_drawer_open, u.material_drawer_close);
                builder.A = toggle;
                if (toggle.b.o(8388611)) {
                    toggle.e(1.0F);
                } else {
                    toggle.e(0.0F);
                }
                if (toggle.e) {
                    d.b.m.a.d_2 icone = toggle.c;
                    int descricao = toggle.b.o(8388611) ? toggle.g : toggle.f;
                    if (!toggle.i && !toggle.a.a()) {
                        toggle.i = true;
                    }
                    toggle.a.c(icone, descricao);
                }
            }
        }
        Toolbar toolbarBuilder = builder.j;
        if (toolbarBuilder != null) {
            toolbarBuilder.setNavigationOnClickListener(ouvinteNavegacao);
        }
        d.b.k.b toggleAtual = builder.A;
        if (toggleAtual != null) {
            toggleAtual.h = ouvinteNavegacao;
            builder.o.a(toggleAtual);
        } else {
            builder.o.a(new g.g.c.h_2(builder));
        }
        (builder.p = (ScrimInsetsRelativeLayout) builder.d.getLayoutInflater().inflate(t.material_drawer_slider, builder.o, false))
                .setBackgroundColor(g.e.b.b.d.m.t.a.q0(builder.d, o_2.material_drawer_background,
                p_2.material_drawer_background));
        DrawerLayout.LayoutParams parametrosSlider = (DrawerLayout.LayoutParams) builder.p.getLayoutParams();
        if (parametrosSlider != null) {
            parametrosSlider.a = builder.v;
            Integer gravidade = builder.v;
            if (gravidade != null && (gravidade.intValue() == 5 || builder.v.intValue() == 8388613)) {
                parametrosSlider.rightMargin = 0;
                if (Build.VERSION.SDK_INT >= 17) {
                    parametrosSlider.setMarginEnd(0);
                }
                parametrosSlider.leftMargin = builder.d.getResources().getDimensionPixelSize(q_2.material_drawer_margin);
                if (Build.VERSION.SDK_INT >= 17) {
                    parametrosSlider.setMarginEnd(builder.d.getResources().getDimensionPixelSize(q_2.material_drawer_margin));
                }
            }
            int largura = builder.u;
            if (largura > -1) {
                parametrosSlider.width = largura;
            } else {
                parametrosSlider.width = g.e.b.b.d.m.t.a.h0(builder.d);
            }
            builder.p.setLayoutParams(parametrosSlider);
        }
        g.g.c.z.f_2.b posicaoNenhuma = g.g.c.z.f_2.b.NONE;
        if (Build.VERSION.SDK_INT < 21 && builder.o != null) {
            if (d.i.l.p_2.s(builder.f) == 0) {
                builder.o.setDrawerShadow(builder.v.intValue() == 8388611 ? r.material_drawer_shadow_right
                        : r.material_drawer_shadow_left, builder.v.intValue());
            } else {
                builder.o.setDrawerShadow(builder.v.intValue() == 8388611 ? r.material_drawer_shadow_left
                        : r.material_drawer_shadow_right, builder.v.intValue());
            }
        }
        View listaView = br.com.elsatra.mypet.R;
        if (listaView == null) {
            listaView = LayoutInflater.from(builder.d).inflate(t.material_drawer_recycler_view, builder.p, false);
            (br.com.elsatra.mypet.R = (RecyclerView) listaView.findViewById(s.material_drawer_recycler_view)).setItemAnimator(builder.Y);
            br.com.elsatra.mypet.R.setFadingEdgeLength(0);
            br.com.elsatra.mypet.R.setClipToPadding(false);
            br.com.elsatra.mypet.R.setLayoutManager(builder.e);
            int paddingTopo = !builder.n ? g.e.b.b.d.m.t.a.n0(builder.d, false) : 0;
            int orientacao = builder.d.getResources().getConfiguration().orientation;
            int paddingBase;
            if ((builder.k || builder.m) && Build.VERSION.SDK_INT >= 21 && !builder.n) {
                if (orientacao != 1) {
                    if (orientacao != 2) {
                        paddingBase = 0;
                    } else {
                        Context contextoTela = builder.d;
                        WindowManager windowManager = (WindowManager) contextoTela.getSystemService("window");
                        DisplayMetrics metrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(metrics);
                        Configuration configuration = contextoTela.getResources().getConfiguration();
                        // Bottom padding is dropped only for a non-square screen under 600 dp
                        // smallest width held wider than tall. Other landscape cases take the
                        // value from g0.
                        boolean celular = metrics.widthPixels != metrics.heightPixels
                                && configuration.smallestScreenWidthDp < 600;
                        if (celular && metrics.widthPixels >= metrics.heightPixels) {
                            paddingBase = 0;
                        } else {
                            paddingBase = g.e.b.b.d.m.t.a.g0(builder.d);
                        }
                    }
                } else {
                    paddingBase = g.e.b.b.d.m.t.a.g0(builder.d);
                }
            } else {
                paddingBase = 0;
            }
            br.com.elsatra.mypet.R.setPadding(0, paddingTopo, 0, paddingBase);
        }
        LinearLayout.LayoutParams parametrosLista = new LinearLayout.LayoutParams(-1, -1);
        parametrosLista.weight = 1.0F;
        builder.p.addView(listaView, parametrosLista);
        if (builder.i) {
            View sombraInterna = builder.p.findViewById(s.material_drawer_inner_shadow);
            sombraInterna.setVisibility(0);
            sombraInterna.bringToFront();
            if (builder.v.intValue() == 8388611) {
                sombraInterna.setBackgroundResource(r.material_drawer_shadow_left);
            } else {
                sombraInterna.setBackgroundResource(r.material_drawer_shadow_right);
            }
        }
        int corSlider = builder.q;
        if (corSlider != 0) {
            builder.p.setBackgroundColor(corSlider);
        } else {
            int corRes = builder.r;
            if (corRes != -1) {
                builder.p.setBackgroundColor(d.i.e.a.c(builder.d, corRes));
            } else {
                Drawable fundo = builder.s;
                if (fundo != null) {
                    d.i.l.p_2.d0(builder.p, fundo);
                } else {
                    int fundoRes = builder.t;
                    if (fundoRes != -1) {
                        View slider = builder.p;
                        d.i.l.p_2.d0(slider, d.i.e.a.e(slider.getContext(), fundoRes));
                    }
                }
            }
        }
        g.g.c.a header = builder.w;
        if (header != null) {
            if (builder.x) {
                builder.G = header.a.N;
            } else {
                g.g.c.b dadosHeader = header.a;
                builder.C = dadosHeader.N;
                builder.D = dadosHeader.w;
                builder.E = dadosHeader.v;
            }
        }
        if (builder.G != null) {
            RelativeLayout.LayoutParams parametrosHeader = new RelativeLayout.LayoutParams(-1, -2);
            parametrosHeader.addRule(10, 1);
            builder.G.setId(s.material_drawer_sticky_header);
            builder.p.addView(builder.G, 0, parametrosHeader);
            RelativeLayout.LayoutParams parametrosRecycler = (RelativeLayout.LayoutParams) br.com.elsatra.mypet.R.getLayoutParams();
            parametrosRecycler.addRule(3, s.material_drawer_sticky_header);
            br.com.elsatra.mypet.R.setLayoutParams(parametrosRecycler);
            builder.G.setBackgroundColor(g.e.b.b.d.m.t.a.q0(builder.d, o_2.material_drawer_background,
                    p_2.material_drawer_background));
            if (builder.H) {
                if (Build.VERSION.SDK_INT >= 21) {
                    builder.G.setElevation(g.e.b.b.d.m.t.a.A(4.0F, builder.d));
                } else {
                    View sombra = new View(builder.d);
                    sombra.setBackgroundResource(r.material_drawer_shadow_bottom);
                    builder.p.addView(sombra, -1, (int) g.e.b.b.d.m.t.a.A(4.0F, builder.d));
                    RelativeLayout.LayoutParams parametrosSombra = (RelativeLayout.LayoutParams) sombra.getLayoutParams();
                    parametrosSombra.addRule(3, s.material_drawer_sticky_header);
                    sombra.setLayoutParams(parametrosSombra);
                }
            }
            br.com.elsatra.mypet.R.setPadding(0, 0, 0, 0);
        }
        if (builder.C != null) {
            if (br.com.elsatra.mypet.R == null) {
                throw new RuntimeException("can't use a headerView without a recyclerView");
            }
            if (builder.E) {
                g.g.a.m_2 itensHeader = builder.U;
                g.g.c.z.m.b[] novosItens = new g.g.c.z.m.b[1];
                g.g.c.z.f_2 itemHeader = new g.g.c.z.f_2();
                itemHeader.k = builder.C;
                itemHeader.j = builder.F;
                itemHeader.m = builder.D;
                itemHeader.l = g.g.c.z.f_2.b.TOP;
                novosItens[0] = itemHeader;
                itensHeader.d(novosItens);
            } else {
                g.g.a.m_2 itensHeader = builder.U;
                g.g.c.z.m.b[] novosItens = new g.g.c.z.m.b[1];
                g.g.c.z.f_2 itemHeader = new g.g.c.z.f_2();
                itemHeader.k = builder.C;
                itemHeader.j = builder.F;
                itemHeader.m = builder.D;
                itemHeader.l = posicaoNenhuma;
                novosItens[0] = itemHeader;
                itensHeader.d(novosItens);
            }
            ViewGroup lista = br.com.elsatra.mypet.R;
            lista.setPadding(lista.getPaddingLeft(), 0, br.com.elsatra.mypet.R.getPaddingRight(), br.com.elsatra.mypet.R.getPaddingBottom());
        }
        g.g.c.i_2 ouvinteRodape = new g.g.c.i_2(builder);
        Context contexto = builder.p.getContext();
        List<g.g.c.z.m.b> itensRodape = builder.a0;
        if (itensRodape != null && itensRodape.size() > 0) {
            LinearLayout rodape = new LinearLayout(contexto);
            rodape.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rodape.setOrientation(1);
            rodape.setBackgroundColor(g.e.b.b.d.m.t.a.q0(contexto, o_2.material_drawer_background,
                    p_2.material_drawer_background));
            if (builder.K) {
                LinearLayout divisor = new LinearLayout(contexto);
                LinearLayout.LayoutParams parametrosDivisor = new LinearLayout.LayoutParams(-1, -2);
                divisor.setMinimumHeight((int) g.e.b.b.d.m.t.a.A(1.0F, contexto));
                divisor.setOrientation(1);
                divisor.setBackgroundColor(g.e.b.b.d.m.t.a.q0(contexto, o_2.material_drawer_divider,
                        p_2.material_drawer_divider));
                rodape.addView(divisor, parametrosDivisor);
            }
            for (g.g.c.z.m.b itemRodape : builder.a0) {
                View viewItem = itemRodape.q(rodape.getContext(), rodape);
                viewItem.setTag(itemRodape);
                if (itemRodape.isEnabled()) {
                    viewItem.setOnClickListener(ouvinteRodape);
                }
                rodape.addView(viewItem);
                g.e.b.b.d.m.t.a.Y0(viewItem);
            }
            rodape.setPadding(0, 0, 0, 0);
            builder.J = rodape;
        }
        if (builder.J != null) {
            RelativeLayout.LayoutParams parametrosRodape = new RelativeLayout.LayoutParams(-1, -2);
            parametrosRodape.addRule(12, 1);
            builder.J.setId(s.material_drawer_sticky_footer);
            builder.p.addView(builder.J, parametrosRodape);
            if ((builder.k || builder.m) && Build.VERSION.SDK_INT >= 19) {
                builder.J.setPadding(0, 0, 0, g.e.b.b.d.m.t.a.g0(contexto));
            }
            RelativeLayout.LayoutParams parametrosRecycler = (RelativeLayout.LayoutParams) br.com.elsatra.mypet.R.getLayoutParams();
            parametrosRecycler.addRule(2, s.material_drawer_sticky_footer);
            br.com.elsatra.mypet.R.setLayoutParams(parametrosRecycler);
            if (builder.M) {
                (builder.L = new View(contexto)).setBackgroundResource(r.material_drawer_shadow_top);
                builder.p.addView(builder.L, -1,
                        contexto.getResources().getDimensionPixelSize(q_2.material_drawer_sticky_footer_elevation));
                RelativeLayout.LayoutParams parametrosSombra = (RelativeLayout.LayoutParams) builder.L.getLayoutParams();
                parametrosSombra.addRule(2, s.material_drawer_sticky_footer);
                builder.L.setLayoutParams(parametrosSombra);
            }
            ViewGroup lista = br.com.elsatra.mypet.R;
            lista.setPadding(lista.getPaddingLeft(), br.com.elsatra.mypet.R.getPaddingTop(), br.com.elsatra.mypet.R.getPaddingRight(),
                    contexto.getResources().getDimensionPixelSize(q_2.material_drawer_padding));
        }
        g.g.a.b adaptador = builder.T;
        boolean multiSelecao = builder.O;
        g.g.a.s.b extensaoSelecao = adaptador.k;
        extensaoSelecao.c = multiSelecao;
        if (multiSelecao) {
            extensaoSelecao.d = false;
            extensaoSelecao.e = true;
        }
        br.com.elsatra.mypet.R.setAdapter(builder.T);
        if (builder.P == 0) {
            long idSelecionado = builder.Q;
            if (idSelecionado != 0L) {
                builder.P = g.e.b.b.d.m.t.a.j0(builder, idSelecionado);
            }
        }
        if (builder.C != null && builder.P == 0) {
            builder.P = 1;
        }
        builder.T.k.m();
        g.g.a.b adaptadorLista = builder.T;
        int posicaoSelecionada = builder.P;
        adaptadorLista.k.p(posicaoSelecionada, false, false);
        builder.T.p = new k_2(builder);
        builder.T.r = new g.g.c.l_2(builder);
        RecyclerView recyclerView = br.com.elsatra.mypet.R;
        if (recyclerView != null) {
            recyclerView.m0(0);
        }
        if (builder.m0 != null) {
            if (!builder.c) {
                builder.T.k.m();
                builder.T.M(builder.m0, "_selection");
                g.e.b.b.d.m.t.a.c1(builder, builder.m0.getInt("bundle_sticky_footer_selection", -1), null);
            } else {
                builder.T.k.m();
                builder.T.M(builder.m0, "_selection_appended");
                g.e.b.b.d.m.t.a.c1(builder, builder.m0.getInt("bundle_sticky_footer_selection_appended", -1), null);
            }
        }
        if (builder.N && builder.f0 != null) {
            int posicaoInicial;
            if (((d.f.c_2) builder.T.C()).e == 0) {
                posicaoInicial = -1;
            } else {
                posicaoInicial = (Integer) ((d.f.g_2.a) ((d.f.c_2) builder.T.C()).iterator()).next();
            }
            builder.f0.a(null, posicaoInicial, (g.g.c.z.m.b) builder.b().x(posicaoInicial));
        }
        d_2 novoDrawer = new d_2(builder);
        g.g.c.a headerAtual = builder.w;
        if (headerAtual != null) {
            br.com.elsatra.mypet.R = novoDrawer;
        }
        Bundle estado = builder.m0;
        if (estado != null && estado.getBoolean("bundle_drawer_content_switched", false)) {
            g.g.c.a headerAlternado = builder.w;
            Activity atividadeAtual = builder.d;
            headerAlternado.a.i(atividadeAtual);
        }
        if (builder.d != null && builder.o != null && (builder.i0 || builder.j0)) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(builder.d);
            // navigation_drawer_learned is stored as soon as the drawer opens itself, so that
            // happens on one run only.
            if (builder.i0 && !defaultSharedPreferences.getBoolean("navigation_drawer_learned", false)) {
                builder.o.v(builder.p, true);
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putBoolean("navigation_drawer_learned", true);
                editor.apply();
            } else if (builder.j0 && !defaultSharedPreferences.getBoolean("navigation_drawer_dragged_open", false)) {
                builder.o.v(builder.p, true);
                builder.o.a(new g.g.c.e_2(builder, defaultSharedPreferences));
            }
        }
        if (!builder.c && builder.k0) {
            g.g.c.n_2 miniDrawer = new g.g.c.n_2();
            miniDrawer.a = builder.w;
            builder.l0 = miniDrawer;
        }
        // The builder drops its activity reference once the drawer exists.
        builder.d = null;
        builder.p.setId(s.material_drawer_slider_layout);
        builder.o.addView(builder.p, 1);
        // drawer and drawerLayout are valid only from here on. deveMostrarFab, onBloquearDrawer
        // and onBackPressed depend on them.
        drawer = novoDrawer;
        this.drawerLayout = novoDrawer.a_5.o;
    }

    @Override
    public void u(c_2 loader) {}

    /**
     * Implemented by fragments that handle back themselves; returns true when the press was
     * consumed.
     */
    public interface TratadorVoltar {
        boolean tratarVoltar();
    }

    /**
     * Implemented by fragments that react to the FAB; adicionar runs on each FAB click.
     */
    public interface AcaoFragment {
        void atualizar();

        void adicionar();

        void onAnimalAlterado(Animal animal);
    }
}
