/*
 * Undo action for an animal delete: it clears the activity's pendingAnimal and restarts loader 100
 * to reload the list, passing the current search text when the search view is expanded so the
 * reload keeps that filter.
 */
package app.pet.list;

import android.os.Bundle;
import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityListaAnimal;

public class UndoAnimalDeleteClickListener implements View.OnClickListener {
    public final ActivityListaAnimal activity;

    public UndoAnimalDeleteClickListener(ActivityListaAnimal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Undo: the hidden animal is no longer waiting to be deleted.
        activity.pendingAnimal = null;
        Bundle args = null;
        if (activity.searchMenuItem != null && activity.searchMenuItem.isActionViewExpanded()) {
            args = new Bundle();
            args.putString("texto_pesquisar", activity.searchQuery);
        }
        activity.getSupportLoaderManager().restartLoader(100, args, activity);
    }
}
