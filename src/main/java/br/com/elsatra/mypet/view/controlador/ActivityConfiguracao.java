/*
 * Settings menu screen: it shows a toolbar with an up button, and each click handler opens
 * ActivityPreference with a "tipoPreferencia" extra, taken from a string resource, naming which
 * section to show.
 */
package br.com.elsatra.mypet.view.controlador;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.elsatra.mypet.R;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityConfiguracao extends AppCompatActivity {

    public Toolbar toolbar;

    public Intent preferenceIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracao);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.configuracao_titulo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One Intent is reused by every handler. putExtra overwrites the same key, so each launch
        // carries only the section chosen by the latest click.
        preferenceIntent = new Intent(this, ActivityPreference.class);

    }

    public void onClickSobre(View view) {
        preferenceIntent.putExtra("tipoPreferencia",getString(R.string.configuracao_aplicativo));
        startActivity(preferenceIntent);
    }

    public void onClickNotificacao(View view){
        preferenceIntent.putExtra("tipoPreferencia",getString(R.string.configuracao_notificacao));
        startActivity(preferenceIntent);

    }

    public void onClickBackup(View view){
        preferenceIntent.putExtra("tipoPreferencia",getString(R.string.configuracao_backup));
        startActivity(preferenceIntent);
    }

    public void onClickDesenvolvedor(View view){
        preferenceIntent.putExtra("tipoPreferencia",getString(R.string.configuracao_desenvolvedor));
        startActivity(preferenceIntent);
    }
}
