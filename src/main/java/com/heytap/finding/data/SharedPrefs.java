/*
 * Maps the String fields of an entity class to SharedPreferences entries and back by reflection,
 * choosing keys from each field's PrefInfo annotation. The constructor opens either plain private
 * preferences or, when a master alias is given, an EncryptedSharedPreferences file with "_en"
 * appended to its name. restore builds a fresh entity and fills every annotated field, save writes
 * every annotated field in one editor, and reset clears the file. A read-write lock lets restores
 * overlap while saves, resets and initialisation run alone.
 */
package com.heytap.finding.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract class SharedPrefs<T> {
    private static final String PREF_FILE_EXTENSION_EN = "_en";
    /**
     * Set once in the constructor; every other method reads or writes through it.
     */
    private SharedPreferences mPreferences;
    /**
     * Guards mPreferences: restore takes the read lock, while save, reset and the constructor take
     * the write lock.
     */
    private final ReadWriteLock rwLock;
    private final Class<T> tClazz;


    public SharedPrefs(Context context, String filename, Class<T> tClazz) throws PrefsException {
        this(context, filename, tClazz, "");
    }


    public void reset() {
        rwLock.writeLock().lock();
        try {
            // apply writes to disk in the background, so the clear is seen in memory at once but
            // may not be on disk yet when this returns.
            mPreferences.edit().clear().apply();
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public T restore() throws PrefsException {
        rwLock.readLock().lock();
        T t = null;
        try {
            // The entity class needs a no-argument constructor; without it this throws
            // NoSuchMethodException, wrapped as PrefsException.
            t = tClazz.getDeclaredConstructor().newInstance();
            for (Field field : tClazz.getDeclaredFields()) {
                PrefInfo annotation = field.getAnnotation(PrefInfo.class);
                if (annotation == null) {
                    continue;
                }
                // A key named explicitly in the annotation wins; otherwise the field name is used.
                String key = PrefInfo.INHERIT_FIELD_NAME.equals(annotation.name()) ? field.getName() :
                        annotation.name();
                field.setAccessible(true);
                // A missing key reads as "", so a never-saved store gives entities whose annotated
                // fields are all empty strings. Each annotated field must accept a String value.
                field.set(t, mPreferences.getString(key, ""));
            }
        } catch (NoSuchMethodException e) {
            throw new PrefsException("NoSuchMethodException", e);
        } catch (InvocationTargetException e) {
            throw new PrefsException("InvocationTargetException", e);
        } catch (IllegalAccessException e) {
            throw new PrefsException("IllegalAccessException", e);
        } catch (InstantiationException e) {
            throw new PrefsException("InstantiationException", e);
        } finally {
            rwLock.readLock().unlock();
        }
        // Fields without the annotation keep whatever the no-argument constructor gave them.
        return t;
    }

    /*
     * 在存储之前Entity中所有属性都应该经过了值的填充
     */
    public void save(T entity) throws PrefsException {
        rwLock.writeLock().lock();
        try {
            SharedPreferences.Editor editor = mPreferences.edit();
            for (Field field : tClazz.getDeclaredFields()) {
                PrefInfo annotation = field.getAnnotation(PrefInfo.class);
                if (annotation == null) {
                    continue;
                }
                String key = PrefInfo.INHERIT_FIELD_NAME.equals(annotation.name()) ? field.getName() :
                        annotation.name();
                field.setAccessible(true);
                // String.valueOf turns a null field into the text "null". So a LostRecord saved
                // without a time later restores "null", and getLostTime returns 0.
                editor.putString(key, String.valueOf(field.get(entity)));
            }
            // All fields go in one editor, so they are applied together rather than one entry at a
            // time.
            editor.apply();
        } catch (IllegalAccessException e) {
            throw new PrefsException("IllegalAccessException", e);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public SharedPrefs(Context context, String filename, Class<T> tClazz, String masterAlias) throws PrefsException {
        if (context == null) {
            throw new PrefsException("NullPointException Context");
        }
        this.tClazz = tClazz;
        rwLock = new ReentrantReadWriteLock();
        rwLock.writeLock().lock();
        try {
            // A null or empty alias selects the plain file under the given name; any other alias
            // selects an encrypted file whose keys use AES256-SIV and whose values use AES256-GCM.
            if (masterAlias == null || masterAlias.isEmpty()) {
                mPreferences = context.getSharedPreferences(
                        filename, Context.MODE_PRIVATE);
            } else {
                mPreferences = EncryptedSharedPreferences.create(
                        filename + PREF_FILE_EXTENSION_EN,
                        masterAlias,
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            }
        } catch (GeneralSecurityException e) {
            // Key-store and file failures while opening the encrypted file surface as
            // PrefsException with the cause kept.
            throw new PrefsException("GeneralSecurityException", e);
        } catch (IOException e) {
            throw new PrefsException("IOException", e);
        } finally {
            rwLock.writeLock().unlock();
        }
    }
}
