/*
 * Holds two nullable values of one type that setValues overwrites in place. equals is true only
 * for an androidx Pair whose elements match this pair's, compared null-aware, and hashCode XORs
 * the two element hashes.
 */
package app.anim;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class MutablePair<T> {
    @Nullable
    public T first;
    @Nullable
    public T second;

    public MutablePair() {
    }

    // True for the same reference, which covers both being null, or when a is non-null and
    // a.equals(b). A null a with a non-null b gives false.
    public static boolean objectsEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || !a.equals(b)) {
            return false;
        }
        return true;
    }

    public void setValues(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) o;
        if (!objectsEqual(pair.first, this.first) || !objectsEqual(pair.second, this.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int secondHash = 0;
        int hashCode = this.first == null ? 0 : this.first.hashCode();
        T t = this.second;
        if (t != null) {
            secondHash = t.hashCode();
        }
        // For example, hashes 5 and 3 give 5 ^ 3 = 6. A null element counts as 0, and two equal
        // elements give 0.
        return hashCode ^ secondHash;
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
