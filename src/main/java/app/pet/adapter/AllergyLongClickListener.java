package app.pet.adapter;

import android.view.View;

import br.com.elsatra.mypet.entidade.AlergiaAnimal;

public final class AllergyLongClickListener implements View.OnLongClickListener {

    public final AllergyAdapter agendaAdapter;
    public final AlergiaAnimal agenda;
    public final int position;

    public AllergyLongClickListener(AllergyAdapter agendaAdapter, AlergiaAnimal agenda, int position) {
        this.agendaAdapter = agendaAdapter;
        this.agenda = agenda;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        agendaAdapter.getOnItemLongClick().invoke(position);
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }
}
