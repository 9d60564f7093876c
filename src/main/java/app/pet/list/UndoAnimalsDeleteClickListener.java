/*
 * Undoes an animal deletion from its snackbar: it clears the activity's pending animal codes and
 * restarts loader 100, passing the search text when search is open.
 */
package app.pet.list;

import android.os.Bundle;
import android.view.View;

import br.com.elsatra.mypet.view.controlador.ActivityListaAnimal;

public class UndoAnimalsDeleteClickListener implements View.OnClickListener
{
    public final ActivityListaAnimal activity;

    public UndoAnimalsDeleteClickListener( ActivityListaAnimal activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view )
    {
        // Undo: the hidden animals are no longer waiting to be deleted.
        activity.pendingAnimalCodes = null;
        Bundle args = null;
        // With search closed the args stay null, so the loader gets no search text.
        if( activity.searchMenuItem != null && activity.searchMenuItem.isActionViewExpanded() ) {
            args = new Bundle();
            args.putString( "texto_pesquisar", activity.searchQuery );
        }

        activity.getSupportLoaderManager().restartLoader( 100, args, activity );
    }
}
