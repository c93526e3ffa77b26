package externalstorage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the system's documents provider of external storage, a host part that Robolectric
 * lacks: a DocumentsProvider over one local folder, the root, whose documents have the ids
 * "<root>:<path relative to the folder>". It holds only what DocumentFile's listFiles, getName,
 * isDirectory, getUri and delete reach.
 */
public class LocalDocumentsProvider extends DocumentsProvider {

    private final String root;
    private final File folder;

    public LocalDocumentsProvider(String root, File folder) {
        this.root = root;
        this.folder = folder;
    }

    private File file(String documentId) {
        return new File(folder, documentId.substring(root.length() + 1));
    }

    private String documentId(File file) {
        return root + ":" + file.getPath().substring(folder.getPath().length()).replaceFirst("^/", "");
    }

    private void addRow(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        // The platform's external-storage provider guesses a MIME type from the file extension and
        // also fills flags, size and last-modified time; here every file is octet-stream and any
        // other projected column stays null.
        row.add(Document.COLUMN_MIME_TYPE,
                file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return file(documentId).getPath().startsWith(file(parentDocumentId).getPath() + "/");
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        File file = file(documentId);
        if (!file.exists()) {
            throw new FileNotFoundException(documentId);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        addRow(cursor, file);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        File[] children = file(parentDocumentId).listFiles();
        if (children == null) {
            throw new FileNotFoundException(parentDocumentId);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File child : children) {
            addRow(cursor, child);
        }
        return cursor;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!file(documentId).delete()) {
            throw new FileNotFoundException(documentId);
        }
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // The platform provider lists its storage roots and opens file descriptors, but in this
        // stub both of these calls throw.
        throw new UnsupportedOperationException("not reached by DocumentFile");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) {
        throw new UnsupportedOperationException("not reached by DocumentFile");
    }
}
