// Stand-in for LitePal's LitePalSupport: base class of stored models (a long field `id` holds the row id).
package org.litepal.crud;

import org.litepal.LitePalDatabase;

public class LitePalSupport {

    /** Inserts the row, or updates it when the model already has an id; sets the id. */
    public boolean save() {
        return LitePalDatabase.get().save(this);
    }
}
