package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's io.realm.RealmResults: the objects a query found, in the order they were
 * first stored. It keeps its realm so the objects can be deleted from it.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Removes every object here from the realm by its primary key, then empties this list. Must
     * run inside a transaction. Returns whether anything was removed.
     */
    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        boolean deleted = false;
        for (E object : objects) {
            deleted |= realm.delete(object);
        }
        objects.clear();
        return deleted;
    }
}
