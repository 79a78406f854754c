/*
 * Copies a sound clip (a raw resource, or a downloaded file in the app's files directory) into a
 * private file, offers to delete a stored clip, or exports the clip for the system media library.
 * saveas chooses the source stream from resid, where 3 means a downloaded file found through
 * getfilenamefromtag. It then either hands off to the delete dialog or reads the whole clip into
 * memory and writes it with openFileOutput, calling setRingtoneNew first for anything that is not
 * a share. The fields clipType and deleteClip carry state from saveas to the dialog callbacks,
 * which run later.
 */
package com.nortetor.android.handa;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Objects;

public class SaveClip {

    final int MENU_RINGTONE = 0;
    final int MENU_NOTIFICATION = 1;
    /**
     * Starts as "#", the same tag value that saveas refuses with its "no sounds played yet"
     * message.
     */
    String LAST_FILE = "#";
    int LAST_FILE_ID = 0;
    boolean boolsetdefault = false;
    Uri newUri;
    /**
     * Set by deleteClip so the positive-button listener, which runs after the dialog is answered,
     * deletes that same path; a second call before the answer overwrites it.
     */
    String deleteClip;
    /**
     * Overwritten on every saveas call and compared against the deleteclip and shareclip string
     * resources to pick the branch.
     */
    String clipType;

    private Context parent;

    public SaveClip(Context c) {
        parent = c;
    }

