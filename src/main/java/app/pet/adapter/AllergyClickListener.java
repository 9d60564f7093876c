package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.AlergiaAnimal;

public final class AllergyClickListener implements View.OnClickListener {

    public final AllergyAdapter agendaAdapter;
    public final AlergiaAnimal agenda;
    public final int position;

    public AllergyClickListener(AllergyAdapter agendaAdapter, AlergiaAnimal agenda, int position) {
        this.agendaAdapter = agendaAdapter;
        this.agenda = agenda;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Passes on the allergy and the position captured when the listener was built. The
        // position is not re-read at click time.
        agendaAdapter.getOnItemClick().invoke(agenda, position);
    }
}
