/*
 * Backs up the app's SQLite database file to Google Drive and shows the one backup kept there. On
 * creation it records the database path and shuts down the local content provider. It then either
 * reuses a previous Google sign-in that already granted the Drive file and app-data scopes, or
 * opens the sign-in screen with request code 1. Once an account exists, a DriveBackup wrapper runs
 * list, upload, update and delete calls on its executor. List results fill the view and set
 * driveFileId, which decides whether the button creates or overwrites a backup. Failures and
 * sign-outs fall back to resetBackupView plus a snackbar message.
 */
package br.com.elsatra.mypet.view.controlador;

import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import br.com.elsatra.mypet.R;

import app.pet.adapter.BackupListAdapter;
import app.pet.settings.DriveBackup;
import app.flag.FlagHolder;
import app.aviso.BackupInfo;
import app.provider.PetContract;
import app.provider.database.PetDatabaseHelper;
import app.pet.list.BackupCompleteListener;
import app.pet.list.BackupDriveFailureListener;
import app.pet.list.BackupSuccessListener;
import app.pet.list.BackupUploadFailureListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.elsatra.mypet.util.Utilitarios;
import timber.log.Timber;

/**
 * Activity do backup no Google Drive.
 */
public class ActivityBackup extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Views looked up once in onCreate; the other methods use them without null checks, so none
     * may run before setContentView and the findViewById calls.
     */
    public LinearLayout backupLayout;
    public Button backupButton;
    public TextView lastBackupText;
    public ExpandableHeightListView backupList;
    public CircularProgressView progressView;
    public FrameLayout progressFrame;
    public LinearLayout emptyLayout;
    public TextView emailText;

    /**
     * Localized strings resolved once in onCreate so the callbacks below can show them without
     * another resource lookup.
     */
    public String updateMessage;
    public String connectedAccountMessage;
    public String connectGoogleMessage;
    public String connectActionLabel;
    public String driveFailedMessage;
    public String fileDeletedMessage;
    public String restoreMessage;
    public String deleteErrorMessage;
    /**
     * dismissSnackbars closes these; messageSnackbar holds the last message from showMessage or a
     * delete failure.
     */
    public Snackbar snackbar;
    public Snackbar messageSnackbar;
    /**
     * Set by showProgressDialog on each call and closed through dismissProgressDialog from the
     * task callbacks and from onStop.
     */
    public MaterialDialog progressDialog;
    /**
     * The database is opened only to read its file path, which is what uploads and updates send to
     * Drive.
     */
    public SQLiteDatabase database;
    public String databasePath;
    public BackupListAdapter backupAdapter;
    /**
     * Non-null only while a Google account is signed in; the button handler, refreshBackupList and
     * the sign-in callbacks branch on it.
     */
    public GoogleSignInAccount signedInAccount;
    /**
     * Created only after an account is known; refreshBackupList returns early while it is null,
     * and every remote call runs on its executor.
     */
    public DriveBackup driveService;

    public GoogleSignInClient signInClient;

    /**
     * Id of the single backup file kept on Drive, or null when none is known yet.
     */
    public String driveFileId = null;
    /**
     * Set true by startSignIn and carried across recreation under the key extra_abrir_login.
     */
    public boolean openLoginRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_drive);

        // obtém o caminho do banco e encerra o provider
        database = new PetDatabaseHelper(getApplicationContext()).getReadableDatabase();
        databasePath = database.getPath();
        // Shutting down the provider and then closing the database means the provider does not
        // hold the file open while it is uploaded or replaced. This needs a provider registered
        // for PetContract.BASE_URI that runs in this process, since the client and its local
        // provider are used without null checks.
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(PetContract.BASE_URI);
        client.getLocalContentProvider().shutdown();
        client.release();
        database.close();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.titulo_activity_backup_drive);

        backupLayout = (LinearLayout) findViewById(R.id.linear_backup);
        backupButton = (Button) findViewById(R.id.btn_fazer_backup);
        lastBackupText = (TextView) findViewById(R.id.txt_tempo_ultimo_backup);
        backupList = (ExpandableHeightListView) findViewById(R.id.lista_backup);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        progressFrame = (FrameLayout) findViewById(R.id.frame_progress);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty);
        emailText = (TextView) findViewById(R.id.txt_email);

        updateMessage = getString(R.string.activity_backup_drive_update);
        connectedAccountMessage = getString(R.string.activity_backup_conectado_conta);
        connectGoogleMessage = getString(R.string.activity_backup_conectar_conta_google);
        connectActionLabel = getString(R.string.activity_backup_action_conectar);
        driveFailedMessage = getString(R.string.activity_backup_drive_failed);
        fileDeletedMessage = getString(R.string.activity_backup_arquivo_deletado);
        restoreMessage = getString(R.string.activity_backup_drive_restaurar);
        deleteErrorMessage = getString(R.string.activity_backup_erro_deletar);

        // Restores the login-request flag after recreation; a fresh start keeps the default false.
        if (savedInstanceState != null) {
            openLoginRequested = savedInstanceState.getBoolean("extra_abrir_login", false);
        }

        // The empty layout shows whenever the list has no adapter rows.
        backupList.setEmptyView(emptyLayout);
        backupList.setExpanded(true);

        signedInAccount = null;

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        // Sign-in is attempted only when Play services report SUCCESS; any other result just shows
        // a message and leaves signedInAccount null, so the button offers to connect.
        if (result == ConnectionResult.SUCCESS) {
            Scope driveFileScope = new Scope(DriveScopes.DRIVE_FILE);
            Scope appDataScope = new Scope(DriveScopes.DRIVE_APPDATA);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(driveFileScope)
                    .requestScopes(appDataScope)
                    .requestEmail()
                    .build();

            signInClient = GoogleSignIn.getClient(this, gso);

            GoogleSignInAccount lastSignedIn = GoogleSignIn.getLastSignedInAccount(this);
            Scope[] googleScopes = {driveFileScope, appDataScope};
            // True only when there is a last account that already granted both scopes, so an
            // account lacking Drive access still goes through the sign-in screen.
            boolean isSignedIn = GoogleSignIn.hasPermissions(lastSignedIn, googleScopes);

            if (isSignedIn) {
                // já esta logado
                signedInAccount = GoogleSignIn.getLastSignedInAccount(this);

                // The credential carries the same two scopes requested at sign-in and acts for the
                // selected account; the Drive client built on it is wrapped in DriveBackup for all
                // remote calls.
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(DriveScopes.DRIVE_FILE, DriveScopes.DRIVE_APPDATA));
                credential.setSelectedAccount(signedInAccount.getAccount());
                Drive googleDriveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(),
                        credential)
                        .setApplicationName("My Pet")
                        // The drive_root_url setting points the client at the Drive replacement server; unset, it keeps its default.
                        .setRootUrl(androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("drive_root_url", Drive.DEFAULT_ROOT_URL))
                        .build();
                driveService = new DriveBackup(googleDriveService);

                emailText.setText(signedInAccount.getEmail());
                // Loads the listing at once so driveFileId is known before the first backup press.
                refreshBackupList();
            } else {
                // não esta logado
                startActivityForResult(signInClient.getSignInIntent(), 1);
            }
        } else {
            showMessage(getString(R.string.activity_backup_play_services_instalado));
        }

        // Three paths: with no account it offers a connect action; with no known file id it
        // uploads a new backup; with a known id it overwrites that file.
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signedInAccount != null) {
                    dismissSnackbars();
                    if (signedInAccount == null) {
                        showMessage(connectedAccountMessage);
                    } else {
                        if (driveFileId == null) {
                            // While the spinner shows, the listing has not finished and
                            // driveFileId is not yet known, so a press is refused rather than risk
                            // creating a second backup file.
                            if (progressFrame.getVisibility() == View.VISIBLE) {
                                showMessage(getString(R.string.activity_bakcup_aguardar_carregamento));
                            } else {
                                showProgressDialog(R.string.activity_backup_fazendo_backup);
                                final DriveBackup service = driveService;
                                final String path = databasePath;
                                final String tipo = String.valueOf(11);
                                // Tasks.call runs uploadFile on the DriveBackup executor, off the
                                // main thread; listeners added without an executor run on the main
                                // thread, so they may update this activity's views.
                                Tasks.call(service.executor, () -> service.uploadFile(tipo, path))
                                        .addOnSuccessListener(new BackupCompleteListener(ActivityBackup.this))
                                        .addOnFailureListener(new BackupDriveFailureListener(ActivityBackup.this));
                            }
                        } else {
                            if (progressFrame.getVisibility() == View.VISIBLE) {
                                showMessage(getString(R.string.activity_bakcup_aguardar_carregamento));
                            } else {
                                showProgressDialog(R.string.activity_backup_atualizando_backup);
                                final DriveBackup service = driveService;
                                final String path = databasePath;
                                final String tipo = String.valueOf(11);
                                final String fileId = driveFileId;
                                // Overwrites the content of the known file so Drive still holds
                                // one backup; success and failure go to listener classes separate
                                // from the upload path.
                                Tasks.call(service.executor, () -> service.updateFile(fileId, tipo, path))
                                        .addOnSuccessListener(new BackupSuccessListener(ActivityBackup.this))
                                        .addOnFailureListener(new BackupUploadFailureListener(ActivityBackup.this));
                            }
                        }
                    }
                } else {
                    // Without an account the button only shows a snackbar whose action starts
                    // sign-in.
                    Snackbar snackbar = Snackbar.make(backupLayout, connectGoogleMessage, Snackbar.LENGTH_LONG);
                    snackbar.setAction(connectActionLabel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startSignIn();
                                }
                            });
                    snackbar.show();
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        dismissProgressDialog();
        emailText.setText(getString(R.string.activity_backup_fazer_login));
        signedInAccount = null;
        if (!Utilitarios.isNetworkAvailable(ActivityBackup.this)) {
            Snackbar.make(backupLayout, getString(R.string.activity_backup_sem_conexao_driver), Snackbar.LENGTH_LONG).show();
        } else {
            showMessage(getString(R.string.activity_backup_efetuando_login_erro));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    public final void logError(Exception e, String error) {
        Timber.e(e, error);
    }

    /**
     * Null check needed because no dialog exists until the first backup press.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shows the spinner in place of the list and empty view, then lists Drive files in the
     * background. Success goes to onFileListLoaded; any failure resets the view, signs out without
     * reconnecting and asks for a new login. UserRecoverableAuthIOException failures take the same
     * path but are not logged.
     */
    public final void refreshBackupList() {
        if (signedInAccount != null) {
            TransitionManager.beginDelayedTransition(backupLayout, null);
            backupList.setVisibility(View.GONE);
            // Removing the empty view keeps it hidden while the spinner shows; onFileListLoaded
            // and resetBackupView set it back.
            backupList.setEmptyView(null);
            emptyLayout.setVisibility(View.GONE);
            progressFrame.setVisibility(View.VISIBLE);

            // Both sign-in paths build driveService before calling here; if it is still null the
            // spinner stays and nothing is loaded.
            if (driveService == null) {
                return;
            }

            final DriveBackup service = driveService;
            Tasks.call(service.executor, () -> service.listFiles()).addOnSuccessListener(new OnSuccessListener<FileList>() {
                @Override
                public void onSuccess(FileList fileList) {
                    onFileListLoaded(fileList);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (!(e instanceof UserRecoverableAuthIOException)) {
                        logError(e, "Erro ao listar os arquivos do Google Drive");
                    }
                    resetBackupView();
                    signOut(false);
                    showMessage(getString(R.string.activity_backup_efetuar_login_novamente));
                }
            });
        } else {
            resetBackupView();
            showMessage(connectedAccountMessage);
        }
    }

    /**
     * Deletes one Drive file in the background; success is silent, failure logs and shows
     * deleteErrorMessage. The listener is bound to this activity, so it is dropped if the activity
     * stops before the task ends.
     */
    public final void deleteDriveFile(final String id) {
        final DriveBackup service = driveService;
        Tasks.call(service.executor, () -> service.deleteFile(id)).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                logError(e, "Erro ao deletar o arquivo no Google Drive");
                messageSnackbar = Snackbar.make(backupLayout, deleteErrorMessage, Snackbar.LENGTH_LONG);
                messageSnackbar.show();
            }
        });
    }

    /**
     * Called when a download finishes successfully. It hides the progress dialog, shows the restore
     * message and posts the type as a FlagHolder event.
     */
    public void onDownloadSuccess(String tipo, Void aVoid) {
        dismissProgressDialog();
        showMessage(restoreMessage);

        // Integer.valueOf throws NumberFormatException if tipo is not a decimal integer; the
        // sticky post keeps the FlagHolder for subscribers that register later.
        FlagHolder holder = new FlagHolder(true, Integer.valueOf(tipo));
        EventBus.getDefault().postSticky(holder);
    }

    /**
     * Logs the error and picks the message by network state: a download-specific text when
     * offline, otherwise the general Drive failure text.
     */
    public void onDownloadFailure(Exception e) {
        dismissProgressDialog();
        logError(e, "Erro ao fazer download do arquivo no Google Drive");
        // exibe ou a conexão ou a mensagem senão tiver conectado ainda
        if (!Utilitarios.isNetworkAvailable(ActivityBackup.this)) {
            showMessage(getString(R.string.activity_backup_drive_failed_download));
        } else {
            showMessage(driveFailedMessage);
        }
    }

    /**
     * No files clears driveFileId so the next press uploads a new backup. Otherwise only the first
     * file is kept and shown and the rest are deleted; with three files, indices 2 and 1 are
     * deleted and index 0 is shown.
     */
    public void onFileListLoaded(FileList result) {
        List<File> files = result.getFiles();
        if ((files == null) || (files.isEmpty())) {
            driveFileId = null;
            TransitionManager.beginDelayedTransition(backupLayout, null);
            lastBackupText.setVisibility(View.GONE);
            progressFrame.setVisibility(View.GONE);
            backupList.setAdapter(null);
            backupList.setEmptyView(emptyLayout);
        } else {
            // remove todos os arquivos exceto o primeiro da lista
            for (int i = files.size() - 1; i > 0; i--) {
                // The loop stops at i > 0, so index 0 survives; each delete is its own background
                // task and none waits for the others.
                deleteDriveFile(files.get(i).getId());
            }
            showBackupFile(files.get(0));
        }
    }

    /**
     * Builds a one-row adapter from the file's id, modified time, size and description, and shows
     * how long ago it was modified.
     */
    public final void showBackupFile(final File file) {
        progressFrame.setVisibility(View.GONE);
        final List<BackupInfo> backups = new ArrayList<>();
        // This id decides what the backup button does. While it is null the button creates a new
        // file, and once set the button overwrites this file. An empty file list clears it
        // again.
        driveFileId = file.getId();
        backups.add(new BackupInfo(file.getId(), file.getModifiedTime(), file.getSize(), file.getDescription()));
        backupAdapter = new BackupListAdapter(this, R.layout.adapter_backup, backups);
        backupList.setAdapter(backupAdapter);
        backupList.setEmptyView(emptyLayout);
        // formatLastBackup parses this result with the pattern dd/MM/yyyy HH:mm, so formatRfc3339
        // must produce that format or parse throws DateTimeParseException.
        lastBackupText.setText(formatLastBackup((Utilitarios.formatRfc3339(file.getModifiedTime().toString()))));
        TransitionManager.beginDelayedTransition(backupLayout, null);
        lastBackupText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the largest whole unit elapsed: days, then hours, minutes, seconds. until truncates,
     * so a backup 1 day 23 hours old reports 1 day, and one 90 minutes old reports 1 hour. The
     * pattern has no seconds, so a backup at 10:30 checked at 10:30:45 gives 0 minutes and 45
     * seconds; a time at or after now returns an empty string.
     */
    public final String formatLastBackup(String date) {
        LocalDateTime dateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        LocalDateTime now = LocalDateTime.now();
        long days = dateTime.until(now, ChronoUnit.DAYS);
        if (days > 0) {
            return getString(R.string.activity_backup_ultimo_backup_dias, days);
        }
        long hours = dateTime.until(now, ChronoUnit.HOURS);
        if (hours > 0) {
            return getString(R.string.activity_backup_ultimo_backup_horas, hours);
        }
        long minutes = dateTime.until(now, ChronoUnit.MINUTES);
        if (minutes > 0) {
            return getString(R.string.activity_backup_ultimo_backup_minutos, minutes);
        }
        long seconds = dateTime.until(now, ChronoUnit.SECONDS);
        if (seconds > 0) {
            return getString(R.string.activity_backup_ultimo_backup_segundos, seconds);
        }
        return "";
    }

    /**
     * Indeterminate and not cancelable, so the user cannot close it; only dismissProgressDialog
     * does.
     */
    public final void showProgressDialog(int messageText) {
        progressDialog = new MaterialDialog.Builder(this)
                .title(messageText)
                .content(R.string.activity_backup_aguarde)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .widgetColor(ContextCompat.getColor(this, R.color.accent))
                .cancelable(false)
                .show();
    }

    /**
     * Keeps the snackbar in messageSnackbar so dismissSnackbars can hide it on pause or before the
     * next action.
     */
    public final void showMessage(String message) {
        messageSnackbar = Snackbar.make(backupLayout, message, Snackbar.LENGTH_LONG);
        messageSnackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && (resultCode == RESULT_OK) && (data != null)) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            task.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount account) {
                    onSignInSuccess(account);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    logError(e, "Erro ao efetuar o login na conta Google");
                    emailText.setText(getString(R.string.activity_backup_fazer_login));
                    signedInAccount = null;
                    showMessage(getString(R.string.activity_backup_efetuando_login_erro));
                    resetBackupView();
                }
            });
        }
    }

    /**
     * Repeats the onCreate setup for a newly signed-in account: a credential for both Drive
     * scopes, a Drive client wrapped in DriveBackup, the email shown, then a list refresh that
     * sets driveFileId.
     */
    public void onSignInSuccess(GoogleSignInAccount account) {
        Timber.d("Signed in as " + account.getEmail());
        signedInAccount = account;
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Arrays.asList(DriveScopes.DRIVE_FILE, DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(account.getAccount());
        Drive googleDriveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(),
                credential)
                .setApplicationName("Drive API Migration")
                // The drive_root_url setting points the client at the Drive replacement server; unset, it keeps its default.
                .setRootUrl(androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("drive_root_url", Drive.DEFAULT_ROOT_URL))
                .build();
        driveService = new DriveBackup(googleDriveService);
        emailText.setText(signedInAccount.getEmail());
        refreshBackupList();
    }

    /**
     * snackbar is closed only while it is shown; messageSnackbar is closed whenever it has been
     * set.
     */
    public void dismissSnackbars() {
        if ((snackbar != null) && (snackbar.isShown()))
            snackbar.dismiss();
        if (messageSnackbar != null)
            messageSnackbar.dismiss();
    }

    /**
     * Refused while the listing loads. Otherwise it offers an account menu built from two parallel
     * resource arrays, texts and ids, which must match in length and order. The id of the chosen
     * row decides the action: 0 starts sign-in, 1 signs out then signs in again, 2 only signs out,
     * and any other id does nothing.
     */
    public void onClickConta(View view) {
        if (progressFrame.getVisibility() == View.VISIBLE) {
            showMessage(getString(R.string.activity_bakcup_aguardar_carregamento));
        } else {
            dismissSnackbars();
            String[] opcoes = getResources().getStringArray(R.array.activity_backup_login);
            int[] ids = getResources().getIntArray(R.array.activity_backup_login_id);
            // The email view's text marks the signed-out state: signOut, onConnectionFailed and a
            // failed sign-in all set it to the login prompt, and then the default menu is kept.
            if (!emailText.getText().equals(getString(R.string.activity_backup_fazer_login))) {
                opcoes = getResources().getStringArray(R.array.activity_backup_login_nova);
                ids = getResources().getIntArray(R.array.activity_backup_login_nova_id);
            }
            // A final copy so the callback reads the same id array that was chosen above.
            final int[] itemIds = ids;

            new MaterialDialog.Builder(this)
                    .title(R.string.activity_backup_titulo_login)
                    .items(opcoes)
                    .itemsIds(itemIds)
                    .negativeColor(ContextCompat.getColor(this, R.color.accent))
                    .negativeText(R.string.dialog_cancelar)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            switch (itemIds[position]) {
                                case 0:
                                    startSignIn();
                                    break;
                                case 1:
                                    signOut(true);
                                    break;
                                case 2:
                                    signOut(false);
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Records that a login was requested. Then, only with a network and Play services, it clears
     * the account and opens the sign-in screen with request code 1, which onActivityResult
     * matches. A new client is built each time with the same scopes as onCreate.
     */
    public final void startSignIn() {
        openLoginRequested = true;

        // verifica a conexão
        if (!Utilitarios.isNetworkAvailable(ActivityBackup.this)) {
            Snackbar.make(backupLayout, getString(R.string.activity_backup_sem_conexao_driver), Snackbar.LENGTH_LONG).show();
        } else {
            signedInAccount = null;

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(this);

            if (result == ConnectionResult.SUCCESS) {
                Scope driveFileScope = new Scope(DriveScopes.DRIVE_FILE);
                Scope appDataScope = new Scope(DriveScopes.DRIVE_APPDATA);
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(driveFileScope)
                        .requestScopes(appDataScope)
                        .requestEmail()
                        .build();
                signInClient = GoogleSignIn.getClient(this, gso);
                startActivityForResult(signInClient.getSignInIntent(), 1);
            } else {
                showMessage(getString(R.string.activity_backup_play_services_instalado));
            }
        }
    }

    /**
     * Returns the screen to the no-backup state: the list is visible but without an adapter, so
     * the empty view shows; the spinner and last-backup text are hidden and the button is enabled.
     * driveFileId is left as it was.
     */
    public final void resetBackupView() {
        TransitionManager.beginDelayedTransition(backupLayout, null);
        backupList.setVisibility(View.VISIBLE);
        lastBackupText.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        backupList.setAdapter(null);
        backupList.setEmptyView(emptyLayout);
        backupButton.setEnabled(true);
    }

    /**
     * Clears the account in the completion listener whether sign-out succeeded or not; with
     * connect true it then starts a new sign-in. Needs signInClient, which is set only when Play
     * services were available. The listener is bound to this activity, so it is dropped if the
     * activity stops first.
     */
    public final void signOut(final boolean connect) {
        signInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        signedInAccount = null;
                        emailText.setText(getString(R.string.activity_backup_fazer_login));
                        resetBackupView();
                        if (connect) {
                            startSignIn();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissSnackbars();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_abrir_login", openLoginRequested);
    }
}
