package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

import d.j.a.d_2;

/**
 * This holds the given ActivityAddBanhoTosa and declares no methods of its own.
 */
public class BanhoTosaCallback implements d_2.a {

    public final ActivityAddBanhoTosa tosa;

    public BanhoTosaCallback(ActivityAddBanhoTosa tosa) {
        this.tosa = tosa;
    }
}
