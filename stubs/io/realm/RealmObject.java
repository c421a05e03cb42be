package io.realm;

import java.io.Serializable;

/**
 * Stand-in for Realm's io.realm.RealmObject: the base of stored model classes. Models are saved
 * with Java serialization, so every field of a model must be serializable.
 */
public abstract class RealmObject implements Serializable {
}
