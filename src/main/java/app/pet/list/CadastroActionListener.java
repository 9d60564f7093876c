package app.pet.list;

import br.com.elsatra.mypet.view.controlador.CadastroAnimal;

/**
 * Keeps a reference to the CadastroAnimal it was created for.
 */
public class CadastroActionListener implements d.b.q.x.b {
	private final CadastroAnimal activity;

	public CadastroActionListener(CadastroAnimal animal) {
		this.activity = animal;
	}
}
