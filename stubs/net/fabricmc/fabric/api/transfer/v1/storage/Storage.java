// Stand-in for Fabric's Storage: the views of a storage's slots.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.Iterator;

public interface Storage<T> {
    Iterator<StorageView<T>> iterator();
}