    /**
     * Returns true only when the clip was written to the private file. Each rejection, the delete
     * branch and each I/O failure return false after a toast. resid 0 means no resource, 3 means a
     * downloaded file named by the tag, and any other value is a raw resource id.
     */
    public boolean saveas(int resid, String TAG_NAME, String SAVE_PATH, String clipType) {

        // Save clip in internal storage, or prompt to delete it when the clip type is delete.
        String path = parent.getFilesDir() + SAVE_PATH;
        Log.v(getClass().getName(), "path: " + path + ", toName: " + TAG_NAME);
        this.clipType = clipType;
        byte[] buffer;
        InputStream in = null;

        if (TAG_NAME.equals("#")) {
            Toast.makeText(parent, "Cannot save - no sounds played yet.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Checked before any stream is opened, so openRawResource is never given 0.
        if (resid == 0) {
        Toast.makeText(parent, "Cannot save - resource not found.", Toast.LENGTH_SHORT).show();
        return false;
        }

        if (resid != 3) {
            in = parent.getResources().openRawResource(resid);
        } else {
            try {
                in = new BufferedInputStream(new FileInputStream(parent.getFilesDir() + "/" +
                        getfilenamefromtag(TAG_NAME)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(parent, "\"" + DisplayName(TAG_NAME) + "\" not downloaded yet.",
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // The source stream is opened even for a delete, so a clip that was never downloaded is
        // reported before any dialog appears; the stream is then closed unused.
        if (this.clipType.equals(parent.getResources().getString(R.string.deleteclip))) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns false straight away because the outcome is only known later, when the user
            // answers the dialog.
            deleteClip(path + getfilenamefromtag(TAG_NAME), DisplayName(TAG_NAME));
            return false;
        } else {
            try (InputStream source = in) {
                // The buffer is sized from available() and filled by a single read; the whole clip
                // stays in memory until the write below.
                buffer = new byte[in.available()];
                in.read(buffer);
                in.close();
            } catch (IOException e) {
                Toast.makeText(parent, "IO Error: Cannot save " + DisplayName(TAG_NAME) + ".",
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            String save_as;
            if (!this.clipType.equals(parent.getResources().getString(R.string.shareclip))) {
                // Only a save that passed the checks above is exported; shares are not.
                setRingtoneNew(resid, TAG_NAME, "ringtone");
                // Example: the tag "#01 Hello" gives the display name "Hello", so the file is
                // named fileprefix + "~Hello.ogg".
                save_as = parent.getResources().getString(R.string.fileprefix) + "~" +
                        DisplayName(TAG_NAME) + ".ogg";
                // A display name that already ends in ".ogg" would give ".ogg.ogg"; this collapses
                // it, so "Hello.ogg" becomes fileprefix + "~Hello.ogg".
                save_as = save_as.replace(".ogg" + ".ogg", ".ogg");
            } else {
                // Every share uses this one fixed name, so each share replaces the file written by
                // the previous one.
                save_as = parent.getResources().getString(R.string.fileprefix) + "~" + "Share_Clip.ogg";
            }

            // openFileOutput below writes into the files directory root, not into path, so this
            // folder only decides whether the save goes ahead.
            if (!new File(path).exists()) {
                new File(path).mkdirs();
                if (!new File(path).exists()) {
                    Toast.makeText(parent, "Cannot save \"" + DisplayName(TAG_NAME) +
                            "\" to SD card.\n\nEnsure SD card is mounted.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            Log.v(getClass().getName(), "path + filename: " + path + "|" + save_as);
            // MODE_PRIVATE replaces any existing file of the same name.
            try (FileOutputStream fOut = parent.openFileOutput(save_as, Context.MODE_PRIVATE)) {
                fOut.write(buffer);
                fOut.flush();
                fOut.close();
                return true;
            }

            catch (FileNotFoundException e) {
                Toast.makeText(parent, "FNF Error: Cannot save " + DisplayName(TAG_NAME) + " as " +
                        path + ".", Toast.LENGTH_SHORT).show();
                return false;
            }

            catch (IOException e) {
                Toast.makeText(parent, "IOE2 Error: Cannot save " + DisplayName(TAG_NAME) +
                        " as " + path + ".", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * The dialog is shown only if the file exists now. The listener checks again before deleting,
     * because the file may be gone by the time the user answers.
     */
    private void deleteClip(String path_filename, String displayName) {
        deleteClip = path_filename;
        File fDelete = new File(deleteClip);
        if (fDelete.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.parent);
            builder.setMessage(parent.getResources().getString(R.string.confirmdelete) + "\n\n\"" +
                    DisplayName(displayName) + "\" ?");
            builder.setPositiveButton(parent.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // User clicked OK button
                    File fDelete = new File(deleteClip);
                    if (fDelete.exists()) {
                        fDelete.delete();
                        Toast.makeText(parent, parent.getResources().getString(R.string.clipdeleted),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton(parent.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                        int which) {
                    // User clicked Cancel button
                    Toast.makeText(parent, parent.getResources().getString(R.string.noselected),
                            Toast.LENGTH_SHORT).show();

                }
            });
            builder.show();
        } else {
            Toast.makeText(parent, "Cannot delete \"" + DisplayName(displayName) +
                    "\" - file not found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the clip into the external music directory under AdvTimeSB/<tonetype>/, after
     * deleting every plain file there so the folder holds only this clip. Returns false when a
     * download is missing or the copy fails.
     */
    public boolean setRingtoneNew(int resid, String toneName, String tonetype) {
        File fullPath = new File(parent.getExternalFilesDir(Environment.DIRECTORY_MUSIC).toString()
                + "/AdvTimeSB/" + tonetype + "/");
        if(!fullPath.exists()) {
            fullPath.mkdirs();
        }
        // listFiles gives null when the directory could not be created or read, and in that case
        // nothing is cleared.
        File[] files = fullPath.listFiles();
        if (files != null) {
            for (File file: files) {
                if (!file.isDirectory()) {
                    // This makes sure to clear the default ringtones folder so there are no duplicates created
                    file.delete();
                }
            }
        }
        Uri uri;
        AssetFileDescriptor fd = null;
        InputStream src = null;
        String filename;
        if (resid == 3) {
            // For a downloaded clip, the file keeps the name it was downloaded under.
            filename = getfilenamefromtag(toneName);
            Log.e(getClass().getCanonicalName(), "filename: " + toneName + " dlfilename: " + filename);
            // returns the directory: /data/data/com.nortetor.android.handa/files/
            String path = parent.getFilesDir() + "/" + filename;
            // TODO Doesnt download the file
            try {
                src = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                Toast.makeText(parent, "Clip needs to be downloaded.", Toast.LENGTH_LONG).show();
                return false;
            }
            uri = Uri.parse("android.resource://" + parent.getPackageName() + "/" + resid);
        } else {
            uri = Uri.parse("android.resource://" + parent.getPackageName() + "/" + resid);
            // getResourceName gives "package:type/entry", so "com.x:raw/hello" yields "hello.ogg".
            filename = parent.getResources().getResourceName(resid).split("/")[1] + ".ogg";
        }
        File newSoundFile = new File(fullPath, filename);
        ContentResolver contentResolver = parent.getContentResolver();
        if (resid != 3) {
            try {
                fd = contentResolver.openAssetFileDescriptor(uri, "r");
            } catch (IOException e) {
                // resource could not be opened
            }
            try {
                // Unlike the other failures here, an I/O error at this point is rethrown unchecked
                // to the caller instead of returning false.
                src = fd.createInputStream();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // The resource list closes src through its alias in, and the copy runs in chunks of up to
        // 1024 bytes until read returns -1.
        try (InputStream in = src; FileOutputStream dst = new FileOutputStream(newSoundFile)) {
            byte[] buffer = new byte[1024];
            int len = src.read(buffer);
            while (len != -1) {
                dst.write(buffer, 0, len);
                len = src.read(buffer);
            }
            dst.close();
            dst.flush();
        } catch (IOException e) {
            Toast.makeText(parent, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Below Android R the method stops after the folder copy and makes no MediaStore entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 1); // Ensures no other apps can read the track while we write
            values.put(MediaStore.MediaColumns.TITLE, filename);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
            values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, "Adventure Time Soundboard");
            values.put(MediaStore.Audio.Media.ALBUM, "Exported Clips");
            // Any tonetype other than "notification" or "alarm" is flagged as a ringtone.
            if (Objects.equals(tonetype, "notification")) {
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            } else if (Objects.equals(tonetype, "alarm")) {
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
            } else {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            }
            // insert returns the content URI of the new pending entry, which the stream and the
            // final update both use.
            final Uri audioUri = parent.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            try (OutputStream out = parent.getContentResolver().openOutputStream(audioUri)) {
                // The length is cast to int and the whole copied file is read back into memory
                // before it is written to the entry.
                int size = (int) newSoundFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(Files.newInputStream(newSoundFile.toPath()));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    out.write(bytes);
                    out.close();
                    out.flush();
                } catch (IOException e) {
                    // A failed copy takes the pending entry out again, so nothing partial is published.
                    parent.getContentResolver().delete(audioUri, null, null);
                    return false;
                }
            } catch (Exception e) {
                Log.v("me", e.getLocalizedMessage().toString());
            }
            values.clear();
            // Setting IS_PENDING back to 0 makes the finished entry visible to other apps.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            parent.getContentResolver().update(audioUri, values, null, null);
            Toast.makeText(parent, "Clip exported.", Toast.LENGTH_LONG).show();
            return true;
        }
        return true;
    }

    public String DisplayName(String filename) {
        String displayname = filename;
        if (displayname.substring(0, 1).equals("#")) {
            // replace removes every occurrence of those four characters, not only the leading one.
            displayname = displayname.replace(displayname.substring(0, 4), "");
        }
        if (displayname.substring(0, 1).equals("#")) {
            displayname = displayname.replace(displayname.substring(0, 4), "");
        }
        displayname = displayname.replace("'", "").replace("?", "");
        if(displayname.toLowerCase().contains(
                "\u00ac".toLowerCase())) {
            String[] arrayofsplit = TextUtils.split(displayname,
                    "\u00ac");
            displayname = arrayofsplit[0];
        }
        if (displayname.toLowerCase().contains(
                "~".toLowerCase())) {
            String[] arrayofsplit = TextUtils.split(displayname, "~");
            displayname = arrayofsplit[0];
        }
        return displayname.trim();
    }

    public int countRaw() {
        // The result is the number of fields: 5 fields give 5.
        Field[] fields = R.raw.class.getFields();
        int count = 0;
        for(int i=0; i < fields.length; i++){
            count = i + 1;
        }
        return count;
    }

    public String getfilenamefromtag(String tagtext){
        Log.v(getClass().getName(), "tagtext in:" + tagtext);
        String[] arrayofsplit = TextUtils.split(tagtext, "\\|");
        String dlfilename = arrayofsplit[0];
        if (dlfilename.toLowerCase().contains("\u00ac".toLowerCase())) {
            arrayofsplit = TextUtils.split(dlfilename, "\u00ac");
            dlfilename = arrayofsplit[1];
        }
        Log.v(getClass().getName(), "tagtext out:" + dlfilename);
        return dlfilename;
    }

    /**
     * type is matched against the ringtone, alarm and notification string resources; a type that
     * matches none of them changes no default but still shows the toast.
     */
    public void setDefaultTone(Uri newUri, String type) {
        if (type.equals(parent.getResources().getString(R.string.ringtone))) {
            RingtoneManager.setActualDefaultRingtoneUri(parent, RingtoneManager.TYPE_RINGTONE, newUri);
        }
        if (type.equals(parent.getResources().getString(R.string.alarm))) {
            RingtoneManager.setActualDefaultRingtoneUri(parent, RingtoneManager.TYPE_ALARM, newUri);
        }
        if (type.equals(parent.getResources().getString(R.string.notification))) {
            RingtoneManager.setActualDefaultRingtoneUri(parent, RingtoneManager.TYPE_NOTIFICATION, newUri);
        }
        // Example: "Save as a Ringtone" becomes "as the default Ringtone", so the toast reads "Set
        // as the default Ringtone.".
        type = type.replace("Save as a ", "as the default ").replace("Save as an ", "as the default ");
        Toast.makeText(parent, "Set " + type + ".", Toast.LENGTH_SHORT).show();
    }
}
