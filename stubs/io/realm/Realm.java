package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;

/**
 * Stand-in for Realm's io.realm.Realm: a small file-backed object store, since Realm's native
 * engine can't run off a device. Objects are kept per model class by their @PrimaryKey field, in
 * the order their keys were first stored. The whole store is written to the configured file with
 * Java serialization each time a transaction commits, and each getDefaultInstance() reads that
 * file afresh into an instance of its own.
 */
public class Realm {
    static File defaultDirectory;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    /**
     * Model class name to (primary key to object). Writes go straight in here, so queries made
     * inside a transaction already see them; a rollback reloads it from the file.
     */
    private LinkedHashMap<String, LinkedHashMap<Object, RealmObject>> data;
    private boolean inTransaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        data = load(configuration);
    }

    /**
     * Takes the app's files directory as the default directory for configurations, and sets a
     * default configuration there (default.realm) if none is set yet.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required");
        }
        defaultDirectory = context.getFilesDir();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * A new instance holding what the configured file has saved, or nothing when there is no file
     * yet.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm(defaultConfiguration);
    }

    /**
     * Commits when the transaction returns. If it throws, the data goes back to the last saved
     * state and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            inTransaction = false;
            data = load(configuration);
            throw e;
        }
        commitTransaction();
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        inTransaction = true;
    }

    /**
     * Saves the whole store to the file. If saving fails, the data goes back to the last saved
     * state and an IllegalStateException is thrown.
     */
    public void commitTransaction() {
        checkWrite();
        inTransaction = false;
        try {
            save();
        } catch (IOException e) {
            data = load(configuration);
            throw new IllegalStateException("Cannot save " + configuration.file, e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores the object under its primary key, replacing any object with the same key in that
     * key's place. Must run inside a transaction.
     */
    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    /**
     * Same as insertOrUpdate, and returns the stored object, which is the one passed in.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be stored");
        }
        table(object.getClass()).put(get(primaryKey(object.getClass()), object), object);
        return object;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Marks this instance closed; a transaction still open is dropped unsaved. Any later use
     * throws IllegalStateException.
     */
    public void close() {
        closed = true;
        inTransaction = false;
    }

    LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        checkOpen();
        LinkedHashMap<Object, RealmObject> table = data.get(clazz.getName());
        if (table == null) {
            table = new LinkedHashMap<>();
            data.put(clazz.getName(), table);
        }
        return table;
    }

    /**
     * Removes the stored object with this object's primary key; true if there was one.
     */
    boolean delete(RealmObject object) {
        checkWrite();
        return table(object.getClass()).remove(get(primaryKey(object.getClass()), object)) != null;
    }

    void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify Realm data outside of a write transaction");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Try the superclass.
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file holds the schema version and then the whole data map. A missing file gives an
     * empty store. A file that can't be read or has another schema version gives an empty store
     * (and is deleted) with deleteRealmIfMigrationNeeded, and an IllegalStateException without it.
     */
    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, LinkedHashMap<Object, RealmObject>> load(RealmConfiguration config) {
        synchronized (Realm.class) {
            if (!config.file.exists()) {
                return new LinkedHashMap<>();
            }
            Exception failure;
            try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(config.file)))) {
                long version = in.readLong();
                if (version == config.schemaVersion) {
                    return (LinkedHashMap<String, LinkedHashMap<Object, RealmObject>>) in.readObject();
                }
                failure = new IOException("Saved with schema version " + version + ", expected " + config.schemaVersion);
            } catch (Exception e) {
                failure = e;
            }
            if (!config.deleteRealmIfMigrationNeeded) {
                throw new IllegalStateException("Cannot open " + config.file, failure);
            }
            config.file.delete();
            return new LinkedHashMap<>();
        }
    }

    /**
     * Writes to a temporary file beside the target and renames it over the target, so a failed
     * write leaves the last saved state in place. Creates the directory if needed.
     */
    private void save() throws IOException {
        synchronized (Realm.class) {
            File file = configuration.file;
            File dir = file.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create directory " + dir);
            }
            File tmp = new File(dir, file.getName() + ".tmp");
            try {
                try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
                    out.writeLong(configuration.schemaVersion);
                    out.writeObject(data);
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("Cannot replace " + file);
                }
            } catch (IOException e) {
                tmp.delete();
                throw e;
            }
        }
    }
}
