/*
 * Stores, lists, downloads, replaces and deletes backup files in the Drive app data folder through
 * the Drive v3 client passed in. Each method issues a blocking request with execute(), and
 * failures surface as IOException. The Void methods return null. The executor field supplies one
 * background thread that runs submitted tasks one at a time, in order.
 */
package app.pet.settings;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveBackup {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final com.google.api.services.drive.Drive drive;
    public DriveBackup(com.google.api.services.drive.Drive drive){this.drive = drive;}

    // Upload the local file as a new backup in the app data folder.
    public Void uploadFile(String description, String dbPath)throws IOException {

        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
        // Every upload creates a new file with this same name; Drive allows duplicate names, so
        // repeated uploads leave several files that differ by id.
        fileMetadata.setName("mypet");
        fileMetadata.setMimeType("application/com.example.mypet");
        // The appDataFolder parent puts the file in the app's hidden Drive space, which listFiles
        // searches.
        fileMetadata.setParents(Collections.singletonList("appDataFolder"));
        fileMetadata.setDescription(description);



        java.io.File filePath = new java.io.File(dbPath);
        FileContent mediaContent = new FileContent("text/plain", filePath);
        // Only the new file's id is requested back, and the response is discarded.
        drive.files().create(fileMetadata, mediaContent)
                .setFields("id")
                .execute();

        return null;
    }

    public Void deleteFile(String fileId)throws IOException {
        this.drive.files().delete(fileId).execute();
        return null;
    }

    public FileList listFiles()throws IOException {
        // Fetches one page of at most 10 files with only the listed fields; no page token is
        // passed, so further matches are not returned.
        return this.drive.files().list().setSpaces("appDataFolder").setFields("files(id, name, description, size, modifiedTime)").setPageSize(10).execute();
    }



    public Void downloadFile(String id, String path)throws IOException {
        // Fetch the file's metadata and content stream, then copy it to the local path
        String fileName = this.drive.files().get(id).execute().getName();
        // A second request streams the file's content; the name fetched just before is not used
        // for the local path.
        InputStream fis = this.drive.files().get(id).executeMediaAsInputStream();

        java.io.File file = new java.io.File(path);
        // Creates the file at path or truncates an existing one.
        OutputStream outputStream = new FileOutputStream(file);

        int bytesRead = 0;
        byte[] buffer = new byte[1024];
        // read returns -1 at end of stream. For example, 2500 bytes arrive as 1024, 1024 and 452,
        // then the loop ends.
        while ((bytesRead = fis.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        outputStream.close();
        fis.close();
        return null;
    }

    /**
     * Copies the current file's name, MIME type and parents into new metadata, then sends a new
     * description and the local file as its content in one update call.
     */
    public Void updateFile(String id, String description, String path)throws IOException {
        // First retrieve the file from the API.
        com.google.api.services.drive.model.File file = this.drive.files().get(id).execute();

        // File's new metadata.
        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
        fileMetadata.setName(file.getName());
        fileMetadata.setMimeType(file.getMimeType());
        fileMetadata.setParents(file.getParents());
        fileMetadata.setDescription(description);

        // Send the request to the API.
        java.io.File filePath = new java.io.File(path);
        FileContent mediaContent = new FileContent("text/plain", filePath);
        this.drive.files().update(id, fileMetadata, mediaContent).execute();
        return null;
    }
}
