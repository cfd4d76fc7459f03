/*
 * Serves files bundled in the app's assets through a content provider, resolving each URI path,
 * minus its leading slash, against the AssetManager fetched in onCreate. openAssetFile and
 * openTypedAssetFile return the asset's descriptor, while query opens it only to read its length
 * for a one-row metadata cursor. Every entry is reported as image/jpeg, and insert, update and
 * delete change nothing.
 */
package com.mivorio.dev690668.app727849;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate; every read method depends on it, so it is null until the provider is
     * created.
     */
    private AssetManager assetManager;

    public FileAssetProvider()
    {
    }

    @Override
    public boolean onCreate()
    {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        //  Strip leading '/' from path
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Path is null when the URI has no path; otherwise "/img/a.jpg" becomes "img/a.jpg".
        // openFd throws IOException for assets stored compressed in the package, which is rethrown
        // as FileNotFoundException.
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException ex) {
                throw new FileNotFoundException(createOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(createOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor
    openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException
    {
        //  Strip leading '/' from path
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Same lookup as openAssetFile; mimeTypeFilter and opts are not consulted.
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException ex) {
                throw new FileNotFoundException(createOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(createOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        //  Strip leading '/' from path
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        long length = 0;

        if (path != null) {
            try {
                // Opened only to read the length, then closed at once so no descriptor is left
                // open.
                AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    afd.close();
                }
            } catch (IOException ex) {
            }
        }

        MatrixCursor cursor;

        // Length stays 0 both for a missing or unopenable asset and for an empty one, so the SIZE
        // column is dropped rather than reporting 0.
        if (length == 0) {
            cursor = new MatrixCursor(new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            });
            // DISPLAY_NAME and DATA both hold the last path segment, so "/img/a.jpg" yields
            // "a.jpg".
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment(),
            });
        } else {
            cursor = new MatrixCursor(new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            });
            // For a 2048-byte asset the row is name, 2048, "image/jpeg", name.
            cursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    length,
                    "image/jpeg",
                    uri.getLastPathSegment(),
            });
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Reports zero rows affected; the assets cannot be modified.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    private static String createOpenErrorMessage(Uri uri)
    {
        // Formats the string resource with the URI through the application singleton, so that
        // instance must exist when opening fails.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
