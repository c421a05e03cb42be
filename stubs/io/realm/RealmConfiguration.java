package io.realm;

import java.io.File;

/**
 * Stand-in for Realm's io.realm.RealmConfiguration: names the file the stand-in store is saved
 * to (directory + name) and what to do when that file cannot be read back.
 */
public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        file = new File(builder.directory, builder.name);
        schemaVersion = builder.schemaVersion;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteRealmIfMigrationNeeded;

        /**
         * The default directory is the one Realm.init took from the Context, so init must run
         * first.
         */
        public Builder() {
            if (Realm.defaultDirectory == null) {
                throw new IllegalStateException("Call Realm.init(Context) before building a RealmConfiguration");
            }
            directory = Realm.defaultDirectory;
        }

        public Builder directory(File directory) {
            if (directory == null || directory.isFile()) {
                throw new IllegalArgumentException("Not a directory: " + directory);
            }
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty file name is required");
            }
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Schema version must be 0 or more: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * A file that cannot be read back, or was saved with another schema version, is then
         * deleted and the store starts empty instead of failing.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
