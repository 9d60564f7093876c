package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityAddBanhoTosa;

import d.j.a.d_2;

/**
 * Only keeps a reference to the activity; no callback methods are defined here.
 */
public class PetshopCallbackHolder implements d_2.b {
	public final ActivityAddBanhoTosa activity;

	public PetshopCallbackHolder(ActivityAddBanhoTosa activity) {
		this.activity = activity;
	}
}
