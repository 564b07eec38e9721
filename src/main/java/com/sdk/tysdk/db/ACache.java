package com.sdk.tysdk.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** A small file cache: one file a key, holding the time it ends (0: never) and the value. */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        // Lives under the app's cache directory, which the system may clear.
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /** Keeps the value for saveTime seconds. */
    public void put(String key, Serializable value, int saveTime) {
        // The end time is in milliseconds: saveTime 60 at now T gives T + 60000. Zero or a
        // negative saveTime gives 0, which never ends. 1000L keeps the product a long, so large
        // saveTime values do not overflow int.
        long end = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeLong(end);
            out.writeObject(value);
        } catch (IOException e) {
            // A failed write leaves no partial file to be read back.
            new File(dir, key).delete();
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // A value that is not a String reads as null.
        return value instanceof String ? (String) value : null;
    }

    /** The value, or null when there is none or its time has ended. */
    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long end = in.readLong();
            // An entry whose end has passed is deleted on read. An end of 0 never passes.
            if (end != 0 && end < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // An unreadable or corrupt file counts as missing.
            return null;
        }
    }
}
