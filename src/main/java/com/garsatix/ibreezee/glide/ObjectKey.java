/*
 * Glide cache key that wraps any non-null object. Equality and hashing delegate to the wrapped
 * object, so equal objects share memory-cache entries, and the disk-cache key is built from its
 * toString bytes.
 */
package com.garsatix.ibreezee.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public String toString() {
        return "ObjectKey{"  + "object=" + object + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey)o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Objects whose toString output matches get the same disk-cache key even when equals says
        // they differ.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }
}
